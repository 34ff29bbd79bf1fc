/*
 * Shows one product from a server lookup and lets the user choose a quantity and attribute options
 * before adding it to the cart. Network setup starts it, directly or after a connectivity
 * broadcast; initView binds the views and init reads the goodsId extra and posts the info request.
 * The shared type field is set before each request, and landHandler.onSuccess reads it to send a
 * good reply into goodsDetail. That method fills the text, quantity, description WebView, carousel
 * and two attribute groups. Tapping an option rebuilds its group and refreshes sb, whose
 * comma-joined goodsAttrIds go with the add-to-cart call.
 */
package com.pelrevex.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.entity.CartGoodsEntity;
import com.pelrevex.main.entity.GoodsAttrEntity;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.ScreenUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.widget.CarouselView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends GoodsBasicActivity {
	private ImageView iv_goback = null;
	private CarouselView carouselView;

	private TextView tv_goods_name = null;

	private TextView tv_goods_price = null;
	/**
	 * Parsed shopPrice, or the cart entity's price in setData; it is displayed only and never
	 * limits a purchase.
	 */
	private double goods_price = 0;

	private LinearLayout ll_spec_1 = null;
	private TextView tv_spec_name1 = null;
	private View v_spec_1 = null;

	private LinearLayout ll_spec_2 = null;
	private TextView tv_spec_name2 = null;
	private View v_spec_2 = null;

	private TextView tv_goods_inventory = null;

	/**
	 * Stock count from goodsNumber, or the cart entity's quantity; it is the upper bound
	 * iv_number_up allows for buy_number.
	 */
	private int goodsSum = 0;

	private ImageView iv_number_down = null;

	private TextView tv_goods_number = null;

	/**
	 * Chosen quantity; goodsDetail starts it at 1 when stock exists, else 0, and the down button
	 * never takes it below 1.
	 */
	private int buy_number = 0;

	private ImageView iv_number_up = null;

	private ImageView iv_add_cart = null;

	private WebView goods_description = null;

	/**
	 * Snapshot of sb taken when add-to-cart is pressed, so later option taps don't change the ids
	 * that were sent.
	 */
	private String goodsAttrId = "";

	/**
	 * One single-option wrapper per 颜色 row; the first entry of each wrapper's goodsAttrList is the
	 * same object the 颜色 buttons mutate.
	 */
	private ArrayList<GoodsAttrEntity> specData1 = null;
	/**
	 * Same structure as specData1, built from 配件 rows and drawn into layout_spec_2.
	 */
	private ArrayList<GoodsAttrEntity> specData2 = null;
	private String rob = "";

	private LinearLayout layout_spec_2;
	private LinearLayout layout_spec_1;

	private String goodsId;
	private CartGoodsEntity cartGoodsEntity = null;

	/**
	 * Comma-joined goodsAttrIds of the tapped options, 颜色 ones before 配件 ones, e.g. "11,27"; it
	 * stays empty until an option is tapped.
	 */
	private StringBuilder sb = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		setContentView(R.layout.goods_detail2);

		// When the network is down, each connectivity broadcast that finds it up calls initView
		// again, so views are re-bound and the info request is re-sent on every such broadcast.
		get_head_flag = 2;
		if (NetWorkUtils.isAvailable(getApplicationContext())) {
			initView();
		} else {
			tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 2);
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = NetWorkUtils.isAvailable(context);
					if (network)
						initView();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(connectionReceiver, filter);
		}

	}

	@Override
	public void initView() {
		super.initView();

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		// Every view must be bound before init posts the request, because goodsDetail writes to
		// all of them when the reply arrives.
		carouselView = (CarouselView) findViewById(R.id.CarouselView);

		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);

		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);

		ll_spec_1 = (LinearLayout) findViewById(R.id.ll_spec_1);
		tv_spec_name1 = (TextView) findViewById(R.id.tv_spec_name1);
		v_spec_1 = (View) findViewById(R.id.v_spec_1);

		ll_spec_2 = (LinearLayout) findViewById(R.id.ll_spec_2);
		tv_spec_name2 = (TextView) findViewById(R.id.tv_spec_name2);
		v_spec_2 = (View) findViewById(R.id.v_spec_2);

		tv_goods_inventory = (TextView) findViewById(R.id.tv_goods_inventory);

		iv_number_down = (ImageView) findViewById(R.id.iv_number_down);
		iv_number_down.setOnClickListener(this);

		tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);

		iv_number_up = (ImageView) findViewById(R.id.iv_number_up);
		iv_number_up.setOnClickListener(this);

		addCartBtn = (Button) findViewById(R.id.add_cart_button);
		addCartBtn.setOnClickListener(this);

		goods_description = (WebView) findViewById(R.id.goods_description);

		layout_spec_2 = (LinearLayout) findViewById(R.id.layout_spec_2);
		layout_spec_1 = (LinearLayout) findViewById(R.id.layout_spec_1);

		init();
	}

	private void init() {
		// goodsId goes into the request body, and a null extra is passed on as is; cartGoodsEntity
		// is only read by setData.
		goodsId = getIntent().getStringExtra("goodsId");
		cartGoodsEntity = (CartGoodsEntity) getIntent().getSerializableExtra("cartGoodsEntity");
		getGoodsInfoJson();
	}

	/**
	 * The carousel has one page per entry of imagesUrl, so goodsDetail must fill that array before
	 * calling this.
	 */
	private void setAd() {
		carouselView.setAdapter(new CarouselView.Adapter() {

			@Override
			public boolean isEmpty() {
				return false;
			}

			@Override
			public View getView(int position) {
				View lviewDesig = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_ad_view, null);
				// Each page is a screenWidth square in dp, converted to pixels; for example 360 dp
				// at density 2 gives 720 px on both sides.
				lviewDesig.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ScreenUtils
						.dip2px(getApplicationContext(), screenWidth)));
				ImageView image = (ImageView) lviewDesig.findViewById(R.id.image);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setMinimumWidth(ScreenUtils.dip2px(getApplicationContext(), screenWidth));
				image.setMinimumHeight(ScreenUtils.dip2px(getApplicationContext(), screenWidth));
				// Gallery paths from the reply are relative, so the host is prefixed here.
				ImageLoader.getInstance().displayImage("http://www.shop-host.example/" + imagesUrl[position], image,
						ImageLoaderUtils.getGoodsOptions());

				return lviewDesig;
			}

			@Override
			public int getCount() {
				return imagesUrl.length;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the switch below runs only when tools does
		// not judge this a fast repeat click.
		super.onClick(v);
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.iv_number_down:
				if (buy_number > 1) {
					buy_number--;
					tv_goods_number.setText("" + buy_number);
				}

				break;
			case R.id.iv_goback:
				setBack();
				break;

			case R.id.iv_number_up:

				// The goodsSum > 0 test lets an out-of-stock product (goodsSum 0, buy_number 0)
				// reach the toast instead of incrementing.
				if (buy_number < goodsSum && goodsSum > 0) {
					buy_number++;
					tv_goods_number.setText("" + buy_number);
				} else {
					tools.ShowToastCommon(this, getResources().getString(R.string.cart_number_not_text), 1);
				}

				break;

			case R.id.add_cart_button:
				// buy_number is 0 only when goodsDetail found no stock, so this message is shown
				// then.
				if (buy_number <= 0) {
					tools.ShowToastCommon(this, "此商品库存数量不足", 1);
				} else {
					if ("1".equals(SharedPreference.getString(getApplicationContext(), "login"))) {
						// Sets the shared request type before the call so landHandler reads the
						// matching value when the reply comes back.
						type = 3;
						goodsAttrId = sb.toString();
						addToCartJson(goodsAttrId, "" + buy_number, goodsId);

					} else {
						tools.ShowToastCommon(this, getResources().getString(R.string.cart_login_text), 1);
						tools.JumpToNextActivityNot(this, LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 商品收藏/取消收藏
	 */
	private void collectJson() {

		JSONObject params = new JSONObject();
		try {
			try {
				params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
				params.put("goodsId", goodsId);
				String url = "";
				// The shared type field picks the endpoint (3 insert, 4 delete, 6 query); any
				// other value leaves url empty.
				if (type == 3) {
					url = "http://www.shop-host.example:8088/jlwApi/tdd_collect_goods/insertSelective.html?key=" + tools.unicodeStr(params.toString());
				} else if (type == 4) {
					url = "http://www.shop-host.example:8088/jlwApi/tdd_collect_goods/deleteCollectGoods.html?key=" + tools.unicodeStr(params.toString());
				} else if (type == 6) {
					url = "http://www.shop-host.example:8088/jlwApi/tdd_collect_goods/isOrNoCollect.html?key=" + tools.unicodeStr(params.toString());
				}
				client.post(url, new landHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * 通过商品id获取商品信息
	 */
	private void getGoodsInfoJson() {
		// Must be set before posting, because landHandler.onSuccess only runs goodsDetail while
		// type is 5.
		type = 5;
		JSONObject obj = new JSONObject();
		try {
			try {
				obj.put("goodsId", goodsId);
				// The JSON body travels in the key query parameter after tools.unicodeStr converts
				// it.
				String jsonData = tools.unicodeStr(obj.toString());
				String url = "http://www.shop-host.example:8088/jlwApi/tdd_goods/getGoodsInfo.html?key=" + jsonData;
				client.post(url, new landHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * 获取商品详情数据
	 * 
	 * @param jobj
	 * @throws JSONException
	 */
	private void goodsDetail(JSONObject jobj) throws JSONException {
		// The product sits under result as a JSON string, so it is parsed a second time.
		JSONObject jsonObject = new JSONObject(jobj.optString("result"));
		tv_goods_name.setText(jsonObject.optString("goodsName"));
		goods_price = jsonObject.optDouble("shopPrice");
		goodsSum = jsonObject.optInt("goodsNumber");
		buy_number = goodsSum > 0 ? 1 : 0;
		// new BigDecimal(double) takes the binary value exactly, and rounding to two places
		// HALF_UP shows it as currency, e.g. 19.9 shows as 19.90.
		BigDecimal bg = new BigDecimal(goods_price);

		tv_goods_price.setText(getResources().getString(R.string.goods_symbol_price) + bg.setScale(2, BigDecimal.ROUND_HALF_UP));
		tv_goods_inventory.setText("" + goodsSum);
		tv_goods_number.setText("" + buy_number);

		String strBody = jsonObject.optString("goodsDesc");

		String data = "";
		// A body containing img but not src skips both branches, so data stays empty and the
		// WebView shows a blank page.
		if (strBody.contains("img")) {
			if (strBody.contains("src")) {
				if (strBody.contains("/images/upload/Image/")) {
					// 把图片的相对路径换成完整地址
					int first = strBody.indexOf("/ima");
					int second = strBody.indexOf("upload");
					String te = strBody.substring(first, second);
					String str2 = strBody.replaceAll(te, "http://www.shop-host.example/images/");
					data = tools.drawHtml(str2);
				} else {
					data = tools.drawHtml(strBody);
				}
			}

		} else {
			data = tools.drawHtml(strBody);
		}

		WebSettings webSettings = goods_description.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// An empty base URL means relative paths are not resolved against the shop host, which is
		// why image paths were made absolute above.
		goods_description.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

		// getJSONArray throws if the key is missing, and onSuccess catches that, so the carousel
		// and attribute groups are then left unbuilt.
		JSONArray images = jsonObject.getJSONArray("jlwGoodsGalleryList");
		imagesUrl = new String[images.length()];
		for (int i = 0; i < images.length(); i++) {
			JSONObject img = (JSONObject) images.get(i);
			imagesUrl[i] = img.optString("imgOriginal");
		}
		setAd();

		JSONArray specs = jsonObject.getJSONArray("jlwGoodsAttrList");

		GoodsAttrEntity spec = new GoodsAttrEntity();
		GoodsAttrEntity spec2 = new GoodsAttrEntity();
		// First pass: finds whether 颜色 and 配件 attributes exist at all and sets their group
		// captions.
		for (int i = 0; i < specs.length(); i++) {
			JSONObject obj = (JSONObject) specs.get(i);
			if (!"".equals(obj.optString("attrName")) && obj.optString("attrName") != null) {
				if ("颜色".equals(obj.optString("attrName"))) {
					spec.setAttrId(obj.optString("attrId"));
					spec.setAttrName(obj.optString("attrName"));
					tv_spec_name1.setText(spec.getAttrName());
				}
				if ("配件".equals(obj.optString("attrName"))) {
					spec2.setAttrId(obj.optString("attrId"));
					spec2.setAttrName(obj.optString("attrName"));
					tv_spec_name2.setText(spec2.getAttrName());
				}
			}
		}
		if (!"".equals(spec.getAttrName()) || !"".equals(spec2.getAttrName())) {
			ArrayList<GoodsAttrEntity> goodsAttrList = new ArrayList<GoodsAttrEntity>();
			ArrayList<GoodsAttrEntity> goodsAttrList2 = new ArrayList<GoodsAttrEntity>();
			specData2 = new ArrayList<GoodsAttrEntity>();
			specData1 = new ArrayList<GoodsAttrEntity>();
			// Second pass: every non-empty 颜色 or 配件 row becomes its own wrapper holding one
			// option, so three colour rows give three specData1 entries.
			for (int i = 0; i < specs.length(); i++) {
				JSONObject obj = (JSONObject) specs.get(i);
				if (!"".equals(obj.optString("attrValue"))) {
					if ("颜色".equals(obj.optString("attrName"))) {
						goodsAttrList = new ArrayList<GoodsAttrEntity>();
						GoodsAttrEntity attrValue = new GoodsAttrEntity();
						attrValue.setAttrId(obj.optString("attrId"));
						// Values are padded with three spaces each side, which adds 6 to the
						// length that initLayoutView1 uses to size buttons.
						attrValue.setAttrValue("   " + obj.optString("attrValue") + "   ");
						attrValue.setGoodsAttrId(obj.optString("goodsAttrId"));
						// Checked 1 with type 2 is the untapped state, drawn with the plain style;
						// a tap switches the chosen option to type 0.
						attrValue.setChecked(1);
						attrValue.setType(2);

						goodsAttrList.add(attrValue);

						spec = new GoodsAttrEntity();
						attrValue.setAttrId(obj.optString("attrId"));
						spec.setAttrName("   " + obj.optString("attrName") + "   ");
						spec.setGoodsAttrList(goodsAttrList);
						// i is the index in the whole attribute array, not within this group.
						if (i == 0) {
							spec.setChecked(1);
						} else {
							spec.setChecked(2);
						}
						spec.setType(1);
						spec.setTier(2);
						specData1.add(spec);
					}

					if ("配件".equals(obj.optString("attrName"))) {
						goodsAttrList2 = new ArrayList<GoodsAttrEntity>();
						GoodsAttrEntity attrValue = new GoodsAttrEntity();
						attrValue.setAttrId(obj.optString("attrId"));
						attrValue.setAttrValue("   " + obj.optString("attrValue") + "   ");
						attrValue.setGoodsAttrId(obj.optString("goodsAttrId"));
						attrValue.setChecked(1);
						attrValue.setType(2);

						goodsAttrList2.add(attrValue);

						spec2 = new GoodsAttrEntity();
						attrValue.setAttrId(obj.optString("attrId"));
						spec2.setAttrName("   " + obj.optString("attrName") + "   ");
						spec2.setGoodsAttrList(goodsAttrList2);
						if (i == 0) {
							spec2.setChecked(1);
						} else {
							spec2.setChecked(2);
						}

						spec2.setType(1);
						spec2.setTier(2);
						specData2.add(spec2);
					}

				}
			}
			if(specData1!=null){
				ArrayList<GoodsAttrEntity> goodsAttrEntity = new ArrayList<GoodsAttrEntity>();
				for (int i = 0; i < specData1.size(); i++) {
					// Collects the one option of each wrapper; these are the same objects, so the
					// button handlers' changes are seen by appendSelectedAttrIds through
					// specData1.
					GoodsAttrEntity goodsAttrEntity1 = specData1.get(i).getGoodsAttrList().get(0);
					goodsAttrEntity.add(goodsAttrEntity1);
				}
				if (!goodsAttrEntity.isEmpty()) {
					ll_spec_1.setVisibility(View.VISIBLE);
					v_spec_1.setVisibility(View.VISIBLE);
					// Clearing first stops a second reply from adding a duplicate set of rows.
					layout_spec_1.removeAllViews();
					initLayoutView1(goodsAttrEntity);
				}
			}
			
			
			if(specData2!=null){
				ArrayList<GoodsAttrEntity> goodsAttrEntity2 = new ArrayList<GoodsAttrEntity>();
				for (int i = 0; i < specData2.size(); i++) {
					GoodsAttrEntity goodsAttrEntity12 = specData2.get(i).getGoodsAttrList().get(0);
					goodsAttrEntity2.add(goodsAttrEntity12);
				}
				if (!goodsAttrEntity2.isEmpty()) {
					ll_spec_2.setVisibility(View.VISIBLE);
					v_spec_2.setVisibility(View.VISIBLE);
					layout_spec_2.removeAllViews();
					initLayoutView(goodsAttrEntity2);
				} 
			}
		}
		
		
	}

	/**
	 * Fills the price and quantity views from the cart entity passed in; the price is shown
	 * without the two-place rounding goodsDetail uses.
	 */
	private void setData() {
		goods_price = cartGoodsEntity.getPrice();
		goodsSum = cartGoodsEntity.getQuantity();
		buy_number = cartGoodsEntity.getStock();
		// A stored stock of 0 is shown as a quantity of 1.
		if(buy_number ==0) buy_number=1;
		tv_goods_price.setText(getResources().getString(R.string.goods_symbol_price) + goods_price);
		tv_goods_inventory.setText("" + goodsSum);
		tv_goods_number.setText("" + buy_number);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press runs setBack, not auto-repeats, and the event still goes on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 网络访问类
	 */

	class landHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			dialog.show();// 开始访问网络显示dialog
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();// 访问网络结束后关闭dialog

		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			JSONObject jobj;
			try {
				// tools.dealData returns null when the reply cannot be used, and the toast covers
				// that case.
				jobj = tools.dealData(content);// 解析请求回来的数据内容

				if (jobj == null) {
					tools.ShowToastCommon(GoodsDetailActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// Replies while type is 6 are ignored before the rtnType check, so they never
					// show rtnMsg.
					if (type == 6)
						return;
					if ("Y".equals(jobj.optString("rtnType"))) {// 先判断要操作的类型
						switch (type) {
						case 5:// 商品详情
							goodsDetail(jobj);
							break;

						default:
							break;
						}
					} else {
						tools.ShowToastCommon(GoodsDetailActivity.this, jobj.optString("rtnMsg"), 2);// 数据不是想要的数据，则显示错误信息
					}
				}
			} catch (JSONException e) {
				// A JSONException from goodsDetail stops it partway, so views set before the
				// failure keep their new values.
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// 访问网络失败 请检查网络设置
			tools.ShowToastCommon(GoodsDetailActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}

	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * 去除字符串中非数字的字符
	 */
	public static String StringFilter(String str) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}

	/**
	 * Adds the goodsAttrId of each option whose checked is 1 and type is 0, the state only a tap
	 * sets, joined by commas; a null list adds nothing.
	 */
	private void appendSelectedAttrIds(ArrayList<GoodsAttrEntity> specData) {
		if (specData == null)
			return;
		for (GoodsAttrEntity spec : specData) {
			GoodsAttrEntity attr = spec.getGoodsAttrList().get(0);
			if (attr.getChecked() == 1 && attr.getType() == 0) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(attr.getGoodsAttrId());
			}
		}
	}

	/**
	 * Draws the 配件 options into layout_spec_2 as horizontal rows, tapping one marks it chosen and
	 * redraws the group.
	 */
	private void initLayoutView(final ArrayList<GoodsAttrEntity> testName) {

		int totoalBtns = 0;
		ArrayList<TextView> childBtns = new ArrayList<TextView>();

		int size = testName.size();
		// 创建同级别水平线性布局的布局参数
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(0, 5, 0, 5);

		String item;
		// 创建循环，循环创建TextView
		for (int i = 0; i < size; i++) {
			item = testName.get(i).getAttrValue();

			// 创建同级别水平线性布局的子控件的布局参数
			final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Padded values are at least 6 long, so weight 1 never applies to them: a 1-character
			// value (length 7) gets weight 2 and 2+ characters get weight 3.
			int length = item.length();
			// 当长度不受控时，这样写同样可以确保在不是一排就显示不了的情况下自动换到新的一排
			if (length < 4) {
				itemParams.weight = 1;
				totoalBtns += 1;
			} else if (length < 8) {
				itemParams.weight = 2;
				totoalBtns += 2;
			} else {
				itemParams.weight = 3;
				totoalBtns += 3;
			} // 每行少于4个字，每个字宽度为1，weight为1
			// Width 0 with a weight makes the buttons in a row split its width in proportion to
			// their weights.
			itemParams.width = 0;
			itemParams.setMargins(10, 6, 10, 6);
			// 创建新的TextView，初始化文本内容
			TextView childBtn = (TextView) LayoutInflater.from(this).inflate(R.layout.attrbute_item, null);
			childBtn.setText(item);
			childBtn.setTextSize(16);

			if (testName.get(i).getChecked() == 1) {
				if (testName.get(i).getType() == 2) {
					childBtn.setBackgroundResource(R.drawable.goods_info_btn_before_biank);
					childBtn.setTextColor(Color.parseColor("#393939"));
				} else {
					childBtn.setBackgroundResource(R.drawable.tourism_info_btn_after_biank);
					childBtn.setTextColor(Color.parseColor("#FFFFFF"));
				}
			} else {
				childBtn.setBackgroundResource(R.drawable.goods_info_btn_before_biank);
				childBtn.setTextColor(Color.parseColor("#393939"));
			}
			// The view id is the option's index in testName, which the click handler uses to find
			// which option was tapped.
			childBtn.setId(i);
			childBtn.setLayoutParams(itemParams);
			childBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All options are the same objects held in specData2, so marking them here is
					// what appendSelectedAttrIds later reads.
					GoodsAttrEntity goodsAttrEntity2 = testName.get(v.getId());
					for (int i = 0; i < testName.size(); i++) {
						GoodsAttrEntity goodsAttrEntity1 = testName.get(i);

						if (v.getId() == i) {
							goodsAttrEntity1.setChecked(1);
							goodsAttrEntity1.setType(0);
						} else {
							goodsAttrEntity1.setChecked(2);
							goodsAttrEntity1.setType(2);
						}

						testName.set(i, goodsAttrEntity1);
					}
					// sb is rebuilt from both groups on every tap, so the selection of the other
					// group is kept.
					sb.setLength(0);
					appendSelectedAttrIds(specData1);
					appendSelectedAttrIds(specData2);
					// Clearing and redrawing applies the new checked and type values; only the
					// tapped option now gets the highlighted style.
					layout_spec_2.removeAllViews();
					initLayoutView(testName);

				}
			});

			childBtns.add(childBtn);
			// 创建水平线性布局的子控件，循环，并且设置其布局参数
			if (totoalBtns >= 5) {
				LinearLayout horizLL = new LinearLayout(this);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				horizLL.removeAllViews();
				for (TextView addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				layout_spec_2.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}

		// Any leftover buttons whose weights stayed below 5 become a last, shorter row.
		if (!childBtns.isEmpty()) {
			LinearLayout horizLL = new LinearLayout(this);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (TextView addBtn : childBtns) {
				horizLL.addView(addBtn);
			}
			layout_spec_2.addView(horizLL);
			childBtns.clear();
		}

	}

	/**
	 * Same row-building and selection logic as initLayoutView, but for the 颜色 group in
	 * layout_spec_1, with taller vertical margins.
	 */
	private void initLayoutView1(final ArrayList<GoodsAttrEntity> testName) {
		int totoalBtns = 0;
		ArrayList<TextView> childBtns = new ArrayList<TextView>();

		int size = testName.size();
		// 创建同级别水平线性布局的布局参数
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 5, 0, 5);

		String item;
		// 创建循环，循环创建TextView
		for (int i = 0; i < size; i++) {
			item = testName.get(i).getAttrValue();

			// 创建同级别水平线性布局的子控件的布局参数
			final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 1-character colour padded to 7 characters gets weight 2, so three such colours
			// share one row before it closes at 6.
			int length = item.length();
			// 当长度不受控时，这样写同样可以确保在不是一排就显示不了的情况下自动换到新的一排
			if (length < 4) {
				itemParams.weight = 1;
				totoalBtns += 1;
			} else if (length < 8) {
				itemParams.weight = 2;
				totoalBtns += 2;
			} else {
				itemParams.weight = 3;
				totoalBtns += 3;
			}
			// 每行少于4个字，每个字宽度为1，weight为1
			itemParams.width = 0;
			itemParams.setMargins(10, 8, 10, 8);
			// 创建新的TextView，初始化文本内容
			TextView childBtn = (TextView) LayoutInflater.from(this).inflate(R.layout.attrbute_item, null);
			childBtn.setText(item);
			childBtn.setTextSize(16);

			if (testName.get(i).getChecked() == 1) {
				if (testName.get(i).getType() == 2) {
					childBtn.setBackgroundResource(R.drawable.goods_info_btn_before_biank);
					childBtn.setTextColor(Color.parseColor("#393939"));
				} else {
					childBtn.setBackgroundResource(R.drawable.tourism_info_btn_after_biank);
					childBtn.setTextColor(Color.parseColor("#FFFFFF"));
				}
			} else {
				childBtn.setBackgroundResource(R.drawable.goods_info_btn_before_biank);
				childBtn.setTextColor(Color.parseColor("#393939"));
			}
			childBtn.setId(i);
			childBtn.setLayoutParams(itemParams);
			childBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the tapped option by the index stored as its view id.
					GoodsAttrEntity goodsAttrEntity2 = testName.get(v.getId());
					for (int i = 0; i < testName.size(); i++) {
						GoodsAttrEntity goodsAttrEntity1 = testName.get(i);

						if (v.getId() == i) {
							goodsAttrEntity1.setChecked(1);
							goodsAttrEntity1.setType(0);
						} else {
							goodsAttrEntity1.setChecked(2);
							goodsAttrEntity1.setType(2);
						}

						testName.set(i, goodsAttrEntity1);
					}
					// Resets and refills sb from both groups so the chosen 配件 option stays in the
					// id list.
					sb.setLength(0);
					appendSelectedAttrIds(specData1);
					appendSelectedAttrIds(specData2);
					layout_spec_1.removeAllViews();
					initLayoutView1(testName);

				}
			});

			childBtns.add(childBtn);
			// 创建水平线性布局的子控件，循环，并且设置其布局参数
			if (totoalBtns >= 5) {
				LinearLayout horizLL = new LinearLayout(this);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				horizLL.removeAllViews();
				for (TextView addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				layout_spec_1.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}

		// Adds the unfinished last row so options are never lost when the total stays below 5.
		if (!childBtns.isEmpty()) {
			LinearLayout horizLL = new LinearLayout(this);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (TextView addBtn : childBtns) {
				horizLL.addView(addBtn);
			}
			layout_spec_1.addView(horizLL);
			childBtns.clear();
		}
	}

}
