/*
 * Shows the signed-in buyer's orders as a paged list, filtered by a row of status tabs. onCreate
 * binds the views and builds the tabs when the network is up; otherwise it registers a
 * connectivity receiver that does the same once a connection appears. Picking a tab sets
 * status_id, clears the list and reloads page 1. getlandJson turns status_id into three status
 * filter strings and posts the request. landHandler parses each returned order into an OrderEntity
 * in listData and binds the list to OrderAdapter. Scrolling to the bottom fetches the next page,
 * and onResume reloads page 1 each time the screen returns.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.pelrevex.main.adapter.OrderAdapter;
import com.pelrevex.main.entity.OrderEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 我的订单
 */
public class OrderActivity extends BasicActivity {

	/**
	 * Set in onCreate and used as the Context for toasts.
	 */
	public static OrderActivity instance = null;
	private RelativeLayout top_layout_left = null;// 返回
	private ImageView btn_iv_text = null;
	private RelativeLayout top_layout_right = null;
	private EditText  btn_tv_text=null;//输入订单编号

	private ImageView search_image=null;//查询	
	private LazyScrollView scroll_view = null;

	private TextView top_title_text = null;// 标题
	private ListView lv_collection_list = null;// 订单列表
	private TextView not_data_text = null;// 默认提示语
	private RelativeLayout middle_layout =null;//中间布局 显示或者隐藏用的
	private LinearLayout ll_load_more = null;//加载更多
	private TextView tv_load_more_btn = null;

	/**
	 * X position where the tab indicator currently rests; each tab animation starts from here.
	 */
	private int currentIndicatorLeft = 0;
	
	private ArrayList<OrderEntity> listData = new ArrayList<OrderEntity>();// 订单列表
	private OrderAdapter orderAdapter;
	
