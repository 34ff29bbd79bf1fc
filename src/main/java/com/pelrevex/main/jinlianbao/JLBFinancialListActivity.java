/*
 * Shows a list of financial products fetched from the server and opens the buying screen when one
 * is tapped. onCreate builds the adapter over mapList and asks the protocol for the first 20
 * products of the stored user id. The handler made in the constructor parses the reply, appends
 * one map per product to mapList and has the adapter redraw on the UI thread. The keys in from and
 * the view ids in ids are paired by position, so each map value lands in the matching item view.
 * The inherited dialog is shown when the request starts and dismissed when it finishes.
 */
package com.pelrevex.main.jinlianbao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.jinlianbao.protocol.JLBCommProtocol;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;

public class JLBFinancialListActivity extends BasicActivity {

	private ListView listView;
	/**
	 * Order must match from: name, rate, income and holdTime values go to these four views in this
	 * order.
	 */
	private final int[] ids = { R.id.jlb_item_text_name, R.id.jlb_item_text_rate, R.id.jlb_item_text_income,
			R.id.jlb_item_text_holdtime };
	private JLBCommProtocol protocol=new JLBCommProtocol();
	private JLBFinanceAdapter mAdapter;

	private AsyncHttpResponseHandler handler;

	private final String[] from = { "name", "rate", "income", "holdTime" };

	/**
	 * Shared by the adapter, which reads it, and the handler, which only appends to it, so rows
	 * from each reply add to whatever is already there.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();

	private final String testUserId="112";

	/**
	 * Reads financialProId from the tapped row's map and passes it on; rows built by the handler
	 * carry that key.
	 */
	private JLBFinanceAdapter.FinanceItemOnClickListener jlbItemOnClickListener = new JLBFinanceAdapter.FinanceItemOnClickListener() {

		@SuppressWarnings("rawtypes")
		@Override
		public void OnClick(View v, int index, HashMap _map) {
			Intent intent = new Intent(JLBFinancialListActivity.this, JLBBuyingActivity.class);
			intent.putExtra("financialProId", (String) _map.get("financialProId"));
			startActivity(intent);
		}

	};

	public JLBFinancialListActivity() {
		// Built in the constructor so it exists before onCreate hands it to the protocol; its
		// callbacks use mAdapter, which onCreate sets before the request is sent.
		handler = new AsyncHttpResponseHandler() {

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
				Log.e("Financial", "content = " + content);
				try {
					// Expected reply: an object whose "value" field is a JSON array string, whose
					// first element holds rtnType and the result array.
					String valueText = JSONObject.parseObject(content).getString("value");
					JSONArray parse = JSONArray.parseArray(valueText);
					JSONObject result = parse.getJSONObject(0);
					String returnType = result.getString("rtnType");
					// Any rtnType other than "N" is treated as success; a missing one throws
					// NullPointerException here, which is logged by the handler below.
					if (returnType.equals("N")) {
						Log.e("detail", "error");
					} else { // 成功
						JSONArray value = result.getJSONArray("result");
						for (int i = 0; i < value.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							result = value.getJSONObject(i);
							Log.e("Financial", " = result " + i);
							map.put(from[0], result.get("finProName"));
							// Rate shown with two decimals and a percent sign, e.g. 4.5 becomes
							// "4.50%".
							map.put(from[1], String.format("%.2f", result.getFloat("fromReturnRate")) + "%");
							map.put(from[2], "理财产品");
							// Term gets a day suffix, e.g. timeLimit 30 becomes "30天".
							map.put(from[3], result.get("timeLimit") + "天");
							map.put("financialProId", result.getString("financialProId"));
							mapList.add(map);
						}

						// notifyDataSetChanged runs on the main thread whatever thread delivered
						// this callback.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();

							}
						});
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					Log.e("Financial", "parseError:" + e.getMessage());
				}

			}

			@Override
			public void onFailure(Throwable error) {

			}

		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jlb_finances);
		initView();

		listView = (ListView) findViewById(R.id.finance_list);
		mAdapter = new JLBFinanceAdapter(JLBFinancialListActivity.this, mapList, R.layout.item_finance_product, from, ids);

		listView.setAdapter(mAdapter);
		// footer view in the divider color
		View view = new View(JLBFinancialListActivity.this);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.home_item_margin),
				AbsListView.LayoutParams.MATCH_PARENT);
		view.setBackgroundColor(getResources().getColor(R.color.jlb_divider_color));
		listView.addFooterView(view);
		mAdapter.setFinanceOnClickListener(jlbItemOnClickListener);

		String userId=SharedPreference.getString(getApplicationContext(), "userId");
		// Asks for the first page: start 0, size 20.
		protocol.getFinancialList(userId, 0, 20, handler);
	}
    
	@Override
	public void initView() {
		super.initView();
		title_text.setText("理财产品");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void test() {
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(from[0], "示例科技理财产品" + i);
			map.put(from[1], "2.7987%");
			map.put(from[2], ("0.77777"));
			map.put(from[3], "3个月");
			mapList.add(map);
		}
	}

}
