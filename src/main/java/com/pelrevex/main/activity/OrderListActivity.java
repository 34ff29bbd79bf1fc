/*
 * Shows the signed-in buyer's orders as a paged list. A row of status tabs filters the list, and
 * an order number typed into the search box can narrow it further. onCreate builds the screen at
 * once, or waits for a connectivity broadcast and builds it then. init loads the tab names and ids
 * from the application cache, or from the server through statlandHandler, then builds the tab
 * strip and requests page one. getlandJson packs status_id, pageStart, pageSize and any search
 * text into JSON and posts it; landHandler parses the reply into OrderEntity objects with their
 * goods and refreshes the adapter. Tab changes, the search button and reaching the scroll bottom
 * all reset or advance pageStart before calling getlandJson.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.OrderListAdapter;
import com.pelrevex.main.entity.OrderEntity;
import com.pelrevex.main.entity.OrderGoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单列表
 */
public class OrderListActivity extends BasicActivity {
	private RelativeLayout top_layout_left = null;// 返回按钮
	private ImageView btn_iv_text = null;// 顶部搜索按钮
	private RelativeLayout top_layout_right = null;// 顶部搜下按钮布局
	private EditText btn_tv_text = null;// 搜索关键字
	private ImageView search_image = null;// 搜索按钮

	private LazyScrollView scroll_view = null; // 滑动监听
	/**
	 * Set in onCreate and used as the toast context for network and end-of-list messages.
	 */
	public static OrderListActivity instance = null;
	/**
	 * X position where the tab indicator last came to rest, used as the start point of the next
	 * slide animation.
	 */
	private int currentIndicatorLeft = 0;
	private HorizontalScrollView mHsv; // 顶部滚动条布局
	private RadioGroup rg_nav_content; // 分类内容容器
	private ImageView iv_nav_indicator; // 动画图片
	private int indicatorWidth; // 动画图片宽度
	private LayoutInflater mInflater; // 用来导入布局

