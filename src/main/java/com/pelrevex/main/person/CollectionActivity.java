/*
 * Shows the current user's favourite goods in a list and loads further pages as the user scrolls
 * to the bottom. onCreate either builds the view at once or waits for a connectivity broadcast.
 * initView binds the views and installs the scroll listener, and then init sets the title and
 * requests the first page. Each response appends CollectEntity items to listData. The first page
 * also sets the total page count from totalCount and creates the adapter, while later pages only
 * notify it. Paging state (pageStart, pageSize, total_page, recieve_num) lives in inherited
 * fields, and back navigation returns to MainActivity.
 */
package com.pelrevex.main.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.CollectionAdapter;
import com.pelrevex.main.entity.CollectEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SharedPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectionActivity extends BasicActivity {

	public RelativeLayout middle_layout;
	private LazyScrollView scroll_view = null;
	private ListView lv_collection_list = null;
	
	/**
	 * Items build up across pages and are never cleared here, so the adapter created for page 1
	 * shows every page appended since.
	 */
	private ArrayList<CollectEntity> listData = new ArrayList<CollectEntity>();
	
	//加载更多
	private LinearLayout ll_load_more = null;	
	private TextView tv_load_more_btn = null;
	
	private CollectionAdapter collectionAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.user_collection);
		if(info!=null &&info.isAvailable()){
			initView();
		}else{
			tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);
			// 网络恢复后再加载页面
			connectionReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					// The null check means the view is built only once; broadcasts that arrive
					// after initView has run do nothing.
					if(network && lv_collection_list == null){
						initView();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);		
		}
	}
	/**
	 * 获取初始控件 
	 */
	@Override
	public void initView(){
		super.initView();
		lv_collection_list = (ListView) findViewById(R.id.lv_collection_list);
		middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
		ll_load_more = (LinearLayout)findViewById(R.id.ll_load_more);
        tv_load_more_btn = (TextView)findViewById(R.id.tv_load_more_btn);
		scroll_view = (LazyScrollView)findViewById(R.id.scroll_view);
		scroll_view.getView();
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() { }
			@Override
			public void onScroll() {}
			@Override
			public void onBottom() {
				// Example: with total_page 3, reaching the bottom on page 1 requests page 2, then
				// page 3; at page 3 the listener is removed so further scrolling sends no
				// requests, and the end-of-list label is shown.
				if(total_page > pageStart){
	                   // The page number is raised before the request because getCollectJson reads
	                   // pageStart into its parameters.
	                   pageStart = pageStart + 1;
	                   getCollectJson();
	              }else{
	            	  scroll_view.setOnScrollListener(null);
	            	  ll_load_more.setVisibility(View.VISIBLE);
	                  tv_load_more_btn.setText(getResources().getString(R.string.list_data_null));
	            }
			}
		});
		// Runs last because the request it starts ends in a handler that needs lv_collection_list
		// already bound.
		init();
	}
	/**
	 * 界面赋值
	 */
	private void init(){
		title_text.setText(getResources().getString(R.string.user_collection));
		getCollectJson();
	}
	@Override
	public void onClick(View v) {
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back_image:
				goBack();
				break;
			}
		}
	}
	private void getCollectJson(){
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// The user id from SharedPreference and the paging values go into a JSON object, which
			// tools.encrypt turns into the key query parameter.
			params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
			params.put("pageStart", pageStart);
			params.put("pageSize", pageSize);
			String url = "http://api.shop.example:8088/jlwApi/tdd_collect_goods/getAllCollectGoods.html?key="+tools.encrypt(params.toString());
			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// In finally, so it runs even when building the parameters throws.
			System.gc();
		}
	}
	/** 返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void goBack(){
		// Sets the application's menu index to 3 before jumping back to MainActivity.
		mApplication.setMenu_index(3);
		tools.JumpToNextActivity(instance, MainActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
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
			JSONObject jobj;
			try {
				jobj = tools.dealData(content);
				if (jobj == null) {
					//数据为空
					tools.ShowToastCommon(instance, getResources().getString(R.string.data_null_text), 2);
				}else {
					// Only an rtnType of "Y" is parsed; any other value is ignored without a
					// toast.
					if("Y".equals(jobj.optString("rtnType"))){
						JSONArray ja = new JSONArray(jobj.optString("result"));
						for(int i = 0;i<ja.length();i++){
							JSONObject dataObject = (JSONObject) ja.get(i);
							CollectEntity collect = new CollectEntity();
							collect.setAddTime(dataObject.optString("addTime"));
							collect.setDefaultImage220(dataObject.optString("defaultImage220"));
							collect.setGoodsId(dataObject.optString("goodsId"));
							collect.setGoodsName(dataObject.optString("goodsName"));
							collect.setPrice(dataObject.optString("price"));
							collect.setTypeId(dataObject.optString("typeId"));							
							listData.add(collect);
						}
						// An empty result leaves the list and adapter untouched.
						if(!listData.isEmpty()){
							// Only the first page sets recieve_num from totalCount and calls the
							// inherited totalPage, which supplies the total_page that the scroll
							// listener compares against, and creates the adapter.
							if(pageStart == 1){
								recieve_num = jobj.optInt("totalCount");
								// 计算下拉刷新总页数 
								totalPage();									
								collectionAdapter = new CollectionAdapter(instance, listData,urlApplication, tools);
								lv_collection_list.setAdapter(collectionAdapter);
							}else{
								// Later pages have already been appended to the same listData, so
								// a notify is enough to show them.
								collectionAdapter.notifyDataSetChanged();
							}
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
			// Network failures show a timeout toast and change no paging state.
			tools.ShowToastCommon(instance, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
}
