/*
 * Shows the signed-in buyer's orders in a paged list, filtered by a scrollable row of status tabs.
 * onCreate sets up views and data only when a network is available; otherwise it registers a
 * connectivity receiver that does the same setup once a connection returns. init reads the
 * starting status from the intent, and initStatus stores the status arrays on mApplication before
 * initNavigationHSV builds the tabs from them. Tab changes, reaching the bottom of the scroll view
 * and the load-more button all call getlandJson, and landHandler parses each reply into listData
 * and binds or refreshes the adapter. The pageStart, status_id and listData fields are shared by
 * all of these paths, so every fresh load resets pageStart to 1 before requesting.
 */
package com.pelrevex.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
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
import com.pelrevex.main.entity.OrderEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: OrderNewActivity.java
 * @Description: 我的订单
 */
public class OrderNewActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;// 顶部 左边
	private ImageView btn_iv_text = null;// 顶部 右边
	private RelativeLayout top_layout_right = null;// 顶部右边 BTN
	private EditText btn_tv_text = null;
	private ImageView search_image = null;// 搜索图标

	private LazyScrollView scroll_view = null;// 滚动组件
	/**
	 * Left x of the tab the indicator last moved to. The next tab animation starts here, and
	 * setListener updates it after each change.
	 */
	private int currentIndicatorLeft = 0;

	private TextView top_title_text = null;
	private ListView lv_collection_list = null;

	private TextView not_data_text = null;
	private RelativeLayout middle_layout = null;

	private LinearLayout ll_load_more = null;
	private TextView tv_load_more_btn = null;

	/**
	 * Replaced by a new list when getlandJson is called with a nonzero argument, and appended to
	 * by landHandler. The adapter is built on page 1 around this same list, so later pages only
	 * need notifyDataSetChanged.
	 */
	private ArrayList<OrderEntity> listData = new ArrayList<OrderEntity>();
	/**
	 * One of "0" to "5", matching an entry of statusId. It chooses both the highlighted tab and
	 * the filter that getlandJson sends.
	 */
	private String status_id = "0";// 获取上个Activity的状态id
	/**
	 * Position of the tab preselected from status_id, set in initNavigationHSV. It gives the
	 * indicator offset and is the tab whose colour setListener resets.
	 */
	private int index = 0;// 状态指示器图片索引id

	/**
	 * Keys "0" to "6" with their own labels. The map is only handed to mApplication and is not
	 * read in this class.
	 */
	private HashMap<String, Object> infos = new HashMap<String, Object>(); // 状态Map
	/**
	 * Parallel to statusId: position i of each array describes tab i, and i also becomes that
	 * tab's view id.
	 */
	private String[] statusName = { "全部", "待付款", "待发货", "待收货", "待评价", "退货" }; // 状态名称数组
	private String[] statusId = { "0", "1", "2", "3", "4", "5" }; // 状态ID数组
	/**
	 * When nonzero, getlandJson adds the text of btn_tv_text as orderSn. A tab change sets it back
	 * to 0.
	 */
	private int searchFlag = 0;// 0:不搜索 1：搜索
	private int pay_index = 2;// 初始值
	private boolean flag = false;
	private LinearLayout noneDataLinearLayout = null;// 无数据展示
	private String selectPayTypeFlag = "";// 选择支付方式标识
	private HorizontalScrollView mHsv;// 顶部滚动条
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;// 图片滚动指针
	/**
	 * A quarter of Constants.width. It is also the width of every tab, so tab i starts at
	 * indicatorWidth * i.
	 */
	private int indicatorWidth;

	private OrderNewAdapter orderAdapter;

	/**
	 * Set in onCreate and used as the toast context.
	 */
	public static OrderNewActivity instance = null;

	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到实例对象
		setContentView(R.layout.user_order);
		instance = this;
		// Views and data are set up only with a usable connection; otherwise a toast is shown and
		// setup waits for a connectivity broadcast.
		if (info != null && info.isAvailable()) {
			findViewById();
			init();
		} else {
			tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);
			// 更新界面显示数据的广播接收器
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Runs on every CONNECTIVITY_ACTION broadcast. Each time the network is
					// reported available, views are bound again and the tabs are rebuilt.
					network = isNetworkAvailable(context);
					if (network == true) {
						findViewById();
						init();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}
	}

	/**
	 * @Title: findViewById
	 * @Description: 控件初始化
	 */
	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_layout_right = (RelativeLayout) findViewById(R.id.top_layout_right);

		btn_tv_text = (EditText) findViewById(R.id.btn_tv_text);
		search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(this);
		search_image.setVisibility(View.GONE);

		top_title_text = (TextView) findViewById(R.id.title_text);

		lv_collection_list = (ListView) findViewById(R.id.lv_collection_list);
		not_data_text = (TextView) findViewById(R.id.not_data_text);

		middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);

		mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);

		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);

		btn_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		btn_iv_text.setOnClickListener(this);
		btn_iv_text.setVisibility(View.GONE);

		noneDataLinearLayout = (LinearLayout) findViewById(R.id.ll_order_list_none_data);

		ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
		tv_load_more_btn = (TextView) findViewById(R.id.tv_load_more_btn);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must come after rg_nav_content is found, because setListener attaches the tab listener
		// to it.
		setListener();

		// 选择支付方式标识
		if (getIntent().getStringExtra("selectPayTypeFlag") != null) {
			selectPayTypeFlag = getIntent().getStringExtra("selectPayTypeFlag");
		}

		// 滚动事件监听器
		scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		scroll_view.getView();
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onScroll() {
			}

			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				// Loads the next page in append mode while pages remain. For example, with
				// total_page 3 and pageStart 2 it requests page 3; at pageStart 3 it shows the
				// end-of-list text in the footer instead.
				if (total_page > pageStart) {
					pageStart = pageStart + 1;
					getlandJson(0);
				} else {
					ll_load_more.setVisibility(View.VISIBLE);
					tv_load_more_btn.setText(getResources().getString(R.string.list_data_null));
				}
			}
		});
		// Each payment outcome is only logged; no list refresh follows here.
		paymentCallback = new PaymentCallback() {
			@Override
			public void payFailed() {
				// 支付失败
				LogUtils.e("payFailed");
			}

			@Override
			public void paySuccess() {
				// 支付成功
				LogUtils.e("paySuccess");
			}

			@Override
			public void payCancel() {
				// 支付取消
				LogUtils.e("payCancel");
			}
		};
	}

	/**
	 * @Title: init
	 * @Description: 数据初始化
	 */
	private void init() {
		top_title_text.setText(getResources().getString(R.string.user_order));
		top_title_text.setTextColor(Color.BLACK);

		// A missing extra falls back to "0", the first tab.
		status_id = this.getIntent().getStringExtra("status_id");
		if (status_id == null) {
			status_id = "0";
		}
		initStatus();
	}

	public class RequestCode {
		public static final int RESULT_SET_ADDR = 1;
		public static final int RESULT_PAY = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 第一次进入或者刷新的时候删除原有数据
		listData.clear();
		pageStart = 1;
		getlandJson(1);

		selectPayTypeFlag = getIntent().getStringExtra("selectPayTypeFlag");
	}

	/**
	 * @Title: initNavigationHSV
	 * @Description: 初始化Tab栏
	 */
	private void initNavigationHSV() {
		// 得到Indicator的LayoutParams
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();

		// Indicator的宽度固定为屏幕宽度的四分之一
		indicatorWidth = Constants.width / 4;
		// For example, a width of 1080 gives 270 px per tab, so six tabs need 1620 px and the row
		// scrolls inside mHsv.
		cursor_Params.width = indicatorWidth;
		// 重新设置Indicator的宽度
		iv_nav_indicator.setLayoutParams(cursor_Params);

		// init can run more than once through the connectivity receiver, so old tabs are removed
		// before new ones are added.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < mApplication.getSessStatusName().length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// Using the position as the id means checkedId in setListener works as a child index
			// and as an index into getSessStatusId, and findViewById(index) finds the tab.
			rb.setId(i);
			// For "0", only tab 0 is highlighted and index stays 0. For the other statuses, the
			// tab whose id equals status_id is highlighted, enlarged to 16 and recorded in index.
			// The five non-zero branches do the same thing.
			if ("0".equals(status_id)) {
				if (i == 0) {
					rb.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
				}
			} else if ("1".equals(status_id)) {
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
					rb.setTextSize(16);
				}
			} else if ("2".equals(status_id)) {
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
					rb.setTextSize(16);
				}
			} else if ("3".equals(status_id)) {
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
					rb.setTextSize(16);
				}
			} else if ("4".equals(status_id)) {
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
					rb.setTextSize(16);
				}
			} else if ("5".equals(status_id)) {
				if (status_id.equals(mApplication.getSessStatusId()[i])) {
					index = i;
					rb.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
					rb.setTextSize(16);
				}
			}

			rb.setText(mApplication.getSessStatusName()[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);

		}
		if (!"0".equals(status_id)) {
			// Example: status_id "3" gives index 3, so with 270 px tabs the indicator slides from
			// 0 to 810 and setFillAfter keeps it there.
			TranslateAnimation animation = new TranslateAnimation(0, indicatorWidth * index, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			iv_nav_indicator.startAnimation(animation);
			mHsv.setSmoothScrollingEnabled(true);
			// Posting defers the scroll until after layout, when the scroll view knows its content
			// width.
			mHsv.post(new Runnable() {
				@Override
				public void run() {
					mHsv.scrollTo(indicatorWidth * index, 0);
				}
			});
		}

	}

	/**
	 * @Title: setListener
	 * @Description: Tab被选中时，作出相应的操作
	 */
	private void setListener() {
		this.rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Because ids equal positions, only a checked id within the tab count passes this
				// check.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// Slides from the previous tab's left edge to the left edge of the newly
					// checked tab.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0, 0);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					// In code, text colour is only ever set on the tab highlighted when the tabs
					// were built (index, or 0 for status "0"). It turns black when another tab is
					// checked and is highlighted again when it is checked itself.
					if (!"0".equals(status_id)) {
						if (checkedId != index) {
							RadioButton tempButton = (RadioButton) findViewById(index);
							tempButton.setTextColor(Color.BLACK);

						} else {
							RadioButton tempButton = (RadioButton) findViewById(index);
							tempButton.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
						}
					} else {
						if (checkedId != 0) {
							RadioButton tempButton = (RadioButton) findViewById(0);
							tempButton.setTextColor(Color.BLACK);

						} else {
							RadioButton tempButton = (RadioButton) findViewById(0);
							tempButton.setTextColor(getResources().getColor(R.color.btn_highlight_color_new));
						}

					}
					// 执行the indicator滚动动画
					iv_nav_indicator.startAnimation(animation);

					// 滚动置顶
					scroll_view.fullScroll(View.FOCUS_UP);

					// The new filter takes effect here: status from the checked position, search
					// off, list emptied, pageStart reset, footer hidden, then page 1 requested.
					status_id = mApplication.getSessStatusId()[checkedId];
					searchFlag = 0;
					if (listData != null && listData.isEmpty() == false) {
						listData.clear();
					}
					pageStart = 1;

					ll_load_more.setVisibility(View.GONE);
					getlandJson(1);
					// Stored after the animation starts so that the next tab change animates from
					// this tab.
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
				}
			}
		});
	}

	/**
	 * @Title: onClick
	 * @Description: 控件点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		// Rapid repeated clicks are ignored.
		if (tools.isFastDoubleClick() == false) {
			switch (v.getId()) {
			case R.id.tv_load_more_btn:
				if (total_page > pageStart) {
					pageStart = pageStart + 1;
					getlandJson(0);
				} else {
					tools.ShowToastCommon(instance, getResources().getString(R.string.list_data_null), 1);
				}
				break;

			case R.id.top_layout_left:// 返回
				setBack();
				break;
			case R.id.btn_iv_text:
				// 右侧按钮
				top_layout_right.setVisibility(View.VISIBLE);
				btn_iv_text.setVisibility(View.GONE);
				break;
			case R.id.new_concle_text:
				// 取消
				Integer tagPosition = (Integer) v.getTag();
				if (listData != null && listData.size() > 0) {
					orderIdCancel = listData.get(tagPosition).getOrderId();
					OrderStatusCancel = listData.get(tagPosition).getOrderStatus();
					shippingStatusCancel = listData.get(tagPosition).getShippingStatus();
					payStatusCancel = listData.get(tagPosition).getPayStatus();
					getlandJsonCancel();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The order picked for cancellation. onClick sets these fields right before calling
	 * getlandJsonCancel, which reads them.
	 */
	private String orderIdCancel;
	private String OrderStatusCancel;
	private String shippingStatusCancel;
	private String payStatusCancel;

	/**
	 * @Title: getlandJsonCancel
	 * @Description:取消
	 * @return: void
	 */
	private void getlandJsonCancel() {
		String url = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// The order id is put in the request only when the order, shipping and pay statuses
			// are all "0".
			if ("0".equals(OrderStatusCancel) && "0".equals(shippingStatusCancel) && "0".equals(payStatusCancel)) {
				params.put("orderId", orderIdCancel);
				// As in getlandJson, the JSON parameters pass through tools.unicodeStr and are
				// sent as the key query value.
				url = "http://shop.example:8088/api/tdd_order/deleteOrderByOrderId.html?key="
						+ tools.unicodeStr(params.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandlerCancel());
		System.gc();
	}

	// 请求
	/**
	 * @Title: getlandJson
	 * @Description: 访问服务器
	 * @Param @param index 第一次请求=1
	 * @return void
	 */
	public void getlandJson(int index) {
		// Nonzero means a fresh load into a new list; 0 means paging, which appends to the current
		// list. The parameter hides the field of the same name.
		if (index != 0) {
			listData = new ArrayList<OrderEntity>();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("pageStart", "" + pageStart);
			params.put("pageSize", "" + pageSize);

			params.put("buyerId", SharedPreference.getString(getApplicationContext(), "userId"));
			// Each tab sends comma-separated code lists for order, shipping and pay status, and
			// "0" sends empty strings. For example, tab "2" asks for order status 0, 1 or 5,
			// shipping status 0, 3 or 5, and pay status 2.
			if ("0".equals(status_id)) {// 全部
				params.put("orderStatusStr", "");
				params.put("shippingStatusStr", "");
				params.put("payStatusStr", "");
			} else if ("1".equals(status_id)) {// 待付款
				params.put("orderStatusStr", "0,1");
				params.put("shippingStatusStr", "0");
				params.put("payStatusStr", "0");
			} else if ("2".equals(status_id)) {// 待发货
				params.put("orderStatusStr", "0,1,5");
				params.put("shippingStatusStr", "0,3,5");
				params.put("payStatusStr", "2");
			} else if ("3".equals(status_id)) {// 待收货
				params.put("orderStatusStr", "5");
				params.put("shippingStatusStr", "1");
				params.put("payStatusStr", "2");
			} else if ("4".equals(status_id)) {// 待评论
				params.put("orderStatusStr", "5");
				params.put("shippingStatusStr", "2");
				params.put("payStatusStr", "2");
			} else if ("5".equals(status_id)) {// 退货
				params.put("orderStatusStr", "4");
				params.put("shippingStatusStr", "0");
				params.put("payStatusStr", "0");
			}

			if (searchFlag != 0) {
				params.put("orderSn", btn_tv_text.getText().toString().trim());
			}

			String url = "http://shop.example:8088/api/tdd_new_order/getOrderList.html?key="
					+ tools.unicodeStr(params.toString());
			// The request runs asynchronously, and the results arrive in landHandler.
			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	/**
	 * When rtnType is "Y", the server's rtnMsg is shown and page 1 is reloaded into a new list.
	 * Any other reply shows rtnMsg as a toast, and an unparsable reply shows the no-data toast.
	 */
	class landHandlerCancel extends AsyncHttpResponseHandler {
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
			JSONObject jobj = tools.dealData(content);
			if (jobj == null) {
				tools.ShowToastCommon(OrderNewActivity.this, getResources().getString(R.string.data_null_text), 2);
			} else {
				if ("Y".equals(jobj.optString("rtnType"))) {
					// 更新成功
					tools.ShowToastCommon(OrderNewActivity.this, jobj.optString("rtnMsg"), 0);
					pageStart = 1;
					getlandJson(1);
				} else {
					tools.ShowToastCommon(OrderNewActivity.this, jobj.optString("rtnMsg"), 2);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(OrderNewActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	/**
	 * Shows the loading dialog for the life of each list request and fills listData from the
	 * reply.
	 */
	class landHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// 发起http请求前，显示加载框
			dialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// 请求结束，关闭加载框
			dialog.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(OrderNewActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						// result is read as a string and then parsed into an array.
						JSONArray ja = new JSONArray(jobj.optString("result"));
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							OrderEntity nEntity = new OrderEntity();
							String orderStatusStr = jo.optString("orderStatusStr");
							String orderStatus = jo.optString("orderStatus");
							String shippingStatus = jo.optString("shippingStatus");
							String payStatus = jo.optString("payStatus");
							String addTime = jo.optString("addTimeStr");
							nEntity.setAddTime(addTime);
							nEntity.setOrderStatusStr(orderStatusStr);

							// getJSONObject and getJSONArray throw when map or orderGoodsList is
							// missing. The catch below then ends the whole page: orders added
							// earlier stay in listData, but no view is updated.
							JSONObject map = jo.getJSONObject("map");
							String orderAmount = map.optString("orderAmount");
							nEntity.setNew_orderAmount(orderAmount);
							JSONArray orderGoodsList = map.getJSONArray("orderGoodsList");
							nEntity.setOrderStatus(orderStatus);
							nEntity.setShippingStatus(shippingStatus);
							nEntity.setPayStatus(payStatus);
							nEntity.setOrderSn(jo.optString("orderSn"));
							nEntity.setOrderId(jo.optString("orderId"));

							if (orderGoodsList != null || orderGoodsList.length() > 0) {
								OrderBean order;
								JSONObject jsonObject;
								List<OrderBean> list = new ArrayList<OrderBean>();
								for (int j = 0; j < orderGoodsList.length(); j++) {
									jsonObject = orderGoodsList.getJSONObject(j);
									order = new OrderBean();
									order.setGoodsThumb(jsonObject.optString("goodsThumb"));
									order.setPrice(jsonObject.optString("price"));
									order.setGoodsName(jsonObject.optString("goodsName"));
									order.setQuantity(jsonObject.optInt("quantity"));
									order.setGoodsImage(jsonObject.optString("goodsImage"));
									list.add(order);
								}
								nEntity.setList(list);
							}
							// The label is chosen from the three status codes. The checks run in
							// order, so a later match overwrites an earlier one, and combinations
							// that match none leave the label unset. For example, order 5,
							// shipping 2 and pay 2 gets "待评价".
							if (("1".equals(orderStatus) || "0".equals(orderStatus)) && "0".equals(shippingStatus)
									&& "0".equals(payStatus)) {
								nEntity.setStatusName("待付款");
							}
							if ("2".equals(orderStatus)) {
								nEntity.setStatusName("已取消");
							}
							if (("0".equals(orderStatus) || "1".equals(orderStatus))
									&& ("0".equals(shippingStatus) || "3".equals(shippingStatus)) && "2".equals(payStatus)) {
								nEntity.setStatusName("待发货");
							}
							if ("5".equals(orderStatus) && "1".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("待收货");
							}
							if ("5".equals(orderStatus) && "5".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("待收货");
							}
							if ("1".equals(orderStatus) && "5".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("待收货");
							}

							if ("4".equals(orderStatus) && "0".equals(shippingStatus) && "0".equals(payStatus)) {
								nEntity.setStatusName("退货");
							}
							if ("5".equals(orderStatus) && "2".equals(shippingStatus) && "2".equals(payStatus)) {
								nEntity.setStatusName("待评价");
							}
							listData.add(nEntity);
						}

						// On page 1, totalCount is stored and totalPage() is called before a new
						// adapter is bound to listData. Later pages only notify the existing
						// adapter.
						if (listData.isEmpty() == false) {
							middle_layout.setVisibility(View.VISIBLE);
							not_data_text.setVisibility(View.GONE);
							if (pageStart == 1) {
								recieve_num = jobj.optInt("totalCount");// 记录下数据总数
								totalPage();
								orderAdapter = new OrderNewAdapter(OrderNewActivity.this, listData,OrderNewActivity.this);
								lv_collection_list.setAdapter(orderAdapter);
							} else {
								orderAdapter.notifyDataSetChanged();
							}
							noneDataLinearLayout.setVisibility(View.GONE);
						} else {
							// On page 1 an empty result detaches the adapter and shows the
							// empty-text view.
							if (pageStart == 1) {
								recieve_num = 0;
								lv_collection_list.setAdapter(null);
								middle_layout.setVisibility(View.GONE);
								not_data_text.setVisibility(View.VISIBLE);
							} else {
								orderAdapter.notifyDataSetChanged();
							}
							noneDataLinearLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// A reply whose rtnType is not "Y" only reveals the no-data layout and
						// leaves the list as it is.
						noneDataLinearLayout.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(OrderNewActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	/**
	 * The arrays must be stored on mApplication first, because initNavigationHSV reads them back
	 * through getSessStatusName and getSessStatusId.
	 */
	private void initStatus() {
		infos.put("0", "全部");
		infos.put("1", "待付款");
		infos.put("2", "已付款");
		infos.put("3", "待发货");
		infos.put("4", "待收货");
		infos.put("5", "已完成");
		infos.put("6", "退货");
		mApplication.setSessStatusId(statusId);
		mApplication.setSessStatusName(statusName);
		mApplication.setSessStatusInfos(infos);
		initNavigationHSV();
	}
}