	private TextView top_title_text = null; // 标题文本
	private ListView lv_collection_list = null;// 订单列表
	private TextView not_data_text = null;// 无数据显示
	private RelativeLayout middle_layout = null; // 中间内容布局
	private OrderListAdapter orderAdapter = null;// 订单列表适配器
	private LinearLayout ll_load_more = null; // 加载更多布局
	private TextView tv_load_more_btn = null; // 加载更多显示
	private ArrayList<OrderEntity> listData = new ArrayList<OrderEntity>();
	/**
	 * "999" selects every order and "1" to "5" select the filter sets in getlandJson. init
	 * overwrites this with the "status_id" intent extra.
	 */
	private String status_id = "999";// 订单类别
	private String orderStatus = "";// 订单状态
	private String shippingStatus = "";// 配送状态
	private String payStatus = "";// 付款状态
	/**
	 * Position of the tab whose id matched status_id when the strip was built. The tab listener
	 * uses it to find the one button whose colour it resets.
	 */
	private int index = 0;// 默认选中的位置
	/**
	 * Maps each status id from the server to its name, plus "999" for the all tab. It is cached in
	 * the application by statlandHandler.
	 */
	private HashMap<String, Object> infos = new HashMap<String, Object>();
	private String[] statusName = new String[] {};
	private String[] statusId = new String[] {};
	/**
	 * 1 after a non-empty search so getlandJson adds orderSn to the request; a tab change sets it
	 * back to 0.
	 */
	private int searchFlag = 0;// 是否搜索

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_order_list);
		instance = this;
		// Without a usable connection, the receiver registered below builds the screen later. Each
		// connectivity broadcast that reports a network runs findViewById and init again.
		if (info == null || !info.isAvailable()) {
			Tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);// 网络不可用
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					if (network) {
						findViewById();
						init();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			this.registerReceiver(connectionReceiver, intentFilter);
		} else {
			findViewById();
			init();
		}
	}

	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_layout_right = (RelativeLayout) findViewById(R.id.top_layout_right);
		btn_tv_text = (EditText) findViewById(R.id.btn_tv_text);
		search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(this);

		top_title_text = (TextView) findViewById(R.id.title_text);
		lv_collection_list = (ListView) findViewById(R.id.lv_collection_list);
		not_data_text = (TextView) findViewById(R.id.not_data_text);

		middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
		mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		btn_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		btn_iv_text.setOnClickListener(this);
		ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
		tv_load_more_btn = (TextView) findViewById(R.id.tv_load_more_btn);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); // 导入布局管理器

		// Must run after rg_nav_content has been looked up above, because setListener attaches to
		// it.
		setListener();
		this.scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		this.scroll_view.getView();
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onScroll() {
			}

			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				/* 显示加载更多 */
				if (total_page > pageStart) {
					// Passing 0 keeps listData, so the next page's orders are appended. For
					// example, total_page 3 and pageStart 2 fetches page 3; at pageStart 3 the
					// end-of-list text shows instead.
					pageStart++;
					getlandJson(0);
				} else {
					ll_load_more.setVisibility(View.VISIBLE);
					tv_load_more_btn.setText(getResources().getString(R.string.list_data_null));
				}
			}
		});
	}

	/* 初始化数据 */
	private void init() {
		top_title_text.setText(getResources().getString(R.string.user_order));
		// Equality checks elsewhere put the constant first, so a null extra matches no status
		// branch rather than throwing.
		status_id = getIntent().getStringExtra("status_id");
		// With an empty cache the status request runs first, and its handler builds the tabs and
		// loads page one. Otherwise both happen here directly from the cache.
		if (mApplication.getSessStatusInfos().isEmpty()) {
			getStatusData(); // 获取分类
		} else {// 直接使用缓存的值
			initNavigationHSV();
			getlandJson(1);
		}
	}

	/* 初始化分类顶部滚动条 */
	private void initNavigationHSV() {
		// 顶部滚动条
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		// Each tab is a quarter of the screen wide, so four fit at once; a 1080 px screen gives
		// 270 px tabs.
		indicatorWidth = Constants.width / 4;
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		// Clears earlier buttons so rebuilding the strip does not duplicate tabs.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < mApplication.getSessStatusName().length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null); // 布局管理器
			// Button ids equal their positions, so findViewById(index) and getChildAt(checkedId)
			// in the listener both resolve to tab i.
			rb.setId(i);// 把循环值设置值为id
			// For "999" tab 0 is highlighted. For "1" to "5" the tab whose cached id equals
			// status_id is highlighted, enlarged and recorded in index.
			if ("999".equals(status_id)) {
				if (i == 0) {
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
				}
			} else if ("1".equals(status_id)) {// 未付款
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			} else if ("2".equals(status_id)) {// 待发货
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			} else if ("3".equals(status_id)) {// 待收货
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			} else if ("4".equals(status_id)) {// 交易成功
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			} else if ("5".equals(status_id)) {// 退货
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			}
			rb.setText(mApplication.getSessStatusName()[i]); // 在导入的资源中查找控件并且设置值
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		// Moves the indicator from 0 to indicatorWidth × index, and setFillAfter keeps it there.
		// For example, index 2 with 270 px tabs moves it 540 px. The scroll is posted so it runs
		// after the strip is laid out.
		if (!"999".equals(status_id)) { // 初始化底部动画图片的宽
			TranslateAnimation animation = new TranslateAnimation(0, indicatorWidth * index, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);// 设置动画时间
			animation.setFillAfter(true);
			iv_nav_indicator.startAnimation(animation);
			mHsv.setSmoothScrollingEnabled(true);
			mHsv.post(new Runnable() {
				public void run() {
					mHsv.scrollTo(indicatorWidth * index, 0);// TAB的个数×平均宽度
				}
			});
		}
	}

	private void setListener() {
		// 顶部RadioGroup切换监听
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is also the child position, because buttons were given ids 0, 1, 2 and
				// so on.
				if (null != rg_nav_content.getChildAt(checkedId)) {
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0, 0);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);// 设置动画时间
					animation.setFillAfter(true);
					// Only the tab highlighted when the strip was built is recoloured: black when
					// another tab is chosen, the highlight colour when it is chosen again.
					if (!"999".equals(status_id)) {
						if (checkedId != index) {
							RadioButton tempButton = (RadioButton) findViewById(index);
							tempButton.setTextColor(Color.BLACK);
						} else {
							RadioButton tempButton = (RadioButton) findViewById(index);
							tempButton.setTextColor(getResources().getColor(R.color.tourism_title_color));
						}
					} else {
						if (checkedId != 0) {
							RadioButton tempButton = (RadioButton) findViewById(0);
							tempButton.setTextColor(Color.BLACK);
						} else {
							RadioButton tempButton = (RadioButton) findViewById(0);
							tempButton.setTextColor(getResources().getColor(R.color.tourism_title_color));
						}
					}
					iv_nav_indicator.startAnimation(animation);
					scroll_view.fullScroll(View.FOCUS_UP);
					// Reads the new filter from the cached ids at the chosen position. It then
					// clears the search, the list and the paging before asking for page one.
					status_id = mApplication.getSessStatusId()[checkedId];
					searchFlag = 0;
					if (null != listData && !listData.isEmpty()) {
						listData.clear();
					}
					pageStart = 1;
					ll_load_more.setVisibility(View.GONE);
					getlandJson(1);
					// Saved after the request so the next animation starts from this tab's left
					// edge.
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too quickly after the previous one are ignored.
		if (tools.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.top_layout_left: {// 返回按钮
			setBack();
		}
			break;
		// Swaps the search icon for the search box layout.
		case R.id.btn_iv_text: {
			top_layout_right.setVisibility(View.VISIBLE);
			btn_iv_text.setVisibility(View.GONE);
		}
			break;
		case R.id.search_image: {
			// A blank search does nothing. Otherwise the typed order number is sent from page one.
			if (!btn_tv_text.getText().toString().trim().isEmpty()) {
				searchFlag = 1;
				pageStart = 1;
				getlandJson(1);
			}
		}
			break;
		case R.id.tv_load_more_btn: { // 加载更多数据
			// Same paging rule as reaching the scroll bottom, but reports the end with a toast.
			if (total_page > pageStart) { // 显示加载更多
				pageStart++;
				getlandJson(0); // 读取加载更多数据
			} else {
				Tools.ShowToastCommon(instance, getResources().getString(R.string.list_data_null), 1);
			}
		}
			break;
		default:
			break;
		}
	}

	// 获取列表信息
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
			try {
				JSONObject jobj = tools.dealData(content);
				// A page-one reply replaces whatever the list held, while later pages append to
				// it.
				if (pageStart == 1 && null != listData && listData.size() > 0) {
					listData.clear();
				}
				if (null == jobj) {
					Tools.ShowToastCommon(OrderListActivity.this, getResources().getString(R.string.data_null_text), 2);// 无数据
				} else {
					// "Y" in rtnType marks success, and the "result" string holds the order array.
					if ("Y".equals(jobj.optString("rtnType"))) { // 成功
						JSONArray ja = new JSONArray(jobj.optString("result"));
						for (int i = 0; i < ja.length(); i++) {
							ArrayList<OrderGoodsEntity> orderGoodsEntities = new ArrayList<OrderGoodsEntity>();
							JSONObject jo = (JSONObject) ja.get(i);
							String orderStatus = jo.optString("orderStatus");
							String shippingStatus = jo.optString("shippingStatus");
							String payStatus = jo.optString("payStatus");

							OrderEntity nEntity = new OrderEntity();
							nEntity.setOrderStatus(jo.optString("orderStatus"));// 订单状态
							nEntity.setShippingStatus(jo.optString("shippingStatus"));// 配送状态
							nEntity.setPayStatus(jo.optString("payStatus"));// 付款状态
							nEntity.setOrderSn(jo.optString("orderSn"));// 订单号
							String addTime = jo.optString("addTimeStr");
							nEntity.setAddTime(addTime);// 下单時間
							nEntity.setOrderId(jo.optString("orderId"));// 訂單ID
							nEntity.setOrderAmount(jo.optString("orderAmount"));// 订单总价
							// The label depends on the exact combination of order, shipping and
							// pay codes, and the listed combinations never overlap. For example,
							// order 1, shipping 0, pay 2 gives "已付款". Any other combination leaves
							// the label unset.
							if ("0".equals(orderStatus) && "0".equals(shippingStatus) && "0".equals(payStatus)) {
								nEntity.setStatusName("未确认");// 初始状态
							}
							if ("2".equals(orderStatus) && "0".equals(shippingStatus) && "0".equals(payStatus)) {
								nEntity.setStatusName("取消");
							}
							if ("1".equals(orderStatus) && "0".equals(shippingStatus) && "0".equals(payStatus)) {
								nEntity.setStatusName("确认");
							}
							if ("1".equals(orderStatus) && "0".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("已付款");// 待发货
							}
							if ("1".equals(orderStatus) && "3".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("配货中");// 待收货
							}
							if ("5".equals(orderStatus) && "1".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("已发货");
							}
							if ("5".equals(orderStatus) && "2".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("已收货");// 交易成功
							}
							if ("4".equals(orderStatus) && "0".equals(shippingStatus) && "0".equals(payStatus)) {
								nEntity.setStatusName("退货");
							}
							/** 订单明细 */
							String orderGoodsList = jo.optString("orderGoodsList"); // 订单商品列表
							// The goods list arrives as a string and is parsed here. A
							// JSONException from any order goes to the catch below, so the
							// remaining orders of that reply are not added.
							JSONArray jsa = new JSONArray(orderGoodsList);
							if (null != jsa) {
								for (int j = 0; j < jsa.length(); j++) {
									JSONObject orderGoodsObj = jsa.getJSONObject(j);
									OrderGoodsEntity orderGoodsEntity = new OrderGoodsEntity();
									orderGoodsEntity.setGoodsThumb(orderGoodsObj.optString("goodsThumb"));// 商品缩略图
									orderGoodsEntity.setGoodsName(orderGoodsObj.optString("goodsName"));// 商品名称
									orderGoodsEntity.setSpecification(orderGoodsObj.optString("specification"));// 规格
									// Quantity is read as an int, which is 0 when absent, and
									// stored as text.
									orderGoodsEntity.setQuantity(String.valueOf(orderGoodsObj.optInt("quantity")));// 数量
									orderGoodsEntity.setPrice(orderGoodsObj.optString("price"));// 单价
									orderGoodsEntities.add(orderGoodsEntity);
								}
								nEntity.setOrderGoodsEntities(orderGoodsEntities);
							}
							// Counts goods lines, not the sum of their quantities.
							nEntity.setQuantity(jsa.length());// 订单对应的商品总数
							listData.add(nEntity);
						}
						if (!listData.isEmpty()) {
							middle_layout.setVisibility(View.VISIBLE);
							not_data_text.setVisibility(View.GONE);
							if (pageStart == 1) { // 列表数据显示
								// totalCount is read only on page one. totalPage derives
								// total_page from it, and that value limits later page requests.
								recieve_num = jobj.optInt("totalCount");
								totalPage();
								orderAdapter = new OrderListAdapter(OrderListActivity.this, listData);
								lv_collection_list.setAdapter(orderAdapter);
							} else {
								// Later pages only notify the existing adapter about the appended
								// orders.
								orderAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// A failed page-one reply empties the list view and shows the no-data
						// text. A failed later page leaves the shown rows in place.
						if (pageStart == 1) {
							recieve_num = 0;
							lv_collection_list.setAdapter(null);
							middle_layout.setVisibility(View.GONE);
							not_data_text.setVisibility(View.VISIBLE);
						} else {
							orderAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed request shows a network-error toast. The dialog is still dismissed in
			// onFinish.
			Tools.ShowToastCommon(OrderListActivity.this, getResources().getString(R.string.network_timeout_back), 2);// 网络出错，请检查网络后重试
		}
	}

	/* 封装接口集合数据并读取列表信息 */
	public void getlandJson(int index) {
		// The parameter shadows the index field. Any non-zero value starts a fresh list, while 0
		// keeps the current one for appending.
		if (index != 0) { // 加载数据不加条开始位置
			listData = new ArrayList<OrderEntity>();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// Paging values are sent as strings.
			params.put("pageStart", pageStart + ""); // 开始位置
			params.put("pageSize", pageSize + "");// 每页大小
			params.put("buyerId", SharedPreference.getString(getApplicationContext(), "userId"));
			// Each tab id maps to code lists for the three statuses; "999" sends empty strings.
			// For example, "3" sends order "1,5", shipping "1,3" and pay "2", which covers the
			// "配货中" and "已发货" labels set in landHandler.
			if ("999".equals(status_id)) {
				params.put("orderStatusStr", "");// 订单状态
				params.put("shippingStatusStr", "");// 配送状态
				params.put("payStatusStr", "");// 支付状态
			} else if ("1".equals(status_id)) {// 未付款
				params.put("orderStatusStr", "0,1");// 订单状态
				params.put("shippingStatusStr", "0");// 配送状态
				params.put("payStatusStr", "0");// 支付状态
			} else if ("2".equals(status_id)) {// 待发货
				params.put("orderStatusStr", "1");// 订单状态
				params.put("shippingStatusStr", "0");// 配送状态
				params.put("payStatusStr", "2");// 支付状态
			} else if ("3".equals(status_id)) {// 待收货
				params.put("orderStatusStr", "1,5");// 订单状态
				params.put("shippingStatusStr", "1,3");// 配送状态
				params.put("payStatusStr", "2");// 支付状态
			} else if ("4".equals(status_id)) {// 交易成功
				params.put("orderStatusStr", "5");// 订单状态
				params.put("shippingStatusStr", "2");// 配送状态
				params.put("payStatusStr", "2");// 支付状态
			} else if ("5".equals(status_id)) {// 退货
				params.put("orderStatusStr", "4");// 订单状态
				params.put("shippingStatusStr", "0");// 配送状态
				params.put("payStatusStr", "0");// 支付状态
			}
			// The search adds orderSn on top of the status filter rather than replacing it.
			if (searchFlag != 0) { // 搜索关键字
				params.put("orderSn", btn_tv_text.getText().toString().trim());
			}
			// The whole parameter object is converted with Tools.unicodeStr and passed as the key
			// query parameter.
			String url = "http://api.shop.example:8088/jlwApi/tdd_new_order/getOrderList.html?key=" + Tools.unicodeStr(params.toString());
			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press of a held key, then sets the exit transition. The
		// event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 获取全部订单状态 */
	private void getStatusData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The handler below turns the reply into tab ids and names.
		String url = "http://api.shop.example:8088/jlwApi/tdd_new_order/getAllOrderStatus.html?key=" + Tools.unicodeStr("NULLKEY");
		client.post(url, new statlandHandler());
		System.gc();
	}

	class statlandHandler extends AsyncHttpResponseHandler {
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
				if (null == jobj) {
					Tools.ShowToastCommon(OrderListActivity.this, getResources().getString(R.string.data_null_text), 2);// 无数据
				} else {
					// Starts from an empty order list, because the tabs are about to be rebuilt.
					listData.clear();
					if ("Y".equals(jobj.optString("rtnType"))) { // 成功
						JSONArray provinceArray = jobj.getJSONArray("result");
						// Both arrays are one longer than the result, with slot 0 reserved for the
						// all tab ("全部", id "999").
						statusId = new String[provinceArray.length() + 1];
						statusName = new String[provinceArray.length() + 1];
						statusName[0] = "全部";
						statusId[0] = "999";
						for (int i = 0; i < provinceArray.length(); i++) {
							JSONObject object = (JSONObject) provinceArray.get(i);
							// Only the first key of each object is used, as the id, and its value
							// is used as the name. For example, {"2":"待发货"} gives id "2" and name
							// "待发货". An object with no keys leaves its slot null.
							Iterator<String> iterator = object.keys();
							if (iterator.hasNext()) {
								String key = iterator.next();
								infos.put(key, object.optString(key));
								statusId[i + 1] = key;
								statusName[i + 1] = object.optString(key);
							}
						}
						infos.put("999", "全部");
						// Caching these in the application lets later visits to this screen skip
						// the status request in init.
						mApplication.setSessStatusId(statusId);
						mApplication.setSessStatusName(statusName);
						mApplication.setSessStatusInfos(infos);
						// The tabs must exist before page one loads, because the list request uses
						// status_id and the tab listener uses the cached ids.
						initNavigationHSV();
						getlandJson(1);
					} else {
						Tools.ShowToastCommon(OrderListActivity.this, jobj.optString("rtnMsg"), 2);
					}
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
}
