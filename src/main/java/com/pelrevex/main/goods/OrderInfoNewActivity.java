/*
 * Shows one shop order's detail screen. The order's id, serial and raw status codes arrive as
 * intent extras, and each time the screen resumes it fetches the order details and the logistics
 * list from the shop API, then fills the views from the replies. Views are bound and extras read
 * only once the network is reachable, either at creation or later from a connectivity broadcast,
 * so the requests made in onResume depend on that step. The detail reply is parsed into the infos
 * map and listData, and initData then reads infos to set the texts and decide which of the pay,
 * cancel and money buttons show. Order id, serial and price are shared through static Constants
 * fields that the payment path also reads.
 */
package com.pelrevex.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.activity.SelectPayTypeNewActivity;
import com.pelrevex.main.activity.SendMoneyActivity;
import com.pelrevex.main.adapter.OrderInfoAdapter;
import com.pelrevex.main.entity.OrderGoodsEntity;
import com.pelrevex.main.goods.take.TakeAdapter;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.payment.PaymentManager;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.SysApplication;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoNewActivity extends BasicActivity implements View.OnClickListener{
	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private TextView tv_order_name = null;
	private TextView tv_order_status = null;
	private TextView tv_order_info_username = null;
	private TextView tv_order_info_phone = null;
	private TextView tv_order_info_address = null;
	private TextView tv_order_info_postcode = null;
	private TextView tv_order_price = null;
	private ListView lv_collection_list = null;
	private TextView order_time_layout = null;
	private ArrayList<String> timeArray = new ArrayList<String>();
	/**
	 * Read only by payByType, which acts on the values 1, 0 and 5 and ignores any other.
	 */
	private int payType;
	private String order_id = "";
	private String order_status = "";
	private String new_status = "";
	/**
	 * Base prefix set in init and joined to the relative image paths in the detail reply.
	 */
	private String image_url = "";
	private Button order_btn_cancel = null;
	private Button order_btn_pay = null;
	private Button order_btn_money = null;
	private Button order_btn_over = null;
	private LinearLayout layout_bottom = null;
	private String mobile = "";
	
	private OrderInfoAdapter oAdapter;
	private ListView new_lv_task;
	private TextView new_order_payment;
	private TextView new_goods_money;
	
	private ArrayList<OrderGoodsEntity> listData = new ArrayList<OrderGoodsEntity>();
	private List<Map<String,Object>> takeListData=new ArrayList<Map<String,Object>>();
	/**
	 * Filled by landHandlerInfo. initData and the pay click call toString on its entries, so those
	 * keys must be present before either runs.
	 */
	private HashMap<String, Object> infos = new HashMap<String, Object>();
	/**
	 * Written from the reply's freight field.
	 */
	private String feight_price = "";
	private ImageView new_order_back_image;
	private TextView title_text;
	private String logistics_flag = "";
	/**
	 * Raw status codes from the intent. initData checks them together with order_status after the
	 * fetched status text has been applied.
	 */
	private String shipping_status = "";
	private String pay_status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_new);
		SysApplication.getInstance().addActivity(this);
		// If either check passes, views and extras load at once; otherwise loading waits for the
		// receiver below.
		if(NetWorkUtils.isAvailable(this)||NetWorkUtils.isConnected(this)){
			findViewById();
			init();
		}else{
            Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG).show();
			
			// wait for connectivity, then load the views and data
			connectionReceiver = new BroadcastReceiver() {
				@Override
                public void onReceive(Context context, Intent intent) {
                	// Every connectivity broadcast received while the network is reachable runs
                	// findViewById and init again, rebinding views and rereading the extras.
                	network = NetWorkUtils.isAvailable(context);
					if(network){
						findViewById();
						init();
					}
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            // Listens for the system connectivity-change broadcast.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectionReceiver,intentFilter);
		}
	}
	

	/**
	 * Binds the views this screen uses and attaches this activity as the click listener for the
	 * three order buttons and the back image.
	 */
	private void findViewById(){
		tv_order_name = (TextView)findViewById(R.id.new_tv_order_name);
		new_lv_task = (ListView) findViewById(R.id.new_lv_task);
		tv_order_status = (TextView)findViewById(R.id.new_tv_order_status);
		tv_order_info_username = (TextView)findViewById(R.id.new_tv_order_info_username);
		tv_order_info_phone = (TextView)findViewById(R.id.new_tv_order_info_phone);
		tv_order_info_address = (TextView)findViewById(R.id.new_tv_order_info_address);
		tv_order_price = (TextView)findViewById(R.id.new_tv_order_price);
		lv_collection_list = (ListView)findViewById(R.id.new_lv_collection_list);
		order_time_layout = (TextView)findViewById(R.id.new_order_time_layout);
		order_btn_cancel = (Button)findViewById(R.id.new_order_btn_cancel);
		order_btn_cancel.setOnClickListener(this);
		order_btn_pay = (Button)findViewById(R.id.new_order_btn_pay);
		order_btn_pay.setOnClickListener(this);
		order_btn_money = (Button)findViewById(R.id.new_order_btn_money);
		order_btn_money.setOnClickListener(this);
		
		new_order_back_image = (ImageView) findViewById(R.id.back_image);
		new_order_back_image.setOnClickListener(this);
		
		new_order_payment = (TextView) findViewById(R.id.new_order_payment);
		new_goods_money = (TextView) findViewById(R.id.new_goods_money);
		title_text = (TextView) findViewById(R.id.title_text);
		
	}
	
	/**
	 * Must run before the onResume requests, since they read Constants.order_sn, which is set
	 * here.
	 */
	private void init() {
		title_text.setText(getResources().getString(R.string.order_info_title_text));
		image_url = "http://www.shop.example/";
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		// The order id and serial are also copied into static Constants fields, where the request
		// methods and payByType read them.
		Constants.order_id = intent.getStringExtra("order_id");
		Constants.order_sn = intent.getStringExtra("order_sn");
		order_status = intent.getStringExtra("order_status");
		shipping_status = intent.getStringExtra("shipping_status");
		pay_status = intent.getStringExtra("pay_status");
		
		Log.e("------------", order_status+shipping_status+pay_status);
		
	}

	/**
	 * Both requests are sent again on every resume, so the screen shows current state after
	 * returning from the pay or refund screens. initSetting rebuilds the payment callback each
	 * time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.e("onResume");
		getlandJsonInfo();
		getTake();
		initSetting();
	}


	@Override
	public void onClick(View v) {
		// The double-click guard drops taps that come too quickly after the previous one.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back_image:
				onBackPressed();
				finish();
				break;
			case R.id.new_order_btn_pay:
				Intent intent = new Intent();
				intent.setClass(OrderInfoNewActivity.this,
						SelectPayTypeNewActivity.class);
				intent.putExtra("comeFromIntentPay", "1");
				intent.putExtra("orderId", order_id);
				// Relies on the detail reply having already put orderAmount into infos.
				intent.putExtra("money", infos.get("orderAmount").toString());
				startActivity(intent);
				ActivityManagerApplication.addActivity(this);
				break;
			case R.id.new_order_btn_cancel:
				// Sends the cancel request. landHandler shows the result and, on success, moves to
				// the order tabs.
				getlandJson();
				break;
			case R.id.new_order_btn_money:
				Intent money = new Intent(OrderInfoNewActivity.this, SendMoneyActivity.class);
				money.putExtra("order_id", order_id);
				// Passes the order_status code from the intent, not the status text fetched from
				// the server.
				money.putExtra("status", order_status);
				startActivity(money);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only an OK result with request code 0 is handled. It returns intentStatus 2 to the
		// caller and closes this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Intent intStatus = new Intent();
				intStatus.putExtra("intentStatus", 2);
				OrderInfoNewActivity.this.setResult(RESULT_OK, intStatus);
				finish();
				break;

			default:
				break;
			}

		}

	}
	
	private void initSetting() {
		// Every payment outcome (success, failure or cancel) logs and then closes this screen.
		// payByType hands this callback to PaymentManager through reset.
		paymentCallback = new PaymentCallback() {
			
			@Override
			public void paySuccess() {
				LogUtils.e("paymentCallback paySuccess");
				OrderInfoNewActivity.this.finish();
			}
			
			@Override
			public void payFailed() {
				LogUtils.e("paymentCallback payFailed");
				OrderInfoNewActivity.this.finish();
			}
			
			@Override
			public void payCancel() {
				LogUtils.e("paymentCallback payCancel");
				OrderInfoNewActivity.this.finish();
			}
		};
	}
	
	/**
	 * 取消订单
	 */
	private void getlandJson(){
		// Builds the JSON {"orderId": order_id}, passes its text through tools.unicodeStr, and
		// sends the result as the key query parameter. For order_id "123" the JSON is
		// {"orderId":"123"}.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		String url = "";
		try{
			params.put("orderId", order_id);
			url = "http://www.shop.example:8088/shopApi/tdd_order/deleteOrderByOrderId.html?key="+tools.unicodeStr(params.toString());
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandler());
		System.gc();
	}
	
	/**
	 * Detail request keyed by Constants.order_sn, not by order_id. landHandlerInfo parses the
	 * reply and renders it.
	 */
	private void getlandJsonInfo(){
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		String url = "";
		try {
			params.put("orderSn", Constants.order_sn);
			url = "http://www.shop.example:8088/shopApi/tdd_order/getTddOrderDetails.html?key="+tools.unicodeStr(params.toString());
			LogUtils.e("+++++++++++++++++="+url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandlerInfo());
		System.gc();
	}
	
	/**
	 * Logistics request sent as GET, asking for page 1 with at most 10 entries, so only the first
	 * ten shipments can be shown.
	 */
	public void getTake() {
		JSONObject params = new JSONObject();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "";
		try {
			params.put("order_sn", Constants.order_sn);
			params.put("pageStart", 1);
			params.put("pageSize", 10);
			
			url = "http://www.shop.example:8088/shopApi/tdd_order/selectLogistics.html?key="+tools.unicodeStr(params.toString());
			client.get(url, new landHandler1());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the logistics reply into shipping_name and logistics_code pairs for the TakeAdapter
	 * list.
	 */
	class landHandler1 extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtils.e("content111111111111"+content);
			
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(OrderInfoNewActivity.this,
							getResources().getString(R.string.data_null_text), 2);
				} 
				// Cleared before refilling so repeated resumes do not stack duplicate entries.
				takeListData.clear();
				JSONArray jsonArray=jobj.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++){
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					map.put("shipping_name", jsonObject.optString("shipping_name"));
					map.put("logistics_code", jsonObject.optString("logistics_code"));
					takeListData.add(map);
				}
				
				// The adapter is set only when at least one entry came back, so an empty reply
				// leaves the list view as it was.
				if (takeListData!=null&&takeListData.size()>0) {
					new_lv_task.setAdapter(new TakeAdapter(OrderInfoNewActivity.this,takeListData));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(OrderInfoNewActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
	/**
	 * Uses the status text from the server to choose the buttons. Every infos key read here must
	 * have been filled by landHandlerInfo.
	 */
	private void initData(){
		tv_order_name.setText(Constants.order_sn);
		String info = infos.get("status").toString();
		tv_order_status.setText(info);
		// Pay starts disabled and is enabled only for the "待付款" status, which also shows the
		// cancel button.
		order_btn_pay.setEnabled(false);
		if ("待付款".equals(info)) {
			order_btn_pay.setText("去付款");
			order_btn_pay.setEnabled(true);
			order_btn_pay.setVisibility(View.VISIBLE);
			order_btn_cancel.setVisibility(View.VISIBLE);
			order_btn_cancel.setEnabled(true);
		}
		if ("待收货".equals(info)) {
			order_btn_pay.setEnabled(false);
			order_btn_pay.setVisibility(View.INVISIBLE);
			order_btn_cancel.setVisibility(View.INVISIBLE);
			order_btn_cancel.setEnabled(false);
		}
		// The money button shows for "待发货" or "待收货" and is removed from layout otherwise. For
		// "待发货", pay stays disabled but keeps its visibility.
		order_btn_money.setVisibility("待发货".equals(info) || "待收货".equals(info) ? View.VISIBLE : View.GONE);
		tv_order_price.setText("¥"+infos.get("orderAmount").toString());
		new_goods_money.setText("¥" +infos.get("goodsAmount").toString());
		// Saved statically so payByType can pass the amount to PaymentManager.
		Constants.order_price = infos.get("orderAmount").toString();
		new_order_payment.setText(infos.get("paymentName").toString());
		order_time_layout.setText(infos.get("addTimeStr").toString());
		tv_order_info_username.setText(infos.get("consignee").toString());
		tv_order_info_phone.setText(infos.get("phoneMob").toString());
		tv_order_info_address.setText(infos.get("address").toString());
		// The raw intent codes are applied last and can override the text-based visibility. With
		// all three set to "0", both cancel and pay show. With order "1" and the others "0", pay
		// shows.
		if ("0".equals(order_status)&&"0".equals(shipping_status)&&"0".equals(pay_status)) {
			clearBtnState();
			order_btn_cancel.setVisibility(View.VISIBLE);
			order_btn_pay.setVisibility(View.VISIBLE);
		}
		if ("1".equals(order_status)&&"0".equals(shipping_status)&&"0".equals(pay_status)) {
			clearBtnState();
			order_btn_pay.setVisibility(View.VISIBLE);
		}
	}
	
	private void clearBtnState(){
	}
	
	@Override
	public void initView() {
		// A new adapter is created over listData on every call, so each detail reply refreshes the
		// goods list.
		oAdapter = new OrderInfoAdapter(OrderInfoNewActivity.this, listData);
		lv_collection_list.setAdapter(oAdapter);
		// A fully transparent selector removes the row press highlight.
		lv_collection_list.setSelector( new ColorDrawable(0x00000000));
	}

	/**
	 * 判断是某种支付，调用相应支付
	 */
	private void payByType() {

		// The manager is reset with this screen's callback and then initialised from the static
		// order id and price plus the stored userId, before the type is chosen.
		PaymentManager manager = new PaymentManager();
		manager.reset(this, paymentCallback);
		String userId = SharedPreference.getString(this, "userId");
		manager.init(Constants.order_id, Constants.order_price, 0, userId);

		// Type 1 fetches payment parameters through getPayParam. Types 0 and 5 go through the
		// pay-password check. Any other value does nothing.
		if (payType == 1) {
			getPayParam(payType, 0);
		} else if (payType == 0 || payType == 5) {
			manager.checkoutSetPayPwd(this, payType);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	
	/**
	 * Handles the cancel-order reply, with the progress dialog shown from start to finish of the
	 * request.
	 */
	class landHandler extends AsyncHttpResponseHandler {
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
			super.onSuccess(content);
			JSONObject jobj = tools.dealData(content);
			if (jobj == null) {
				tools.ShowToastCommon(OrderInfoNewActivity.this,
						getResources().getString(R.string.data_null_text), 2);
			} else if ("Y".equals(jobj.optString("rtnType"))) {
				tools.ShowToastCommon(OrderInfoNewActivity.this,jobj.optString("rtnMsg"), 0);
				
				tools.JumpToNextActivity(OrderInfoNewActivity.this,OrderTabActivity.class);
			} else {
				tools.ShowToastCommon(OrderInfoNewActivity.this, jobj.optString("rtnMsg"),2);

			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(OrderInfoNewActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	/**
	 * Parses the order-detail reply into infos and listData, then renders it through initData and
	 * initView.
	 */
	class landHandlerInfo extends AsyncHttpResponseHandler {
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
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				LogUtils.e("contentaxascscdsacsd______________________"+content);
				if (jobj == null) {
					tools.ShowToastCommon(OrderInfoNewActivity.this,
							getResources().getString(R.string.data_null_text), 2);
				} else if ("Y".equals(jobj.optString("rtnType"))) {
					// result holds JSON as a string, so it is parsed again, and tddOrder inside it
					// is a string parsed once more.
					String result = jobj.optString("result");
					JSONObject jobj2 = new JSONObject(result);
					JSONObject extm = new JSONObject(jobj2.optString("tddOrder"));  
					String address = extm.optString("address");
					String consignee = extm.optString("consignee");
					String orderId= extm.optString("orderId");
					String phoneMob = extm.optString("phoneMob");
					final String regionname = extm.optString("regionName");
					String zipcode = extm.optString("zipcode");
					String orderStatusStr = extm.optString("orderStatusStr");
					// Unlike the optString reads, getString throws when paymentName is missing.
					// The catch at the end then skips all rendering.
					String paymentName = extm.getString("paymentName");
					// Parses the same tddOrder text a second time. Its fields are read the same
					// way as those from extm.
					JSONObject	otherObj=new JSONObject(jobj2.optString("tddOrder"));
					String addTimeStr = otherObj.optString("addTimeStr");
					String buyerId =  otherObj.optString("buyerId");
					String orderAmount = otherObj.optString("orderAmount");
					String  goodsAmount = otherObj.optString("goodsAmount");
					feight_price = otherObj.optString("freight");
					String  statusStr  =otherObj.optString("statusStr");
					String  orderStatus  =otherObj.optString("orderStatus");
					String  shippingStatus =otherObj.optString("shippingStatus");
					String payStatus = otherObj.optString("payStatus");
					String goodsThumb = otherObj.optString("goodsThumb");
					
					infos.put("paymentName", paymentName);
					infos.put("consignee", consignee);
					infos.put("orderId", orderId);
					infos.put("phoneMob", phoneMob);
					infos.put("address", address);
					infos.put("zipcode", zipcode);
					infos.put("addTimeStr", addTimeStr);
					infos.put("buyerId", buyerId);
					infos.put("orderAmount", orderAmount);
					infos.put("goodsAmount", goodsAmount);
					infos.put("orderStatus", orderStatus);
					infos.put("shippingStatus", shippingStatus);
					infos.put("payStatus", payStatus);
					infos.put("goodsThumb", goodsThumb);
					// Cleared first so the goods from the previous resume are replaced, not
					// appended to.
					listData.clear();
					JSONArray	ja=new JSONArray(jobj2.optString("tddOrderGoods"));
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = (JSONObject) ja.get(i);
						OrderGoodsEntity  nEntity = new OrderGoodsEntity();
						nEntity.setGoodsName(jo.optString("goodsName"));
						nEntity.setPrice(jo.optString("price"));
						nEntity.setQuantity(jo.optString("quantity"));
						nEntity.setSpecification(jo.optString("specification"));
						// An empty goodsImage stays empty. Otherwise it is prefixed, so "a.jpg"
						// becomes image_url + "a.jpg".
						if ("".equals(jo.optString("goodsImage"))) {
							nEntity.setGoodsImage(jo.optString("goodsImage"));
						} else {
							nEntity.setGoodsImage(image_url+jo.optString("goodsImage"));
						}
						// goodsThumb is always prefixed, so an empty thumb becomes just the base
						// prefix.
						nEntity.setGoodsThumb(image_url+jo.optString("goodsThumb"));
						nEntity.setGoodsId(jo.optString("goodsId"));
						// The id is the row's position in this reply.
						nEntity.setId(i);
						nEntity.setRec_id(jo.optString("recId"));
						listData.add(nEntity);
					}
					timeArray = new ArrayList<String>();
					// Stored just before initData, which reads "status" to choose the buttons.
					infos.put("status", orderStatusStr);
					initData();
					// Runs after listData is filled so the new adapter shows this reply's goods.
					initView();
				} else {
					tools.ShowToastCommon(OrderInfoNewActivity.this, jobj.optString("rtnMsg"), 2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(OrderInfoNewActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}
}