	private HorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private LayoutInflater mInflater;
	/**
	 * Position of the tab that matches the status_id the screen opened with; it stays 0 for status
	 * "0".
	 */
	private int index=0;
	private String status_id="0";//订单状态
	private HashMap<String, Object> infos = new HashMap<String, Object>();
	/**
	 * Parallel to statusId: statusName[i] is the label of the tab whose filter id is statusId[i].
	 */
	private String[] statusName={"全部","待付款","待发货","待收货","待评价","退货"};
	private String[] statusId={"0","1","2","3","4","5"};
	private int indicatorWidth ;
	/**
	 * When nonzero, getlandJson also sends the typed order number as orderSn; selecting a tab
	 * resets it to 0.
	 */
	private int searchFlag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_order);
		instance = this;
		// info, network and connectionReceiver are inherited fields, since this class does not
		// declare them.
		if (info != null && info.isAvailable()) {
			findViewById();
			init();
		} else {
			Tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available),
					2);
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
			registerReceiver(connectionReceiver, intentFilter);

		}
		
	}

	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);

		top_layout_right = (RelativeLayout) findViewById(R.id.top_layout_right);
		btn_tv_text = (EditText) findViewById(R.id.btn_tv_text);
		search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(this);
		search_image.setVisibility(View.GONE);

		top_title_text = (TextView) findViewById(R.id.title_text);

		lv_collection_list = (ListView) findViewById(R.id.lv_collection_list);//列表
		not_data_text = (TextView) findViewById(R.id.not_data_text);//默认显示内容
		middle_layout=(RelativeLayout) findViewById(R.id.middle_layout);

		mHsv=(HorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		
		btn_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		btn_iv_text.setOnClickListener(this);
		btn_iv_text.setVisibility(View.GONE);
		ll_load_more=(LinearLayout) findViewById(R.id.ll_load_more);
		tv_load_more_btn=(TextView) findViewById(R.id.tv_load_more_btn);
		
		mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The tab listener is attached before init adds the radio buttons, so it already covers
		// every tab once they exist.
		setListener();
		
		scroll_view=(LazyScrollView) findViewById(R.id.scroll_view);
		scroll_view.getView();
		// 设置滚动监听
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onScroll() {

			}

			@Override
			public void onBottom() {
				// total_page and pageStart are inherited; a further page is appended only while
				// pages remain, otherwise the footer shows the no-more-data text.
				if (total_page > pageStart) {
					pageStart++;
					getlandJson(0);
				} else {
					ll_load_more.setVisibility(View.VISIBLE);
					tv_load_more_btn.setText(getResources().getString(R.string.list_data_null));
				}

			}
		});
	}

	private void init() {
		top_title_text.setText(getResources().getString(R.string.user_order));
		// The caller may pass the starting tab as the "status_id" extra; without it the "0" (all)
		// tab is used.
		status_id=getIntent().getStringExtra("status_id");
		if(status_id==null){
			status_id="0";	
		}
		initStatus();//所有订单状态初始化
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts at page 1 with a fresh list, so orders changed elsewhere show up
		// when the user returns.
		pageStart=1;
		getlandJson(1);	
	}
	/**
	 * 
	* @Description: 订单状态
	 */
	private void initNavigationHSV() {
		// 重置指示器大小
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		// Each tab is a quarter of the screen wide, so four of the six tabs fit and the row
		// scrolls horizontally.
		indicatorWidth=Constants.width/4;
		cursor_Params.width=indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		rg_nav_content.removeAllViews();
		for(int i=0;i<mApplication.getSessStatusName().length;i++){
			RadioButton rb=(RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// The id equals the position, so findViewById(i) and
			// rg_nav_content.getChildAt(checkedId) both find the same tab.
			rb.setId(i);
			if("0".equals(status_id)){
				if (i==0) {
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
				}
			}else if("1".equals(status_id)){
				// Finds the tab whose id matches status_id, for example "3" gives index 3, and
				// highlights it with larger text.
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			}else if("2".equals(status_id)){
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			}else if("3".equals(status_id)){
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			}else if("4".equals(status_id)){
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			}else if("5".equals(status_id)){
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
					rb.setTextSize(16);
				}
			}
			
			rb.setText(mApplication.getSessStatusName()[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));

			rg_nav_content.addView(rb);
		}
		
		// Moves the indicator by indicatorWidth*index, for example 3 quarter-widths for status
		// "3", and scrolls the row so that tab is visible.
		if(!"0".equals(status_id)){
			//平移动画
			TranslateAnimation animation = new TranslateAnimation(0, (indicatorWidth*index), 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true); 
			//执行位移动画
			iv_nav_indicator.startAnimation(animation);	
			//执行平滑滚动
			mHsv.setSmoothScrollingEnabled(true);
			// Posted so the scroll runs after the row has been laid out.
			mHsv.post(new Runnable() {
				@Override
				public void run() {
					mHsv.scrollTo(indicatorWidth*index, 0);
				}
			});
		
		}

	}

	private void setListener() {
		
		rg_nav_content
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				if (rg_nav_content.getChildAt(checkedId) != null) {
					
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(),
							0f, 0f);
					
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					// status_id still holds the previously selected status here, because it is
					// reassigned below. Only the tab highlighted at start is recoloured: black
					// when another tab is checked, the highlight colour when it is checked again.
					if(!"0".equals(status_id)){
						if(checkedId!=index){
							RadioButton tempButton=(RadioButton) findViewById(index);
							tempButton.setTextColor(Color.BLACK);
						}else{
							RadioButton tempButton=(RadioButton) findViewById(index);
							tempButton.setTextColor(getResources().getColor(R.color.tourism_title_color));
						}
					}else{

						if(checkedId!=0){
							RadioButton tempButton=(RadioButton) findViewById(0);
							tempButton.setTextColor(Color.BLACK);
						}else{
							RadioButton tempButton=(RadioButton) findViewById(0);
							tempButton.setTextColor(getResources().getColor(R.color.tourism_title_color));
						}
					}
					
					//执行位移动画
					iv_nav_indicator.startAnimation(animation);
					//将滚动条移动到顶层
					scroll_view.fullScroll(View.FOCUS_UP);
					// Looks up the filter id by position in the shared array that initStatus
					// stored.
					status_id=mApplication.getSessStatusId()[checkedId];				

					searchFlag=0;
					if (listData != null && !listData.isEmpty()) {
						listData.clear();
					}
					pageStart=1;
					ll_load_more.setVisibility(View.GONE);
					getlandJson(1);
					//将当前的位置传入全局变量中
				currentIndicatorLeft = ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft();			
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {

		// Taps that come too fast after the previous one are ignored.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_load_more_btn:
				if (total_page > pageStart) {
					pageStart++;
					getlandJson(0);
				} else {
					Tools.ShowToastCommon(instance, getResources().getString(R.string.list_data_null),
							1);
				}
				break;		
			case R.id.top_layout_left:
				setBack();
				break;
			case R.id.btn_iv_text:
				// Shows the top-right area holding the order-number field and hides the icon that
				// opened it.
				top_layout_right.setVisibility(View.VISIBLE);
				btn_iv_text.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The parameter hides the field of the same name. A nonzero value starts a new list for a
	 * first-page load; 0 keeps listData, so the next page is appended to the list the adapter
	 * already holds.
	 */
	public  void getlandJson(int index) {
		if (index != 0) {
			listData = new ArrayList<OrderEntity>();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		 
		JSONObject params = new JSONObject();
		
		try {
			params.put("pageStart", "" + pageStart);
			params.put("pageSize", "" + pageSize);
			params.put("buyerId", SharedPreference.getString(getApplicationContext(),"userId"));
			
			// Each tab maps to an order, shipping and payment status filter. For example "2" sends
			// orderStatusStr "0,1,5", shippingStatusStr "0,3,5" and payStatusStr "2"; "0" sends
			// empty strings for all three.
			if("0".equals(status_id)){
				params.put("orderStatusStr", "");
				params.put("shippingStatusStr", "");
				params.put("payStatusStr", "");
			}else if("1".equals(status_id)){
				params.put("orderStatusStr", "0,1");
				params.put("shippingStatusStr", "0");
				params.put("payStatusStr", "0");
			}else if("2".equals(status_id)){
				params.put("orderStatusStr", "0,1,5");
				params.put("shippingStatusStr", "0,3,5");
				params.put("payStatusStr", "2");
			}else if("3".equals(status_id)){
				params.put("orderStatusStr", "5");
				params.put("shippingStatusStr", "1");
				params.put("payStatusStr", "2");
			}else if("4".equals(status_id)){
				params.put("orderStatusStr", "5");
				params.put("shippingStatusStr", "2");
				params.put("payStatusStr", "2");
			}else if("5".equals(status_id)){
				params.put("orderStatusStr", "4");
				params.put("shippingStatusStr", "0");
				params.put("payStatusStr", "0");
			}
			if (searchFlag!=0) {//包含订单号
				params.put("orderSn", btn_tv_text.getText().toString().trim());
			}
			// The whole parameter object goes in a single key query parameter, after conversion by
			// Tools.unicodeStr.
			String url = "http://www.shop.example:8088/jlwApi/tdd_new_order/getOrderList.html?key=" + Tools.unicodeStr(params.toString());
			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			System.gc();
		}
	}

	/**
	 * Handles the order list response. The inherited progress dialog stays up from onStart until
	 * onFinish.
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
			/*
			 * 获取订单列表的网络请求返回成功处理函数
			 */
			Log.d("tag", "onSuccess: " + content);
			try {
				// tools.dealData returns null when it cannot produce an object from the response,
				// and the user then gets a no-data toast.
				JSONObject jobj = tools.dealData(content);
				LogUtils.e("content" + content);
				if (jobj == null) {
					Tools.ShowToastCommon(OrderActivity.this, getResources().getString(R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {//rtnType:Y 操作成功
						JSONArray ja = new JSONArray(jobj.optString("result"));
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							String orderStatus=jo.optString("orderStatus");
							String shippingStatus=jo.optString("shippingStatus");
							String payStatus=jo.optString("payStatus");
							OrderEntity nEntity = new OrderEntity();
							nEntity.setOrderStatus(jo.optString("orderStatus"));//orderStatus
							nEntity.setShippingStatus(jo.optString("shippingStatus"));//shippingStatus
							nEntity.setPayStatus(jo.optString("payStatus"));//payStatus
							nEntity.setOrderSn(jo.optString("orderSn"));//orderSn
							String addTime=jo.optString("addTimeStr");//addTime
							nEntity.setAddTime(addTime);
							nEntity.setOrderId(jo.optString("orderId"));//orderId
							LogUtils.e("orderId = " + nEntity.getOrderId());
							nEntity.setOrderAmount(jo.optString("orderAmount"));//orderAmount
							
							// The checks run in order and a later match overwrites an earlier
							// label. For example orderStatus "1", shippingStatus "0", payStatus
							// "2" passes only the third check and gets "待发货". A combination that
							// matches none leaves the status name unset.
							if(("1".equals(orderStatus)||"0".equals(orderStatus))&&"0".equals(shippingStatus)&&"0".equals(payStatus)){
								nEntity.setStatusName("待付款");
							}
							if("2".equals(orderStatus)){
								nEntity.setStatusName("已取消");
							}
							if(("0".equals(orderStatus)||"1".equals(orderStatus))&&("0".equals(shippingStatus)||"3".equals(shippingStatus))&&"2".equals(payStatus)){
								nEntity.setStatusName("待发货");
							}
							if("5".equals(orderStatus)&&"1".equals(shippingStatus)&&"2".equals(payStatus)){
								nEntity.setStatusName("待收货");
							}
							if("5".equals(orderStatus)&&"5".equals(shippingStatus)&&"2".equals(payStatus)){
								nEntity.setStatusName("待收货");
							}
							if("1".equals(orderStatus)&&"5".equals(shippingStatus)&&"2".equals(payStatus)){
								nEntity.setStatusName("待收货");
							}
							if("4".equals(orderStatus)&&"0".equals(shippingStatus)&&"0".equals(payStatus)){
								nEntity.setStatusName("退货");
							}
							if("5".equals(orderStatus)&&"2".equals(shippingStatus)&&"2".equals(payStatus)){
								nEntity.setStatusName("待评价");
							}
							
							listData.add(nEntity);
						}
						// An empty successful page changes nothing on screen.
						if (!listData.isEmpty()) {
							middle_layout.setVisibility(View.VISIBLE);
							not_data_text.setVisibility(View.GONE);
							// On the first page the total count is stored before totalPage() runs,
							// and a new adapter is bound. Later pages only refresh the existing
							// adapter, which shares listData.
							if (pageStart == 1) {
								recieve_num = jobj.optInt("totalCount");
								totalPage();
								orderAdapter = new OrderAdapter(OrderActivity.this, listData);
								lv_collection_list.setAdapter(orderAdapter);
							} else {
								orderAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// A non-Y reply on page 1 clears the list and shows the empty-state text;
						// on later pages the rows already shown stay.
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
			Tools.ShowToastCommon(OrderActivity.this, getResources().getString(R.string.network_timeout_back),
					2);
		}

	}
	
	/**
	 * Stores the tab ids, labels and code-to-label map in mApplication, then builds the tabs. The
	 * tab builder and the tab listener read the arrays back from there, so this must run first.
	 */
	private void initStatus(){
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
