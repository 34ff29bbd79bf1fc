/*
 * Shows a user's wealth-management assets: two totals at the top and two paged lists, one of held
 * orders and one of past orders, switched by two tab layouts. onCreate reads userId from shared
 * preferences, builds the views and adapters, then requests the totals and the first page of held
 * orders. loadHolder and loadHistory store the active list and the page start in fields, and each
 * response fills the map list that its SimpleAdapter reads. The "more" text then pages whichever
 * list was last loaded. Every list request passes a start index and that start plus 20 as its
 * range.
 */
package com.pelrevex.main.jinlianbao;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.jinlianbao.protocol.JLBCommProtocol;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class JLBAssetActivity extends BasicActivity {
	private String userId;
	private View layoutHolder;
	private View layoutHistory;
	private TextView tvAllAsset;
	private TextView tvIncome;
	private ListView listHolder;
	private ListView listHistory;
	private TextView tvMore;
	private View vHistoryLine;
	private View vHolderLine;
	
	private JLBCommProtocol protocol = new JLBCommProtocol();
	private final int TAG_HOLD = 0;
	private final int TAG_HISTORY = 1;
	/**
	 * Set to TAG_HOLD or TAG_HISTORY by loadHolder or loadHistory; onClick reads it to decide
	 * which list the "more" text pages.
	 */
	private int currentSelected;
	
	private SimpleAdapter adapterHolder;
	private SimpleAdapter adapterHistory;
	
	/**
	 * Parallel to from: each key in from is bound to the row view at the same index, so finProName
	 * fills the name, totalMoney the money column and profit the income column.
	 */
	private final int[] ids = new int[]{R.id.jlb_item_asset_name,R.id.jlb_item_asset_money,R.id.jlb_item_asset_income};
	private final String[] from =new String[]{"finProName","totalMoney","profit"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jlb_asset);
		userId = SharedPreference.getString(getApplicationContext(), "userId");
		initView();
		loadAsset();
		// startPage still holds IDLE_START_PAGE here, so this first load clears the held list
		// before filling it.
		loadHolder(startPage);
	}

	@Override
	public void initView() {
		super.initView();
		title_text.setText("理财资产");
		tvAllAsset = (TextView) findViewById(R.id.jlb_asset_text);
		tvIncome = (TextView) findViewById(R.id.jlb_asset_text_income);
		layoutHolder = findViewById(R.id.jlb_asset_layout_hold);
		layoutHistory = findViewById(R.id.jlb_asset_layout_history);
		vHolderLine = (View) findViewById(R.id.jlb_asset_line_holder);
		vHistoryLine = (View) findViewById(R.id.jlb_asset_line_history);
		tvMore = (TextView) findViewById(R.id.jlb_asset_text_more);
		listHistory = (ListView) findViewById(R.id.jlb_asset_list_history);
		View v = new View(this);
		AbsListView.LayoutParams lParam = new AbsListView.LayoutParams(1, AbsListView.LayoutParams.FILL_PARENT);
		v.setBackgroundColor(getResources().getColor(R.color.jlb_divider_color));
		listHistory.addFooterView(v);
		listHolder = (ListView) findViewById(R.id.jlb_asset_list_hold);
		// Each list gets its own footer view instance.
		v = new View(this);
		v.setBackgroundColor(getResources().getColor(R.color.jlb_divider_color));
		listHolder.addFooterView(v);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row layout itself is inflated as a header so the column titles line up with the
		// rows; the held list relabels its money and income columns, while the history header
		// keeps the layout's own text.
		View viewHead_holder = inflater.inflate(R.layout.item_jlb_asset_list, null);
		TextView tv = (TextView) viewHead_holder.findViewById(R.id.jlb_item_asset_money);
		tv.setText("总金额");
		tv = (TextView) viewHead_holder.findViewById(R.id.jlb_item_asset_income);
		tv.setText("剩余金额");
		listHolder.addHeaderView(viewHead_holder);
		
		View viewHead_history = inflater.inflate(R.layout.item_jlb_asset_list, null);
		listHistory.addHeaderView(viewHead_history);
		
		layoutHistory.setOnClickListener(this);
		layoutHolder.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		// The load methods change these two lists in place and then call notifyDataSetChanged, so
		// the lists are never reassigned; the adapters keep the list objects given here.
		adapterHolder = new SimpleAdapter(this, holderMapList, R.layout.item_jlb_asset_list,
				from, ids);
		adapterHistory = new SimpleAdapter(this, historyMapList, R.layout.item_jlb_asset_list,
				from, ids);
		listHolder.setAdapter(adapterHolder);
		listHistory.setAdapter(adapterHistory);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.jlb_asset_layout_hold:
			// Switching tabs moves the orange underline, swaps which list is visible and reloads
			// from page one, which resets startPage and replaces that list's old rows.
			vHolderLine.setBackgroundColor(getResources().getColor(R.color.jlb_text_orange));
			vHistoryLine.setBackgroundColor(getResources().getColor(R.color.transparent));
			listHistory.setVisibility(View.GONE);
			listHolder.setVisibility(View.VISIBLE);
			loadHolder(IDLE_START_PAGE);
			break;
		case R.id.jlb_asset_layout_history:
			vHolderLine.setBackgroundColor(getResources().getColor(R.color.transparent));
			vHistoryLine.setBackgroundColor(getResources().getColor(R.color.jlb_text_orange));
			listHistory.setVisibility(View.VISIBLE);
			listHolder.setVisibility(View.GONE);
			loadHistory(IDLE_START_PAGE);
			break;
		case R.id.jlb_asset_text_more:
			// currentSelected names the list loaded last, which after a tab click is the visible
			// one.
			switch (currentSelected) {
			case TAG_HOLD:
				int size = holderMapList.size();
				// With size 5 and startPage 1, 5 < 20, so "no more" is shown. An empty list always
				// asks for the next page instead.
				if(size > 0 && size < (startPage+DEPART-IDLE_START_PAGE)){
					ToastUtil.show(this, "没有更多了！");
				}else{
					// A full first page of 20 rows fails the size < 20 test, so startPage becomes
					// 21 and the next request covers 21 to 41, with the new rows appended.
					startPage = startPage + DEPART;
					loadHolder(startPage);
				}
				break;
			case TAG_HISTORY:
				size = historyMapList.size();
				if(size > 0 && size < (startPage+DEPART-IDLE_START_PAGE)){
					ToastUtil.show(this, "没有更多了！");
				}else{
					startPage = startPage + DEPART;
					loadHistory(startPage);
				}
				break;
			}
			break;
		}
	}

	/**
	 * DEPART is both the page size and the width of every requested range; startPage is the first
	 * index of the last requested page.
	 */
	private final int IDLE_START_PAGE = 1;
	private int startPage = IDLE_START_PAGE;
	private final int DEPART = 20;
	private ArrayList<HashMap<String, Object>> holderMapList = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> historyMapList = new ArrayList<HashMap<String,Object>>();

	/**
	 * Stores the page start and marks the history list active before the request goes out. The
	 * response's value field is itself a JSON string holding an array whose first object carries
	 * rtnType and result; an N rtnType only logs and leaves the rows as they were. Page one
	 * replaces the rows and later pages append, and the adapter refresh is posted to the UI
	 * thread. Failures are ignored.
	 */
	private void loadHistory(final int startPage) {
		this.startPage = startPage;
		currentSelected = TAG_HISTORY;
		protocol.getUserHistoryOrders(userId, startPage, startPage + DEPART, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.e("Financial", "content = " + content);
				try {
					content = JSONObject.parseObject(content).getString("value");
					JSONArray jsonArray = JSONArray.parseArray(content);
					JSONObject result = jsonArray.getJSONObject(0);
					if(result.getString("rtnType").equals("N")){
						Log.e("detail", "error");
					}else{
						JSONArray jsArray = result.getJSONArray("result");
						if(startPage == IDLE_START_PAGE){
							historyMapList.clear();
						}
						for (int i = 0; i < jsArray.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsObj = jsArray.getJSONObject(i);
							map.put("finProName", jsObj.getString("finProName"));
							map.put("profit", jsObj.getString("profit"));
							map.put("totalMoney", jsObj.getString("totalMoney"));
							historyMapList.add(map);
						}
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								adapterHistory.notifyDataSetChanged();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("Financial", "parseError:" + e.getMessage());
				}

			}
			@Override
			public void onFailure(Throwable error) {}
		});
	}

	/**
	 * Same flow as loadHistory, but for held orders, and the profit key is filled from
	 * surplusMoney, which matches the 剩余金额 header set in initView.
	 */
	private void loadHolder(final int startPage) {
		this.startPage = startPage;
		currentSelected = TAG_HOLD;
		protocol.getUserHolderOrders(userId, startPage, startPage + DEPART, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.e("Financial", "content = " + content);
				try {
					content = JSONObject.parseObject(content).getString("value");
					JSONArray jsonArray = JSONArray.parseArray(content);
					JSONObject result = jsonArray.getJSONObject(0);
					if(result.getString("rtnType").equals("N")){
						Log.e("detail", "error");
					}else{
						JSONArray jsArray = result.getJSONArray("result");
						if(startPage == IDLE_START_PAGE){
							holderMapList.clear();
						}
						for (int i = 0; i < jsArray.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsObj = jsArray.getJSONObject(i);
							map.put("finProName", jsObj.getString("finProName"));
							map.put("profit", jsObj.getString("surplusMoney"));
							map.put("totalMoney", jsObj.getString("totalMoney"));
							holderMapList.add(map);
						}
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								adapterHolder.notifyDataSetChanged();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("Financial", "parseError:" + e.getMessage());
				}

			}
			@Override
			public void onFailure(Throwable error) {}
		});
	}
	
	/**
	 * Requests the totals once with the fixed range 1 to 20, showing the shared progress dialog
	 * from the start of the request to its finish. Here result is a single object, not an array:
	 * licai goes to the total field and hisLicai to the income field, each only when present, so a
	 * missing key keeps the previous text.
	 */
	public void loadAsset() {
		protocol.getUserHolderIncome(userId, IDLE_START_PAGE, DEPART, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.e("Financial", "content = " + content);
				try {
					content = JSONObject.parseObject(content).getString("value");
					JSONArray jsonArray = JSONArray.parseArray(content);
					JSONObject result = jsonArray.getJSONObject(0);
					final JSONObject item = result.getJSONObject("result");
					if(result.getString("rtnType").equals("N")){
						Log.e("detail", "error");
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(item.getString("licai") != null)
									tvAllAsset.setText(item.getString("licai"));
								if(item.getString("hisLicai") != null)
									tvIncome.setText(item.getString("hisLicai"));
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("Financial", "parseError:" + e.getMessage());
				}

			}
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
			public void onFailure(Throwable error) {}
		});
	}
}
