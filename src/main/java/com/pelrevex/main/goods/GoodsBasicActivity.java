/*
 * Loads goods categories and goods pages from the server and shows them in a scrolling list under
 * a horizontal category bar. It also shows the cart's item count and total price, and can start
 * checkout. Requests go out through the shared AsyncHttpClient field, and inner handler classes
 * parse the JSON replies and update the views. The field `type` tells landHandler which reply it
 * is handling, so each request sets it before posting. Many views used here (lv_goods,
 * ll_load_more, scroll_view, iv_nav_indicator, rg_nav_content, mHsv, tv_price, tv_time) are never
 * assigned in this class. initView must run before the request methods, because it creates the
 * client.
 */
package com.pelrevex.main.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.activity.OrderProveActivity;
import com.pelrevex.main.adapter.GoodsAdapter;
import com.pelrevex.main.cart.ShoppingCartActivity;
import com.pelrevex.main.entity.GoodsCateEntity;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.SyncHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBasicActivity extends BasicActivity {
	public Button addCartBtn;
	public RelativeLayout rl_cart_btn = null;
	public TextView tv_have_number = null;
	public TextView tv_goods_number_bottom = null;
	public TextView tv_total_price = null;
	public RelativeLayout goods_no_data = null;
	public LinearLayout bottom_layout = null;

	public ListView lv_goods = null;
	public ImageView btn_iv_search = null;
	public ImageView iv_goToTop = null;// 回到顶部

	/**
	 * When 1, initView also runs the superclass initView before looking up this screen's views.
	 */
	public int get_head_flag = 1;// 是否需要广告图片标识
	/**
	 * When 2, failed or successful goods replies also switch goods_no_data, lv_goods and
	 * bottom_layout visibility.
	 */
	public int goods_type = 1;// 1.全部分类的商品 2.限额商品【专区】

	public AsyncHttpClient client = null;
	public ArrayList<GoodsEntity> listData = new ArrayList<GoodsEntity>();
	public GoodsAdapter goodsAdapter = null;
	/**
	 * A value of "0" makes getGoodsCate adopt the first category it parses as the selected one.
	 */
	public String cateId = "";
	public String goods_name = "";
	/**
	 * Read by landHandler when the reply arrives, not when the request was sent: 1 is set by
	 * addToCartJson and 2 by getGoodsJson.
	 */
	public int type = 0;// 1:添加购物车，2：获取商品信息
	/**
	 * Sent as "orderbyStr". initDatas sets the default, and the price and time sort clicks replace
	 * it.
	 */
	public String orderByStr = "";
	public LinearLayout ll_load_more = null;
	public TextView more_goods = null;

	public ArrayList<GoodsCateEntity> listCate = null; // 商品顶部标菜

	public PopupWindow mModePopupWindow;
	public TextView mode_pop_text1;
	public View mModeView;
	/**
	 * totalprice and totalquantity are cached from cartHandler and passed on to the order screen
	 * by payNowHandler; they stay null until the cart totals have loaded once.
	 */
	private String totalprice;
	private String totalquantity;

	public LayoutInflater mInflater;
	public RelativeLayout rl_nav; // 导航布局
	public ImageView iv_nav_indicator;
	public RadioGroup rg_nav_content;
	public SyncHorizontalScrollView mHsv;
	public int currentIndicatorLeft = 0;
	public int indicatorWidth;
	/**
	 * Position in listCate of the category whose id equals cateId, used to offset the indicator
	 * and the scroll. It keeps its old value when no category matches.
	 */
	private int index = 0;
	public LazyScrollView scroll_view = null;

	public TextView tv_price = null;
	/**
	 * true after an ascending price sort, so the next click sorts descending; time_flag works the
	 * same way for add time, independently.
	 */
	public boolean price_flag = false;
	public TextView tv_time = null;
	public boolean time_flag = false;

	public Drawable nav_up;
	public Drawable nav_down;

	public RelativeLayout in_head = null;
	/**
	 * isBest, isNew and isHot are only sent with the goods request when they are non-null and
	 * non-empty.
	 */
	public String isBest = "";
	public String isNew = "";
	public String isHot = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * initDatas runs last, so the client exists only after all views here have been looked up.
	 */
	public void initView() {
		if (get_head_flag == 1) {
			super.initView();
		}
		rl_cart_btn = (RelativeLayout) findViewById(R.id.rl_cart_btn);
		rl_cart_btn.setOnClickListener(this);
		tv_have_number = (TextView) findViewById(R.id.tv_have_number);
		tv_goods_number_bottom = (TextView) findViewById(R.id.tv_goods_number_bottom);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		// PopupWindow
		mModeView = LayoutInflater.from(this).inflate(
				R.layout.mode_popupwindow, null);
		mode_pop_text1 = (TextView) mModeView.findViewById(R.id.mode_pop_text1);
		mode_pop_text1.setOnClickListener(this);

		initDatas();
	}

	private void initDatas() {
		// Default order before the user picks a sort; changeCate resends with whatever value is
		// current.
		orderByStr = "order by g.sort_order ASC";
		// 创建请求
		client = new AsyncHttpClient();
		// Cart totals are fetched only when the stored login flag is exactly "1".
		if ("1".equals(SharedPreference.getString(this, "login"))) {
			getInfoData();// 获取购物车信息
		}
		// 设置向上向下的图标
		nav_up = getResources().getDrawable(R.drawable.asc); // 设置图片大小
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		nav_down = getResources().getDrawable(R.drawable.desc); // 设置图片大小
		nav_down.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onClick(View v) {
		// Clicks that tools.isFastDoubleClick reports as too quick are dropped entirely.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_price: // 价格升序或者倒序
				// The first click sorts ascending with the up icon, the next descending with the
				// down icon. For example, tapping price twice sends "shop_price ASC" and then
				// "shop_price DESC", each time reloading from page 1 through changeCate.
				if (price_flag) { // 点击过一次，表示需要倒序 ASC
					tv_price.setCompoundDrawables(null, null, nav_down, null);
					price_flag = false;
					orderByStr = "order by shop_price DESC";
				} else {
					tv_price.setCompoundDrawables(null, null, nav_up, null);
					price_flag = true;
					orderByStr = "order by shop_price ASC";
				}
				changeCate();
				break;
			case R.id.tv_time: // 最新上架
				if (time_flag) { // 点击过一次，表示需要倒序 ASC
					tv_time.setCompoundDrawables(null, null, nav_down, null);
					time_flag = false;
					orderByStr = "order by g.add_time DESC";
				} else {
					tv_time.setCompoundDrawables(null, null, nav_up, null);
					time_flag = true;
					orderByStr = "order by g.add_time ASC";
				}
				changeCate();
				break;
			case R.id.rl_cart_btn:// 返回购物车
				// Sets the application's menu index to 1 and cart flag to 0 before opening the
				// cart screen.
				mApplication.setMenu_index(1);
				mApplication.setCart_turn_flag(0);
				tools.JumpToNextActivity(instance, ShoppingCartActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pay_now_button:// 立即支付
				// Logged-in users fetch the cart contents, which leads to the order screen. Others
				// get a toast and are sent to login.
				if ("1".equals(SharedPreference.getString(this, "login"))) {
					getAllCartGoods();
				} else {
					tools.ShowToastCommon(
							this,
							getResources().getString(R.string.cart_login_text),
							1);
					tools.JumpToNextActivityNot(instance, LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				break;
			}
		}
	}

	/**
	 * 从购物车获取所有的商品
	 */
	private void getAllCartGoods() {
		/* 获取参数 */
		JSONObject params = new JSONObject();
		try {
			try {
				params.put("userId", SharedPreference.getString(
						getApplicationContext(), "userId"));
				// The JSON params are encoded with tools.unicodeStr and appended as the key query
				// value. The reply is handled by payNowHandler.
				String url = "http://api.shop.example:8088/jlwApi/tdd_new_cart/selecCartList.html?key="
						+ tools.unicodeStr(params.toString());
				client.post(url, new payNowHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * 添加新的购物车
	 * 
	 * @param goodsAttrId
	 * @param quantity
	 * @param goodsId
	 */
	public void addToCartJson(String goodsAttrId, String quantity,
			String goodsId) {
		// Setting type to 1 makes landHandler toast the server message and refresh the cart totals
		// on success.
		type = 1;
		/* 获取参数 */
		JSONObject params = new JSONObject();
		try {
			try {
				params.put("goodsAttrId", goodsAttrId);// 商品属性Id
				params.put("quantity", quantity);// 商品属性数量
				params.put("userId", SharedPreference.getString(
						getApplicationContext(), "userId"));
				params.put("goodsId", goodsId);// 商品id
				String url = "http://api.shop.example:8088/jlwApi/tdd_new_cart/addCartNew.html?key="
						+ tools.unicodeStr(params.toString());
				client.post(url, new landHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * 获取某一个分类的商品
	 */
	public void getGoodsJson() {
		// Setting type to 2 makes landHandler parse the reply into listData through getGoods.
		type = 2;
		// Creates the client if none exists yet, so this can post even when initDatas has not run.
		if (client == null) {
			client = new AsyncHttpClient();
		}
		/* 获取参数 */
		JSONObject params = new JSONObject();
		try {
			try {
				params.put("orderbyStr", orderByStr);
				params.put("catId", cateId);
				params.put("pageSize", pageSize);
				// pageStart 1 means the first page. changeCate resets it to 1, and getGoods uses
				// that value to decide whether to rebind the adapter.
				params.put("pageStart", pageStart);
				params.put("goodsName", goods_name);
				if (isNew != null && !"".equals(isNew)) {
					params.put("isNew", isNew);
				}
				if (isBest != null && !"".equals(isBest)) {
					params.put("isBest", isBest);
				}
				if (isHot != null && !"".equals(isHot)) {
					params.put("isHot", isHot);
				}
				String url = "http://api.shop.example:8088/jlwApi/tdd_goods/getGcategoryGoodsInfo.html?key="
						+ tools.unicodeStr(params.toString());
				client.post(url, new landHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * 获取商品
	 * 
	 * @param jobj
	 * @throws JSONException
	 */
	public void getGoods(JSONObject jobj) throws JSONException {
		// The "result" field holds a JSON array as a string. recieve_num records how many goods
		// this page returned, and each one is appended to listData.
		JSONArray ja = new JSONArray(jobj.optString("result"));
		recieve_num = ja.length();
		for (int i = 0; i < recieve_num; i++) {
			JSONObject dataObject = (JSONObject) ja.get(i);
			GoodsEntity goods = new GoodsEntity();
			goods.setGoodsId(dataObject.optString("goodsId"));
			goods.setGoodsName(dataObject.optString("goodsName"));
			goods.setShopPrice(dataObject.optDouble("shopPrice"));
			goods.setGoodsImg(dataObject.optString("goodsImg"));
			// goodsNumber must be a numeric string; Integer.parseInt throws NumberFormatException
			// for anything else, including a missing value.
			goods.setGoodsNumber(Integer.parseInt(dataObject
					.optString("goodsNumber")));
			listData.add(goods);
		}
		// On page 1 a new adapter is bound to listData; later pages only notify the existing one.
		// For example, page 2 returning 10 items after a first page of 10 shows 20 rows. When the
		// list is still empty, nothing in the views changes.
		if (!listData.isEmpty()) {
			if (pageStart == 1) {
				goodsAdapter = new GoodsAdapter(this, listData);
				lv_goods.setAdapter(goodsAdapter);
			} else {
				goodsAdapter.notifyDataSetChanged();
			}

			if (goods_type == 2) { // 设置了限额商品
				goods_no_data.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取购物车商品数量和总价格
	 */
	public void getInfoData() {
		// Called after login and after every successful add to cart. cartHandler writes the totals
		// into the views.
		JSONObject params = new JSONObject();
		try {
			try {
				params.put("userId", SharedPreference.getString(this, "userId"));
				String url = "http://api.shop.example:8088/jlwApi/tdd_new_cart/selecTotalQuantityPrice.html?key="
						+ tools.unicodeStr(params.toString());
				client.post(url, new cartHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * 获取顶部轮播图片
	 */
	public void getImagelandJson() {
		// Uses a local client, not the field, so clearing the field in onDestroy does not affect
		// it. These params are encoded with tools.encrypt rather than tools.unicodeStr.
		AsyncHttpClient client = new AsyncHttpClient();
		/* 获取参数 */
		JSONObject params = new JSONObject();
		String url = "";
		try {
			params.put("position", "106");
			url = "http://api.shop.example:8088/jlwApi/tdd_ad/getAllByTddAd.html?key="
					+ tools.encrypt(params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandler2());
		System.gc();
	}

	/**
	 * 获取商品分类
	 */
	public void getGoodsCateJson() {
		// Sends a fixed key instead of JSON params. CatelandHandler builds the category bar from
		// the reply.
		String url = "http://api.shop.example:8088/jlwApi/tdd_gcategory/getParentIdGcategory.html?key="
				+ tools.unicodeStr("NULLKEY");
		client.post(url, new CatelandHandler());
	}

	/**
	 * 获取商品分类
	 * 
	 * @param result
	 * @throws JSONException
	 */
	private void getGoodsCate(String result) throws JSONException {
		// listCate is replaced by a new list on every call. The old list is cleared first, which
		// also empties any holder that shares its reference.
		if (listCate != null && listCate.size() > 0) { // 已经有数据了
			listCate.clear();
		}
		listCate = new ArrayList<GoodsCateEntity>();
		JSONArray ja = new JSONArray(result);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject dataObject = (JSONObject) ja.get(i);
			GoodsCateEntity cate = new GoodsCateEntity();
			cate.setCatId(dataObject.optString("catId"));
			cate.setCatName(dataObject.optString("catName"));
			// When cateId is "0", the first item takes over cateId and is selected; later items
			// then compare against that id. For example, with cateId "0" and categories 5 and 7,
			// category 5 is selected and cateId becomes "5".
			if (dataObject.optString("catId").equals(cateId)) {
				cate.setSelected(1);
			} else if ("0".equals(cateId)) {
				cateId = dataObject.optString("catId");
				cate.setSelected(1);
			} else {
				cate.setSelected(0);
			}
			// isNav and isShow must be numeric strings, or parseInt throws.
			cate.setIsNav(Integer.parseInt(dataObject.optString("isNav")));
			cate.setIsShow(Integer.parseInt(dataObject.optString("isShow")));
			listCate.add(cate);
		}
		// The list is published to the application, then the bar is rebuilt and goods are loaded
		// for the selected cateId.
		mApplication.setGoodsCate(listCate);
		initNavigationHSV();
		getGoodsJson();
	}

	/**
	 * 第一次初始化
	 */
	public void initGoodsCate() {
		// listCate must already be non-null, because initNavigationHSV reads its size.
		initNavigationHSV();
		getGoodsJson();
	}

	private void initNavigationHSV() {
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		// More than four categories gives each tab a quarter of Constants.width, otherwise a
		// third. For example, a width of 1080 with six categories gives 270 per tab.
		if (listCate.size() > 4) {
			indicatorWidth = Constants.width / 4;
		} else {
			indicatorWidth = Constants.width / 3;
		}
		cursor_Params.width = indicatorWidth;// 初始图标宽度
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, this);
		rg_nav_content.removeAllViews();
		for (int i = 0; i < listCate.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.shop_radiogroup_item, null);
			// Each radio button's id is its index in listCate, so a checked id maps straight back
			// to a category.
			rb.setId(i);
			if (cateId.equals(listCate.get(i).getCatId())) {
				index = i;// 选中的顶部分类
			}
			rb.setText(listCate.get(i).getCatName());
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		// When cateId is "0", no category was chosen, so the indicator stays at the start.
		if (!"0".equals(cateId)) {
			// iv_nav_indicator绝对位置位移至当前item下,位移动画
			TranslateAnimation animation = new TranslateAnimation(0,
					indicatorWidth * index, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			// 执行位移动画
			iv_nav_indicator.startAnimation(animation);
			// 头部滚动
			mHsv.setSmoothScrollingEnabled(true);
			// Posted so the scroll runs after the newly added buttons have been laid out.
			mHsv.post(new Runnable() {
				public void run() {
					mHsv.scrollTo(indicatorWidth * index, 0);
				}
			});
		}
	}

	/**
	 * 切换分类
	 */
	public void changeCate() {
		// goodsAdapter exists here because listData only fills through getGoods, which binds an
		// adapter on page 1.
		if (listData != null && !listData.isEmpty()) {// 已经存在数据了
			listData.clear();
			goodsAdapter.notifyDataSetChanged();
		}
		// Stores the chosen category on the application, restarts at page 1, hides the load-more
		// row, reloads goods and scrolls the page back to the top.
		mApplication.setGoods_cate_id(cateId);
		pageStart = 1;
		if (ll_load_more.getVisibility() == View.VISIBLE) {
			ll_load_more.setVisibility(View.GONE);
		}
		getGoodsJson();
		scroll_view.fullScroll(View.FOCUS_UP);
	}

	public void initModePopupWindow() {
		// The popup is built once and then reused. Each call toggles it: dismissed if showing,
		// otherwise shown under in_head, shifted to 200 pixels left of the screen's right edge.
		if (mModePopupWindow == null) {
			mModePopupWindow = new PopupWindow(mModeView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// A background drawable lets touches outside the popup close it.
			mModePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mModePopupWindow.setAnimationStyle(R.style.ModePopupAnimation);

		}

		if (mModePopupWindow.isShowing()) {
			mModePopupWindow.dismiss();
		} else {

			mModePopupWindow.showAsDropDown(in_head, Constants.width - 200, 0);
		}

	}

	class landHandler extends AsyncHttpResponseHandler {
		public void onStart() {
			super.onStart();
			// Shown only when not already visible, because add-to-cart and goods requests both use
			// this handler.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		public void onFinish() {
			super.onFinish();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(GoodsBasicActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// A rtnType of "Y" marks success; any other value shows rtnMsg as a toast.
					if ("Y".equals(jobj.optString("rtnType"))) {
						switch (type) {
						case 1:
							tools.ShowToastCommon(GoodsBasicActivity.this, jobj.optString("rtnMsg"), 0);
							// 更新购物车数量和价格
							getInfoData();
							break;
						case 2:
							getGoods(jobj);
							break;
						default:
							break;
						}
					} else {
						// Swaps the list and bottom bar for the empty-state view when goods_type
						// is 2.
						if (goods_type == 2) {// 设置了限额商品
							goods_no_data.setVisibility(View.VISIBLE);
							lv_goods.setVisibility(View.GONE);
							bottom_layout.setVisibility(View.GONE);
						}
						tools.ShowToastCommon(GoodsBasicActivity.this, jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);

		}
	}

	class landHandler2 extends AsyncHttpResponseHandler {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(GoodsBasicActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						JSONArray ja = new JSONArray(jobj.optString("result"));
						// The array has one slot per reply entry. Entries that are not shown or
						// have an empty thumb stay null, so three entries with the middle one
						// hidden give [a, null, c].
						imagesUrl = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							if (jo.optInt("ifShow") == 1
									&& !"".equals(jo.optString("thumb"))) {
								imagesUrl[i] = jo.optString("thumb");
							}
						}
						mApplication.setAdv_image(imagesUrl);
						initPlay();
					} else {
						tools.ShowToastCommon(GoodsBasicActivity.this,
								jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}

	class CatelandHandler extends AsyncHttpResponseHandler {
		public void onStart() {
			super.onStart();
			dialog.show();
		}

		public void onFinish() {
			super.onFinish();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(GoodsBasicActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// A reply whose rtnType is not "Y" is ignored without any message.
					if ("Y".equals(jobj.optString("rtnType"))) {
						getGoodsCate(jobj.optString("result"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Only this handler tells the user about a network failure.
			tools.ShowToastCommon(GoodsBasicActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	class cartHandler extends AsyncHttpResponseHandler {
		public void onStart() {
			super.onStart();
			dialog.show();
		}

		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(GoodsBasicActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						// The result string is passed through tools.SubString before being parsed
						// as a JSON object holding totalquantity and totalprice.
						JSONObject jobj2 = new JSONObject(tools.SubString(jobj.optString("result")));
						tv_have_number.setText(jobj2.optString("totalquantity"));
						totalquantity = jobj2.optString("totalquantity");
						tv_goods_number_bottom.setText(jobj2.optString("totalquantity"));
						totalprice = jobj2.optString("totalprice");
						tv_total_price.setText(jobj2.optString("totalprice"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}

	class payNowHandler extends AsyncHttpResponseHandler {
		public void onStart() {
			super.onStart();
			dialog.show();
		}

		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(GoodsBasicActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						String recIdStr = "";
						JSONArray schools = new JSONArray(jobj.optString("result"));
						// Builds a comma-joined list of cart record ids. For ids 11 and 12 it
						// builds "11,12,", and the trailing comma is removed before the string is
						// sent.
						for (int i = 0; i < schools.length(); i++) {
							JSONObject goodsObj = schools.getJSONObject(i);
							recIdStr += goodsObj.optString("recId") + ",";
						}
						// An empty cart gives an empty string, so only a toast is shown. Otherwise
						// the order screen opens and this activity finishes.
						if (!"".equals(recIdStr)) {
							mApplication.setOrder_turn_flag(1);
							Intent intent = new Intent();
							intent.setClass(GoodsBasicActivity.this, OrderProveActivity.class);
							intent.putExtra("recIdStr", recIdStr.substring(0, recIdStr.length() - 1));
							intent.putExtra("total_price", totalprice);
							intent.putExtra("total_number", totalquantity);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else {
							tools.ShowToastCommon(GoodsBasicActivity.this, "购物车中没有商品！！", 2);
						}
					} else {
						tools.ShowToastCommon(GoodsBasicActivity.this, jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared client reference. The local client in getImagelandJson is not affected.
		if (client != null) {
			client = null;
		}
		System.gc();
	}
}
