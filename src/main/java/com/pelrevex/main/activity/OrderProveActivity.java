/*
 * Shows an order-confirmation screen for the cart records passed in the intent, then submits the
 * order and routes the user to payment or the order list. Setup binds views first, then init reads
 * the user id and intent extras and starts two async requests: one loads the item details and
 * totals, the other loads the delivery address. Item loading sums the cart into price, which is
 * the base for the voucher and card discount math in onActivityResult. The voucher and card counts
 * are fetched once that total is known. Submitting sends the chosen address, quantities and
 * voucher and card ids. A status string in SharedPreferences records whether the last submission
 * succeeded.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.OrderInfoAdapter;
import com.pelrevex.main.entity.DeliveryEntity;
import com.pelrevex.main.entity.OrderGoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.CustomLinearLayout;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.SysApplication;
import com.pelrevex.main.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProveActivity extends BasicActivity {
	private RelativeLayout   top_layout_left = null;
	private TextView      top_title_text = null;
	private RelativeLayout   prove_address_rl = null;
	private TextView      order_user_name = null;
	private TextView      order_user_phone = null;
	private TextView      order_user_address = null;
	/**
	 * Filled only by setAddressInfo from currentEntity and sent as addrId by createOrder, so it
	 * keeps the last shown address when the entity is later cleared.
	 */
	private String        address_id = "";
	private CustomLinearLayout lv_collection_list = null;
	private TextView      tv_order_num_all = null;
	private String        str_order_num = "";
	private TextView      tv_order_price_all = null;
	/**
	 * Starts as the intent's total_price string; initData parses it with BigDecimal, so the extra
	 * must be numeric text, and the raw string is also forwarded to the voucher and card screens.
	 */
	private String        str_order_price = "0.00";
	private TextView      btn_pay_order = null;
	private String        user_id = "";
	/**
	 * Cart record ids from the intent, sent unchanged both to load the item details and as
	 * recIdArray when creating the order.
	 */
	private String        recIdStr = "";
	private String image_url = "";
	private DeliveryEntity currentEntity = null;
	private ArrayList<OrderGoodsEntity> listData = new ArrayList<OrderGoodsEntity>();
	private HashMap<String,Object> infogoods = new HashMap<String, Object>();
	private ArrayList<HashMap<String,Object>> listgoods = new ArrayList<HashMap<String, Object>>();
	/**
	 * One inner list per group of goods; row i of the adapter pairs infoall.get(i) with
	 * listgoods.get(i), so both lists must grow together.
	 */
	private ArrayList<ArrayList<OrderGoodsEntity>> infoall = new ArrayList<ArrayList<OrderGoodsEntity>>();
	private String stordIds = "";
	private String isCashOnDelivery = "";
	private String postScripts = "";
	private String numStr = "";
	/**
	 * Running total of price × quantity over every item received in landHandlerInfo; all voucher
	 * and card arithmetic in onActivityResult compares against it.
	 */
	double price = 0.00;
	private int pay_index = 2;
	private TextView order_user_address_null = null;

	private OrderProveAdapter orderProveAdapter;
	private OrderInfoAdapter oAdapter;
	private String orderIds = "";
	private TextView textViewDaiJinQuanCount;

	private String orderID;
	private String orderName = "";
	private String orderPrice = "";
	/**
	 * Opened on the file "ordergererated"; key "order" holds a status marker that is reset at
	 * setup, set after a successful submission and checked after a rejected one.
	 */
	private SharedPreferences sharedPreferencesOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_order_prove);
		SysApplication.getInstance().addActivity(this);

		// 判断网络
		if (!NetWorkUtils.isAvailable(getApplicationContext())
				&& !NetWorkUtils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG).show();

			// Defers setup until a connectivity broadcast reports the network available, so views
			// and data are not loaded while offline.
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = NetWorkUtils.isAvailable(context);
					// findViewById assigns top_title_text, so this null test makes the deferred
					// setup run at most once even if several broadcasts arrive.
					if (network && top_title_text == null) {
						findViewById();
						init();
						sharedPreferencesOrder = getSharedPreferences("ordergererated", MODE_PRIVATE);
						// sharedPreferencesOrder is only created here or in the else branch, and
						// createOrderHandler reads it, so setup must have run before an order can
						// be submitted.
						sharedPreferencesOrder.edit().putString("order", "订单为空").commit();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		} else {
			// Views must be bound before init, because init and the response handlers write
			// straight into these fields.
			findViewById();
			init();
			//存储订单是否生成的状态,开机为空
			sharedPreferencesOrder = getSharedPreferences("ordergererated", MODE_PRIVATE);
			sharedPreferencesOrder.edit().putString("order", "订单为空").commit();
		}
	}

	private TextView textViewjinlianka, textViewDiscount;
	private TextView textViewTotalMoney, textViewJinLianKaCount, textViewdaijinquan;

	/**
	 * Binds every widget used by the screen and routes clicks on the back button, address row, pay
	 * button, card row and voucher row to onClick. It takes no arguments, so it does not clash
	 * with Activity.findViewById(int), which it calls.
	 */
	private void findViewById(){
		//总余额
		textViewTotalMoney = (TextView) findViewById(R.id.tv_user_order_prove_totalmoney);
		//代金券个数
		textViewDaiJinQuanCount = (TextView)
				findViewById(R.id.tv_user_order_prove_daijinquan_count);
		//金联卡个数
		textViewJinLianKaCount = (TextView)
				findViewById(R.id.tv_user_order_prove_jinlianka_count);
		//代金券余额
		textViewdaijinquan = (TextView)
				findViewById(R.id.tv_user_order_prove_daijinquan);
		//金联卡余额
		textViewjinlianka = (TextView)
				findViewById(R.id.tv_user_order_prove_jinlianka);
		//折扣
		textViewDiscount = (TextView)
				findViewById(R.id.tv_user_order_prove_discount);

		top_layout_left = (RelativeLayout)findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView)findViewById(R.id.title_text);

		prove_address_rl = (RelativeLayout)findViewById(R.id.prove_address_rl);
		prove_address_rl.setOnClickListener(this);
		order_user_name = (TextView)findViewById(R.id.order_user_name);
		order_user_phone = (TextView)findViewById(R.id.order_user_phone);
		order_user_address = (TextView)findViewById(R.id.order_user_address);

		lv_collection_list = (CustomLinearLayout)findViewById(R.id.lv_collection_list);

		tv_order_num_all = (TextView)findViewById(R.id.tv_order_num_all);
		tv_order_price_all = (TextView)findViewById(R.id.tv_order_price_all);

		btn_pay_order = (TextView)findViewById(R.id.btn_pay_order);
		btn_pay_order.setOnClickListener(this);

		order_user_address_null = (TextView)findViewById(R.id.order_user_address_null);

		//金联卡
		ll_jinlian_card = (LinearLayout)findViewById(R.id.ll_jinlian_card);
		ll_jinlian_card.setOnClickListener(this);

		linearLayoutQuan = (LinearLayout)findViewById(R.id.ll_user_order_prove_quan);
		linearLayoutQuan.setOnClickListener(this);

	}

	/**
	 * Reads the logged-in user id and the intent extras, then starts the async detail request.
	 * initData runs before that response arrives, so the intent total is shown first and later
	 * overwritten by the computed total.
	 */
	private void init() {
		top_title_text.setText(getResources().getString(R.string.order_prove_title));
		top_title_text.setVisibility(View.VISIBLE);

		user_id = SharedPreference.getString(getApplicationContext(), "userId");

		Intent intent = getIntent();
		recIdStr = intent.getStringExtra("recIdStr");
		str_order_num = intent.getStringExtra("total_number");
		str_order_price = intent.getStringExtra("total_price");

		getOrderdetail();
		initData();
	}

	@Override
	protected void onResume() {
		// On return from another screen, onActivityResult runs before onResume, so an address
		// picked there is already in currentEntity when this check runs.
		if (currentEntity == null) {// 已选的地址不被默认地址覆盖；从地址簿返回而未选时重新取默认地址
			getDefaultAddress();
		}
		super.onResume();
	}

	/**
	 * RESULT_PAY is used for the voucher screen, and RESULT_SET_ADDR is shared by the address book
	 * and the card screen. The address result is told apart by resultCode 1 in onActivityResult
	 * rather than by request code.
	 */
	public class RequestCode {
		public final static int RESULT_PAY = 0;
		public final static int RESULT_SET_ADDR = 1;
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive too soon after the previous one are ignored, which keeps a second order
		// from being submitted by a double tap.
		if(!tools.isFastDoubleClick()){
			Intent intent = null;
			switch (v.getId()) {
				case R.id.top_layout_left:
					finish();
					break;
				case R.id.prove_address_rl:
					intent = new Intent();
					intent.setClass(this, AddressManageActivity.class);
					if (currentEntity != null) {
						// Passes the current address id so the address book can start from it;
						// clearing currentEntity next makes onResume reload the default if nothing
						// is picked.
						intent.putExtra("addrId", currentEntity.getAddrId());
						currentEntity = null;
					}
					startActivityForResult(intent,
							RequestCode.RESULT_SET_ADDR);

					break;
				case R.id.ll_user_order_prove_quan:
					intent = new Intent(this, DaiJinJuanActivity.class);
					intent.putExtra("type", "订单");
					intent.putExtra("money", str_order_price.toString().trim());
					startActivityForResult(intent, RequestCode.RESULT_PAY);
					break;
				case R.id.ll_jinlian_card:
					Intent intentJinlian = new Intent();
					intentJinlian.setClass(this, JinLianCardActivity.class);
					intentJinlian.putExtra("type", "订单");
					intentJinlian.putExtra("order_price", str_order_price.toString().trim());
					// The voucher amount already chosen is forwarded so the card screen can work
					// out what remains to be covered.
					intentJinlian.putExtra("daijinquan_price", selectDaiJinQuanMoney);
					intentJinlian.putExtra("selectDaiJinQuan", selectDaiJinQuan);
					// The card result comes back under RESULT_SET_ADDR and is handled by that case
					// in onActivityResult.
					startActivityForResult(intentJinlian, RequestCode.RESULT_SET_ADDR);
					break;
				case R.id.btn_pay_order:
					Constants.YUER = "type";

					postScripts = "";
					stordIds = "";
					numStr = "";
					isCashOnDelivery = "";
					// Walks each rendered row with its goods group: the row's remark is appended
					// once per item with the separator "#!#@", and each quantity is appended with
					// a trailing comma. Example: one row holding quantities 2 and 1 with an empty
					// remark gives numStr "2,1," and postScripts "#!#@#!#@" before trimming. The
					// loop assumes the child count equals infoall.size().
					for(int i = 0; i<lv_collection_list.getChildCount(); i++){
						LinearLayout ly = (LinearLayout)lv_collection_list.getChildAt(i);
						EditText et = (EditText)ly.findViewById(R.id.et_content);
						for(int t=0; t<infoall.get(i).size();t++){
							postScripts += et.getText().toString()+"#!#@";
							numStr += infoall.get(i).get(t).getQuantity()+",";
							orderIds += infoall.get(i).get(t).getOrderId()+",";
						}
					}
					if(!"".equals(postScripts)){
						// Drops the final four-character separator, so "#!#@#!#@" becomes "#!#@".
						postScripts = postScripts.substring(0,postScripts.length()-4);
					}
					if(!"".equals(stordIds)){
						stordIds = stordIds.substring(0,stordIds.length()-1);
					}

					if(!"".equals(isCashOnDelivery)){
						isCashOnDelivery = isCashOnDelivery.substring(0,isCashOnDelivery.length()-1);
					}
					if(!"".equals(numStr)){
						// Drops the trailing comma, for example "2,1," becomes "2,1", which
						// createOrder sends as num.
						numStr = numStr.substring(0,numStr.length()-1);
					}

					System.out.println("postScripts::::"+postScripts);

					// The "no address" text is visible whenever no address is known, so this
					// blocks submission until one is chosen.
					if(order_user_address_null.getVisibility() == View.VISIBLE){
						tools.ShowToastCommon(OrderProveActivity.this, getResources().getString(R.string.order_address_null), 1);
					}else{
						createOrder();
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Sends userId with ifDefault "1" as JSON, encoded by tools.unicodeStr into the key query
	 * parameter; the response goes to defaultAddrHandler.
	 */
	private void getDefaultAddress() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "";
		JSONObject params = new JSONObject();
		try {
			params.put("userId", user_id);
			params.put("ifDefault", "1");

			url = "http://www.shop.example:8088/jlwApi/tdd_address/getAllByTddAddress.html?key="
					+ tools.unicodeStr(params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new defaultAddrHandler());
		System.gc();
	}

	class defaultAddrHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			dialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialog.cancel();
		}

		@Override
		public void onSuccess(String content) {
			Log.d("tag", "重新显示地址调用onSuccess: "+ content);
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(
							OrderProveActivity.this,
							getResources().getString(R.string.data_null_text), 2);
				} else if ("Y".equals(jobj.optString("rtnType"))) {
					JSONArray ja = new JSONArray(jobj.optString("result"));
					if(ja.length()>0){
						order_user_name.setVisibility(View.VISIBLE);
						order_user_phone.setVisibility(View.VISIBLE);
						order_user_address.setVisibility(View.VISIBLE);
						JSONObject extm = (JSONObject)ja.get(0);
						currentEntity = JSON.parseObject(extm.toString(), DeliveryEntity.class);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject extm2 = (JSONObject) ja.get(i);
							DeliveryEntity entity1 = JSON.parseObject(extm2.toString(), DeliveryEntity.class);
							LogUtils.fmt(Log.ERROR,
									"consignee %s,phoneMob %s ifDefault %s",
									entity1.getConsignee(),
									entity1.getPhoneMob(),
									entity1.getIfDefault());
							// ifDefault must be present on every entry checked, since equals is
							// called on the value directly.
							if (entity1.getIfDefault().equals("1")) {
								//实例化当前选择
								currentEntity = entity1;
								break;
							}
						}
						setAddressInfo();
					}else{
						order_user_address_null.setVisibility(View.VISIBLE);
						order_user_name.setVisibility(View.INVISIBLE);
						order_user_phone.setVisibility(View.INVISIBLE);
						order_user_address.setVisibility(View.INVISIBLE);
					}
				}else{
					order_user_address_null.setVisibility(View.VISIBLE);
					order_user_name.setVisibility(View.INVISIBLE);
					order_user_phone.setVisibility(View.INVISIBLE);
					order_user_address.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}

	/**
	 * Requests the cart lines for recIdStr; the response builds the goods list, the totals and the
	 * adapter in landHandlerInfo.
	 */
	private void getOrderdetail(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "";
		JSONObject params = new JSONObject();
		try {
			params.put("userId", user_id);
			params.put("recIdStr", recIdStr);
			url = "http://www.shop.example:8088/jlwApi/tdd_new_cart/selecCartList.html?key="
					+ tools.unicodeStr(params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandlerInfo());
	}

	class landHandlerInfo extends AsyncHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
		}

		/**
		 * onStart does not show the dialog here, so this dismiss closes the one that
		 * defaultAddrHandler may have opened.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(OrderProveActivity.this, getResources().getString(R.string.data_null_text), 2);
				}else if("Y".equals(jobj.optString("rtnType"))){

					String result = jobj.optString("result");
					JSONArray jagoods = new JSONArray(result);
					listData = new ArrayList<OrderGoodsEntity>();
					int num =0;
					for(int t=0;t<jagoods.length();t++){
						JSONObject jobj3 = (JSONObject)jagoods.get(t);
						OrderGoodsEntity nEntity = new OrderGoodsEntity();
						nEntity.setGoodsName(jobj3.optString("goodsName"));
						nEntity.setPrice(jobj3.optString("price"));
						nEntity.setQuantity(jobj3.optString("quantity"));
						nEntity.setSpecification(jobj3.optString("specification"));
						nEntity.setGoodsImage("http://www.shop.example/" + jobj3.optString("goodsImage"));
						nEntity.setGoodsThumb("http://www.shop.example/" + jobj3.optString("goodsThumb"));
						nEntity.setGoodsId(jobj3.optString("goodsId"));
						nEntity.setRec_id(jobj3.optString("recId"));
						nEntity.setId(t);
						nEntity.setOrderId(jobj3.optString("orderId"));
						listData.add(nEntity);
						num = num +Integer.parseInt(jobj3.optString("quantity"));
						price += Double.valueOf(jobj3.optString("price"))*Integer.parseInt(jobj3.optString("quantity"));//算钱
					}
					// new BigDecimal(double) keeps the exact binary value, so setScale(2,
					// ROUND_HALF_UP) is what turns something like 0.30000000000000004 into 0.30
					// for display.
					BigDecimal b = new BigDecimal(price);

					//拿到总价，获取代金券和金联卡的数量 张数
					feeGetKaCount = price + "";
					getDaiJinQuanCount();

					tv_order_price_all.setText("￥"+ b.setScale(2, BigDecimal.ROUND_HALF_UP));
					textViewTotalMoney.setText("￥"+ b.setScale(2, BigDecimal.ROUND_HALF_UP));

					// Adds exactly one group and one summary map per response, so the adapter
					// shows one row. initView then replaces the adapter so the new data is
					// rendered.
					infoall.add(listData);
					infogoods.put("num",""+num);
					infogoods.put("price",""+b.setScale(2, BigDecimal.ROUND_HALF_UP));
					listgoods.add(infogoods);
					initView();

				}else{
					tools.ShowToastCommon(OrderProveActivity.this, jobj.optString("rtnMsg"), 2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(OrderProveActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	/**
	 * Shows the intent total with the total-price label until the detail response replaces it. It
	 * also assigns paymentCallback: success opens the order tabs with intentStatus 1 and finishes
	 * this screen, while failure and cancel go to the order tabs through Tools.JumpToNextActivity
	 * with no status extra.
	 */
	private void initData() {
		BigDecimal b = new BigDecimal(str_order_price);
		tv_order_price_all.setText(getResources().getString(R.string.total_price_text)+b.setScale(2, BigDecimal.ROUND_HALF_UP));
		paymentCallback = new PaymentCallback() {
			@Override
			public void paySuccess() {
				LogUtils.e("paySuccess");
				Intent intent = new Intent(OrderProveActivity.this, OrderTabActivity.class);
				intent.putExtra("intentStatus", 1);
				startActivity(intent);
				finish();
			}

			@Override
			public void payFailed() {
				LogUtils.e("payFailed");
				Tools.JumpToNextActivity(
						OrderProveActivity.this, OrderTabActivity.class);
			}

			@Override
			public void payCancel() {
				LogUtils.e("payCancel");
				Tools.JumpToNextActivity(
						OrderProveActivity.this, OrderTabActivity.class);
			}
		};

	}

	/**
	 * With a null entity only the "no address" text is shown and address_id keeps its previous
	 * value. Otherwise the region name and street are joined without a separator.
	 */
	private void setAddressInfo(){
		if(currentEntity == null){
			order_user_address_null.setVisibility(View.VISIBLE);
		}else{
			address_id = currentEntity.getAddrId();
			order_user_address_null.setVisibility(View.GONE);
			order_user_name.setText(currentEntity.getConsignee());
			order_user_phone.setText(currentEntity.getPhoneMob());
			order_user_address.setText(currentEntity.getRegionName()+currentEntity.getAddress());
		}
	}

	@Override
	public void initView() {
		orderProveAdapter = new OrderProveAdapter(getApplicationContext(),infoall,listgoods);
		lv_collection_list.setCustomAdapter(orderProveAdapter);
	}

	/**
	 * Sends numStr from onClick and recIdStr from the intent, plus the card and voucher id strings
	 * from onActivityResult, which are empty when nothing was chosen. Only ids are sent; the
	 * discount amounts shown on screen are not.
	 */
	private void createOrder() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "";
		JSONObject params = new JSONObject();
		try {
			params.put("userId", user_id);
			params.put("addrId", address_id);
			params.put("num", numStr);
			params.put("recIdArray", recIdStr);
			params.put("cardNumber", selectCardStr);
			params.put("voucherNumber", selectDaiJinQuanStr);
			url = "http://www.shop.example:8088/jlwApi/tdd_order/generateOrder.html?key=" + tools.unicodeStr(params.toString());
			LogUtils.e("url = " + url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new createOrderHandler());
		System.gc();
	}

	class createOrderHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			dialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			Log.d("tag", "提交订单的接口onSuccess: "+content);
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(
							OrderProveActivity.this,
							getResources().getString(R.string.data_null_text), 2);
				} else if ("N".equalsIgnoreCase(jobj.optString("rtnType"))) {

					if (sharedPreferencesOrder.getString("order", "0").equals("订单成功")) {
						//存好上一次
						sharedPreferencesOrder.edit().putString("order", "订单第二次失败").commit();

						String order2 = sharedPreferencesOrder.getString("order", "0");

						sharedPreferencesOrder.edit().putString("order", "订单为空").commit();
						if(order2.equals("订单第二次失败")){
							tools.ShowToastCommon(OrderProveActivity.this, "已生成订单请到我的订单去付款", 0);
							Intent intent = new Intent(OrderProveActivity.this, OrderTabActivity.class);
							intent.putExtra("intentStatus", 1);
							startActivity(intent);
							finish();
						}
					}
					tools.ShowToastCommon(OrderProveActivity.this, jobj.optString("rtnMsg"), 2);
				} else if ("Y".equals(jobj.optString("rtnType"))) {
					// Records success before parsing the result, so a rejection on a later
					// submission takes the redirect path above.
					sharedPreferencesOrder.edit().putString("order", "订单成功").commit();
					JSONObject ja = new JSONObject(jobj.optString("result"));
					Log.d("tag", "onSuccess:提交订单 "+ ja.toString());
					//订单号
					Constants.order_sn = ja.optString("orderSn");
					//订单编号
					orderID = ja.optString("orderId");
					orderPrice = ja.optString("orderAmount");
					double orderAmount = Double.valueOf(orderPrice);
					Constants.order_id = ja.optString("orderId");
					Constants.order_price = ja.optString("orderAmount");

					Log.d("tag", "onSuccess:支付 金额"+ja.optString("orderAmount"));

					// An amount of zero or less, for example "0.00" after vouchers, skips payment
					// and opens the order tabs with intentStatus 2. Any positive amount, such as
					// "15.50", opens the pay-type screen with the amount and order id. Either way
					// this activity finishes.
					if (orderAmount <= 0.00) {
						Intent intent = new Intent();
						intent.setClass(OrderProveActivity.this, OrderTabActivity.class);
						intent.putExtra("intentStatus", 2);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(OrderProveActivity.this, SelectPayTypeNewActivity.class);
						intent.putExtra("money", orderPrice.trim());
						intent.putExtra("orderId", ja.optString("orderId"));
						intent.putExtra("comeFromIntentPay", "4");
						Constants.YUER = "type";
						startActivity(intent);
					}
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(
					OrderProveActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}


   /**
    * One false per goods group, rebuilt whenever an OrderProveAdapter is constructed; getView
    * reads it by position.
    */
   private List<Boolean> checkBoxesStatus ;


	/**
	 * Each row shows one goods group in a GridView backed by a new OrderInfoAdapter. getCount uses
	 * marrayGood, while getView indexes marrayList, so the two lists must have the same length.
	 */
	class OrderProveAdapter extends BaseAdapter {

		private Context mContext = null;
		private ArrayList<ArrayList<OrderGoodsEntity>> marrayList = new ArrayList<ArrayList<OrderGoodsEntity>>();
		private ArrayList<HashMap<String,Object>> marrayGood = new ArrayList<HashMap<String, Object>>();

		public OrderProveAdapter(Context context, ArrayList<ArrayList<OrderGoodsEntity>> arrayList,ArrayList<HashMap<String,Object>> arrayGood) {
			mContext = context;
			marrayList = arrayList;
			marrayGood = arrayGood;
			//构造一个元素皆为false的List。
			checkBoxesStatus = new ArrayList<Boolean>() ;
			for(int i = 0 ; i < marrayGood.size()  ; i++)
				checkBoxesStatus.add(false) ;
		}

		@Override
		public int getCount() {
			return marrayGood.size();
		}

		@Override
		public Object getItem(int position) {
			return marrayGood.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Boolean b = checkBoxesStatus.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).
						inflate(R.layout.user_order_prove_item, null);
				holder.lv_collection_list = (GridView)convertView.findViewById(R.id.lv_collection_list);
				holder.et_content = (EditText)convertView.findViewById(R.id.et_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// The remark field is always hidden in this row, although onClick still reads its
			// text.
			holder.et_content.setVisibility(View.GONE);
			// oAdapter is overwritten for every row bound, so it refers to the most recently bound
			// row.
			oAdapter = new OrderInfoAdapter(OrderProveActivity.this,marrayList.get(position));
			holder.lv_collection_list.setAdapter(oAdapter);
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_order_num;
			private TextView tv_order_price;
			private GridView lv_collection_list;
			private EditText et_content;
		}
	}

	@Override
	public void onBackPressed() {
		// Applies the slide-out transition after the default back handling finishes the activity.
		super.onBackPressed();
		overridePendingTransition(
				R.anim.push_right_out,
				R.anim.push_right_in);
	}

	//所选代金券和金联卡的编号
	private String selectDaiJinQuanStr = "";
	private String selectCardStr = "";

	private final int DAIJINQUAN = 0;
	private final int JINLIANKA = 1;

	private LinearLayout linearLayoutQuan;
	private LinearLayout ll_jinlian_card;
	/**
	 * Amounts returned by the sub-screens; they drive only the displayed discount and payable
	 * figures, and the voucher amount is forwarded to the card screen.
	 */
	private double selectDaiJinQuanMoney = 0.00;
	private double selectCardMoney = 0.00;
	private Boolean selectDaiJinQuan = false;
	private Boolean selectCard = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is -1, so this address branch (resultCode 1) and the RESULT_OK switch below
		// never both run. The entity is removed from statusMap so it is used only once.
		if (resultCode == 1 && statusMap.get("entity") != null) {// AddressManageActivity所选的地址
			currentEntity = (DeliveryEntity) statusMap.remove("entity");
			order_user_name.setVisibility(View.VISIBLE);
			order_user_phone.setVisibility(View.VISIBLE);
			order_user_address.setVisibility(View.VISIBLE);
			setAddressInfo();
		}
		if(resultCode == RESULT_OK){
			BigDecimal b;
			double pc;
			switch (requestCode){
				case RequestCode.RESULT_PAY:
					selectDaiJinQuan = true;

					// A new voucher choice changes how much the card may cover, so any card
					// selection is cleared and its shown amount reset to ￥0.00.
					if(selectCard){
						selectCardStr = "";
						selectCardMoney = 0.00;

						pc = selectCardMoney;
						b = new BigDecimal(pc);
						textViewjinlianka.setText("￥" + b.setScale(2, BigDecimal.ROUND_HALF_UP));

						//清空已选的金联卡
						selectCard = false;
						tools.ShowToastCommon(OrderProveActivity.this, "所选金联卡已被清空，如需要请重新选择", 1);
					}
					selectDaiJinQuanStr = "";
					selectDaiJinQuanMoney = 0.00;
					if(data.getStringExtra("selectStr")!= null){
						selectDaiJinQuanStr = data.getStringExtra("selectStr");
					}

					// Missing extras leave the selection at an empty id string and an amount of
					// 0.00.
					selectDaiJinQuanMoney = data.getDoubleExtra("selectQuanYuE",0.00);
					BigDecimal dai = new BigDecimal(selectDaiJinQuanMoney);
					BigDecimal dai2 = new BigDecimal(price);
					// If the voucher covers the whole total, the discount and voucher lines show
					// the total and the amount to pay is zero. Example: price 28, voucher 30 gives
					// "-￥28.00" and a payable "￥0.00".
					if(dai.compareTo(dai2) >= 0){
						//代金券不少于总价，需付款为0
						pc = 0.00;
						BigDecimal c = new BigDecimal(pc);

						//折扣
						textViewDiscount.setText("-￥" + dai2.setScale(2, BigDecimal.ROUND_HALF_UP));
						//代金券余额
						textViewdaijinquan.setText("￥" + dai2.setScale(2, BigDecimal.ROUND_HALF_UP));

						//金联卡余额
						textViewjinlianka.setText("￥" + c.setScale(2, BigDecimal.ROUND_HALF_UP));


						//总支付价格
						tv_order_price_all.setText("￥" + c.setScale(2, BigDecimal.ROUND_HALF_UP));
					}else{
						//当优惠卷小于价格的时候
						pc = price - selectDaiJinQuanMoney;
						BigDecimal price2222 = new BigDecimal(pc);

						pc = 0.00;
						BigDecimal pay = new BigDecimal(pc);

						//折扣
						textViewDiscount.setText("-￥" + dai.setScale(2, BigDecimal.ROUND_HALF_UP));
						//代金券余额
						textViewdaijinquan.setText("￥" + dai.setScale(2, BigDecimal.ROUND_HALF_UP));
						//金联卡余额
						textViewjinlianka.setText("￥" + pay.setScale(2, BigDecimal.ROUND_HALF_UP));

						//总支付价格
						tv_order_price_all.setText("￥" + price2222.setScale(2, BigDecimal.ROUND_HALF_UP));
					}
					Log.d("tag", "onActivityResult:订单返回数据 "+selectDaiJinQuanStr);
					break;
				case RequestCode.RESULT_SET_ADDR:

					selectCardStr = "";
					selectCardMoney = 0.00;

					// The card screen returns cardNums, cardMoneys and cardSelect; earlier voucher
					// values are kept and combined with these.
					selectCardStr = data.getStringExtra("cardNums");
					selectCardMoney = data.getDoubleExtra("cardMoneys",0.00);
					selectCard = data.getBooleanExtra("cardSelect",false);

					Log.e("testcardNumber",selectCardStr);
					Log.e("testcardMoney",String.valueOf(selectCardMoney));

					BigDecimal jiandai = new BigDecimal(selectCardMoney + selectDaiJinQuanMoney);
					BigDecimal jin = new BigDecimal(selectCardMoney);
					BigDecimal dai4 = new BigDecimal(selectDaiJinQuanMoney);
					//总花费
					BigDecimal dai3 = new BigDecimal(price);

					Log.e("testcardba",Double.toString(jiandai.compareTo(dai3)));
					// When the card and voucher together fall short of the total, the payable is
					// the remainder. Example: price 28, voucher 10, card 5 gives a discount of
					// "-￥15.00" and a payable "￥13.00".
					if (jiandai.compareTo(dai3) < 0) {
						//代金券和金联卡的总额小于总价
						pc = price - selectCardMoney - selectDaiJinQuanMoney;

						BigDecimal price2222 = new BigDecimal(pc);

						pc = 0.00;
						BigDecimal pay = new BigDecimal(pc);

						//折扣
						textViewDiscount.setText("-￥"+jiandai.setScale(2, BigDecimal.ROUND_HALF_UP));
						//代金券余额
						textViewdaijinquan.setText("￥"+dai4.setScale(2, BigDecimal.ROUND_HALF_UP));
						//金联卡余额
						textViewjinlianka.setText("￥"+jin.setScale(2, BigDecimal.ROUND_HALF_UP));

						//总支付价格
						tv_order_price_all.setText("￥"+price2222.setScale(2, BigDecimal.ROUND_HALF_UP));
					}else{
						//金联卡只抵扣代金券之外的部分，需付款为0
						pc = price - selectDaiJinQuanMoney;

						BigDecimal price2222 = new BigDecimal(pc);

						pc = 0.00;
						BigDecimal pay = new BigDecimal(pc);

						//折扣
						textViewDiscount.setText("-￥"+dai3.setScale(2, BigDecimal.ROUND_HALF_UP));
						//代金券余额
						textViewdaijinquan.setText("￥"+dai4.setScale(2, BigDecimal.ROUND_HALF_UP));
						//金联卡余额
						textViewjinlianka.setText("￥"+price2222.setScale(2, BigDecimal.ROUND_HALF_UP));

						//总支付价格
						tv_order_price_all.setText("￥"+pay.setScale(2, BigDecimal.ROUND_HALF_UP));
					}

					break;

				default:
					break;
			}
		}
	}


	/**
	 * Set from the computed total in landHandlerInfo just before getDaiJinQuanCount, so the count
	 * request always uses the latest total.
	 */
	private String feeGetKaCount = "";
	
	//请求可用的代金券和金联卡张数并显示
	public  void getDaiJinQuanCount() {
		// Sends userid and fee through DaiJinQuan. On success the two count labels show the number
		// of usable cards and vouchers; on failure they are left unchanged.
		HashMap<String, Object> map = new HashMap<>();
		map.put("userid", user_id);
		map.put("fee", feeGetKaCount);

		DaiJinQuan(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d("tag", "onSuccess: 提交订单获取代金券金联卡个数"+content);
				if(content!=null){
					try {
						JSONObject jsonObject = new JSONObject(content);
						String value = jsonObject.optString("value");
						// The first and last characters of value are stripped, so the text between
						// them must be a JSON object; the length check keeps substring in range.
						if (value.length() > 1) {
							String substring = value.substring(1, value.length() - 1);
							JSONObject object = new JSONObject(substring);
							// Only a "Y" result updates the labels; anything else leaves the
							// previous text.
							if(object.optString("rtnType").equals("Y")){
								String jlCount = object.optString("jlCount");
								String djCount = object.optString("djCount");
								textViewJinLianKaCount.setText(jlCount + "张可用");
								textViewDaiJinQuanCount.setText(djCount + "张可用");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}


			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("tag", "onFailure: 提交订单获取代金券金联卡个数"+content);
				super.onFailure(error, content);
			}
		});
			}

	public void DaiJinQuan(HashMap<String, Object> map, AsyncHttpResponseHandler handler) {
		// The map is converted to JSON and encoded by Tools.unicodeStr into the key parameter, the
		// same scheme the other requests use.
		String url = "http://www.shop.example:8088/jlwApi/tdd_jlwcard/countCardAll.html?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
		Log.d("tag","DaiJinQuan: url代金券"+url);

		post(url, handler);
	}

	/**
	 * 将Map转成Json
	 */
	public com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String, Object> map) {
		// Copies each map entry into a fastjson object; key order follows HashMap iteration and is
		// therefore unspecified.
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			object.put(key, map.get(key));
		}
		return object;
	}
	public void post(String url, AsyncHttpResponseHandler handler) {
		// Logs the full request, then posts it on a newly created client; the response is
		// delivered to the given handler.
		LogUtils.e("url = " + url);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(url, handler);
	}

}
