/*
 * Shows the user's financial products as a paged list fetched from the wallet list service with
 * cp_type "2". Each onResume starts again from page 1 and requests it, and reaching the bottom of
 * the scroll view requests the next page, but only when the last page came back full. Each
 * response is parsed in getFinancialList into one map of string fields per product. These maps go
 * into listData, the list the adapter displays, and page 1 clears that list before it is filled.
 * Tapping a row sends that row's map to FinancialListDetailActivity and closes this screen.
 */
package com.pelrevex.main.myfinancial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.FinancialListAdapter;
import com.pelrevex.main.myfinancial.http.MyWalletHttpHandler;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的理财列表
 */
public class FinancialListActivity extends BasicActivity implements AdapterView.OnItemClickListener{
	/**标题*/
	private TextView title_text = null;
	/**文本编辑按钮*/
	private ImageView btn_iv_text = null;
	/**滚动视图*/
	private LazyScrollView scroll_view 	= null;
	/**自定义listview*/
	private ListViewForScrollView scrollView = null;
	/**
	 * The list that shows the rows; it is found in initView and bound to the adapter there.
	 */
	private ListView lv_listview		= null;
	/**
	 * pageSize and pageStart are static, shared by every instance; onResume starts again from
	 * the first page.
	 */
	private static int pageSize = 10;
	private static int pageStart = 1;
	/**
	 * The adapter gets this same list object, so every change to listData must be followed by
	 * notifyDataSetChanged for the rows to update.
	 */
	private List<HashMap<String,Object>> listData = new ArrayList<HashMap<String,Object>>();
	private FinancialListAdapter adapter = null;
	private TextView rightText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_financial);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Data is fetched in onResume rather than onCreate, so it reloads from its first page
		// each time the screen comes back to the front.
		pageStart = 1;
		initData();
	}
	
	/**初始化控件*/
	@Override
	public void initView() {
		super.initView();
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的理财");
		title_text.setVisibility(View.VISIBLE);
		
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		
		rightText 		= (TextView) findViewById(R.id.btn_tv_text);
		rightText.setVisibility(View.GONE);
		rightText.setOnClickListener(this);
		
		lv_listview = (ListView) findViewById(R.id.lv_goods);
		lv_listview.setOnItemClickListener(this);
		adapter = new FinancialListAdapter(FinancialListActivity.this,listData);
		lv_listview.setAdapter(adapter);
		
		scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		scroll_view.getView();
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
			}
			@Override
			public void onScroll() {
			}
			@Override
			public void onBottom() {
				// recieve_num holds the row count of the last page parsed. With pageSize 10, a
				// page of 10 rows leads to a request for the next page, while a page of 7 rows
				// means the list is complete and nothing more is requested.
				if(recieve_num >= pageSize){
					pageStart = pageStart+1;
					initData();
				}
			}
		});
	}
	
	/**获取数据*/
	private void initData(){
		HashMap<String,Object> param = new HashMap<String, Object>();
		// Page number, page size and product type are the only request parameters.
		param.put("pageStart", 	pageStart);
		param.put("pageSize", 	pageSize);
		param.put("cp_type", "2");
		MyWalletHttpHandler.getInstance().getWalletInfoList(param, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown when the request starts and cancelled in onFinish; onFailure
				// also cancels it.
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// A null result from dealData shows the "no data" toast and leaves the list as
					// it is.
					JSONObject jobj = tools.dealData(content);
					if(jobj == null){
						tools.ShowToastCommon(FinancialListActivity.this,getResources().getString(R.string.data_null_text),2);
						return;
					}else{
						// The first page starts the list afresh; later pages are added to it.
						if (pageStart == 1) {
							listData.clear();
							adapter.notifyDataSetChanged();
						}
						// Only rtnType "Y" counts as success; any other value shows the server's
						// rtnMsg as a toast.
						if("Y".equals(jobj.optString("rtnType"))){
							getFinancialList(jobj);
						}else{
							tools.ShowToastCommon(FinancialListActivity.this, jobj.optString("rtnMsg"),2);
							return;
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 获取理财列表
	 * @param jobj
	 * @throws JSONException
	 */
	public void getFinancialList(JSONObject jobj) throws JSONException{
		jobj.optInt("count");
		// "result" holds a JSON array as a string and is parsed a second time here; text that is
		// not an array throws JSONException, which is caught in onSuccess.
		JSONArray ja = new JSONArray(jobj.optString("result"));
		// Saved before the loop so that onBottom can decide whether another page exists.
		recieve_num = ja.length();
		for (int i = 0; i < ja.length(); i++) {
			HashMap<String,Object> map = new HashMap<String, Object>();
			JSONObject jsonObject = (JSONObject)ja.get(i);
			//出借话述
			String moneyflow_introduce = jsonObject.optString("moneyflow_introduce");
			String moneyflow_name=jsonObject.optString("moneyflow_name");
			String moneyflow_num = jsonObject.optString("moneyflow_num");
			//开始时间
			String moneyflow_statrttime=jsonObject.optString("moneyflow_statrttime");
			String moneyflow_minamount=jsonObject.optString("moneyflow_minamount");
			String moneyflow_zamount=jsonObject.optString("moneyflow_zamount");
			//投资周期
			String tz_cycle=jsonObject.optString("tz_cycle");
			//预计收益
			String moneyflow_returnrate=jsonObject.optString("moneyflow_returnrate");
			//剩余金额
			String syamount = jsonObject.optString("syamount");
			String jctime = jsonObject.optString("jctime");
			String ygbMoneyflowId = jsonObject.optString("ygb_moneyflow_id");
			String cpstatus  = jsonObject.optString("cpstatus");
			
			// These camelCase keys are the ones FinancialListDetailActivity reads from the map it
			// receives.
			map.put("moneyflowIntroduce", moneyflow_introduce);
			map.put("moneyflowName", moneyflow_name);
			map.put("moneyflowNum", moneyflow_num);
			map.put("moneyflowStatrttime", moneyflow_statrttime);
			map.put("moneyflowMinamount", moneyflow_minamount);
			map.put("moneyflowZamount", moneyflow_zamount);
			map.put("tzCycle", tz_cycle);
			map.put("moneyflowReturnrate", moneyflow_returnrate);
			map.put("syamount", syamount);
			map.put("jcTime", jctime);
			map.put("ygbMoneyflowId", ygbMoneyflowId);
			map.put("cpstatus", cpstatus);
			listData.add(map);
		}
		// Both branches only refresh the adapter; when the page came back empty nothing is
		// refreshed here, as the clear of the first page was already notified in onSuccess.
		if(!listData.isEmpty()){
			if(pageStart == 1){
				adapter.notifyDataSetChanged();
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * 按键控制
	 * */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The check skips clicks that come while listData is empty, for example just after page 1
		// was cleared.
		if(listData != null && listData.size() > 0 ){
			HashMap<String,Object> hashMap=  listData.get(position);
			Intent intent = new Intent(FinancialListActivity.this,FinancialListDetailActivity.class);
			// HashMap is Serializable, so the whole row is passed as an extra and the detail
			// screen reads it back with getSerializableExtra.
			intent.putExtra("financialDetails", hashMap);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}

}
