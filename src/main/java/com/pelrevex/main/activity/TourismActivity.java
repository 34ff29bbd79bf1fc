/*
 * Travel goods screen with two tabs. Tab 0 loads recommended goods in a single request. Tab 1 is a
 * paged list that loads more when the scroll view reaches its bottom. Views are looked up and the
 * first request sent only once the network is available, either at once or when a later
 * connectivity broadcast reports it. getlandJson builds the parameter JSON, runs it through
 * tools.encrypt and posts it. landHandler turns the "result" array into TourismEntity objects in
 * listData, builds the adapter on page 1 and only notifies it on later pages.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.TourismAdapter;
import com.pelrevex.main.entity.TourismEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要旅游界面
 */
public class TourismActivity extends BasicActivity{

	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private LinearLayout top_layout_right = null;
	private Button radio_button0 = null;
	private View radio_line0 = null;
	private Button radio_button1 = null;
	private View radio_line1 = null;

	private LazyScrollView scroll_view = null;
	private ListView lv_collection_list = null;
	private LinearLayout ll_load_more = null;
	private TextView tv_load_more_btn = null;
	private RelativeLayout middle_layout;

	/**
	 * A tab switch replaces this with a new list. The page-1 response then builds a fresh adapter
	 * over the new instance.
	 */
	private ArrayList<TourismEntity> listData = new ArrayList<TourismEntity>();
	private TourismAdapter tourismAdapter;
	/**
	 * 0 is the recommendation tab and 1 the paged tab. The value picks the request URL and whether
	 * reaching the bottom loads more.
	 */
	private int tourism_index = 0;
	/**
	 * Kept in a field so that selecting tab 1 can reattach it after onBottom has detached it.
	 */
	private LazyScrollView.OnScrollListener scrollListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		setContentView(R.layout.tourism_layout);

		// info comes from BasicActivity. Without a usable connection, setup waits for a
		// connectivity broadcast.
		if(info != null && info.isAvailable()){
			findViewById();
			init();

		}else{
			Tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);
			// Each connectivity broadcast that finds a network runs findViewById and init again,
			// so setup and the first request can repeat.
			connectionReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					if(network){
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
		top_layout_left = (RelativeLayout)findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView)findViewById(R.id.title_text);
		lv_collection_list = (ListView)findViewById(R.id.lv_collection_list);
		
		radio_button0 = (Button)findViewById(R.id.radio_button0);
		radio_button0.setOnClickListener(this);
		radio_line0 = (View)findViewById(R.id.radio_line0);
		radio_button1 = (Button)findViewById(R.id.radio_button1);
		radio_button1.setOnClickListener(this);
		radio_line1 = (View)findViewById(R.id.radio_line1);
		
		top_layout_right = (LinearLayout)findViewById(R.id.top_layout_right);
		top_layout_right.setOnClickListener(this);
		middle_layout = (RelativeLayout)findViewById(R.id.middle_layout);

		ll_load_more = (LinearLayout)findViewById(R.id.ll_load_more);
		tv_load_more_btn = (TextView)findViewById(R.id.tv_load_more_btn);

		scroll_view = (LazyScrollView)findViewById(R.id.scroll_view);
		scroll_view.getView();
		scrollListener = new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onScroll() {
			}

			@Override
			public void onBottom() {
				if(tourism_index == 1){
					// recieve_num is the size of the last response. A full page means more may
					// exist: with pageSize 20, receiving 20 loads the next page, while receiving 7
					// stops paging and shows the end-of-list text.
					if(recieve_num >= pageSize){
						pageStart++;
						getlandJson();
					}else{
						// Removing the listener stops further bottom events until tab 1 is
						// selected again.
						scroll_view.setOnScrollListener(null);
						ll_load_more.setVisibility(View.VISIBLE);
						tv_load_more_btn.setText(getResources().getString(R.string.list_data_null));
					}
				}
			}
		};
		scroll_view.setOnScrollListener(scrollListener);
	}

	private void init(){
		top_title_text.setText(getResources().getString(R.string.menu_tourism_text));
		// Only tab 0's underline is shown at start.
		radio_line1.setBackground(null);
		mApplication.setTourism_flag(0);		
		getlandJson();
	}
	
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored, so one tap does not start two requests or jumps.
		if(!tools.isFastDoubleClick()){
			switch(v.getId()){
			case R.id.top_layout_left:
				goBack();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case R.id.top_layout_right:
				Tools.JumpToNextActivity(this, TourismSearchActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.radio_button0://旅游推荐
				tourism_index = 0;
				pageStart = 1;
				radio_line0.setBackgroundResource(R.drawable.tourism_btn_line_color);
				radio_line1.setBackground(null);
				// The new list is not bound yet. The old rows stay on screen until the page-1
				// response builds an adapter over this list.
				listData = new ArrayList<TourismEntity>();
				getlandJson();
				break;
			case R.id.radio_button1:
				tourism_index = 1;
				pageStart = 1;
				// The listener is reattached because onBottom may have removed it after a short
				// page.
				scroll_view.setOnScrollListener(scrollListener);
				ll_load_more.setVisibility(View.GONE);
				radio_line1.setBackgroundResource(R.drawable.tourism_btn_line_color);
				radio_line0.setBackground(null);
				listData = new ArrayList<TourismEntity>();
				getlandJson();
				break;
			}
		}
	}

	/** 获取查询旅游数据*/
	private void getlandJson(){
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		String url;
		try {
			params.put("typeId", "1");
			// Tab 0 sends only typeId. Tab 1 also sends pageStart, pageSize and an empty
			// goodsName, all as strings.
			if(tourism_index == 0){
				url = "http://www.app.example:8088/jlwApi/tdd_goods/getGoodsRecommendByStoreId.html?key=" + tools.encrypt(params.toString());
			}else{
				params.put("pageStart", ""+pageStart);
				params.put("pageSize", ""+pageSize);
				params.put("goodsName", "");
				url = "http://www.app.example:8088/jlwApi/tdd_goods/getGoodsByStoreId.html?key=" + tools.encrypt(params.toString());
			}

			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			// A garbage collection is requested after every call, whether or not building the
			// parameters threw.
			System.gc();
		}
	} 

	class landHandler extends AsyncHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
			// The loading dialog stays up for the length of the request and is dismissed in
			// onFinish.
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
				// A null result from dealData means the content could not be used, so a toast is
				// shown and the list is left alone.
				JSONObject jobj = tools.dealData(content);
				if(jobj == null){
					Tools.ShowToastCommon(TourismActivity.this, getResources().getString(R.string.data_null_text), 2);
					return;
				}

				String statusCode = jobj.optString("rtnType");
				if("Y".equals(statusCode)){
					// "result" is read as a string and parsed again into an array.
					JSONArray ja = new JSONArray(jobj.optString("result"));
					// This count is stored for onBottom, which uses it to decide whether another
					// page exists.
					recieve_num = ja.length();

					for (int i = 0; i < recieve_num; i++) {
						JSONObject jo = (JSONObject)ja.get(i);
						TourismEntity nEntity = new TourismEntity();
						nEntity.setDefaultImage(jo.optString("defaultImage"));
						nEntity.setDefaultImage150(jo.optString("defaultImage150"));
						nEntity.setDefaultImage220(jo.optString("defaultImage220"));
						nEntity.setDefaultImage270(jo.optString("defaultImage270"));
						nEntity.setDefaultImage30(jo.optString("defaultImage30"));
						nEntity.setDefaultImage420(jo.optString("defaultImage420"));
						nEntity.setDefaultImage80(jo.optString("defaultImage80"));
						nEntity.setEndTime(jo.optString("endTime"));
						nEntity.setGoodsId(jo.optString("goodsId"));
						nEntity.setGoodsName(jo.optString("goodsName"));
						nEntity.setMarkPrice(jo.optString("markPrice"));
						nEntity.setPeopleNum(jo.optString("peopleNum"));
						nEntity.setPrice(jo.optString("price"));
						nEntity.setRob(jo.optString("rob"));
						nEntity.setShowShip(jo.optString("showShip"));
						nEntity.setStartTime(jo.optString("startTime"));
						nEntity.setStock(jo.optString("stock"));
						nEntity.setStoreId(jo.optString("storeId"));
						// The id is the index within this page and restarts each page; for
						// example, the first item of page 2 also gets id 0.
						nEntity.setId(i);
						listData.add(nEntity);
					}

					if(listData.isEmpty()){
						middle_layout.setVisibility(View.INVISIBLE);
					}else{
						middle_layout.setVisibility(View.VISIBLE);
						// Later pages only notify the adapter, which relies on the page-1 adapter
						// holding this same listData.
						if(pageStart == 1){
							tourismAdapter = new TourismAdapter(TourismActivity.this, listData);
							lv_collection_list.setAdapter(tourismAdapter);
						}else{
							tourismAdapter.notifyDataSetChanged();
						}
					}
				}else{
					String errorMsg = jobj.optString("rtnMsg");
					Tools.ShowToastCommon(TourismActivity.this, errorMsg, 2);
					// A zero count makes the next bottom event on tab 1 stop paging. The list view
					// is also unbound.
					recieve_num = 0;
					lv_collection_list.setAdapter(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(TourismActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes holding the key call goBack only once. The event still goes on
		// to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void goBack(){
		// The menu index is set to 0 before the jump back to MainActivity.
		mApplication.setMenu_index(0);
		Tools.JumpToNextActivity(TourismActivity.this, MainActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
}
