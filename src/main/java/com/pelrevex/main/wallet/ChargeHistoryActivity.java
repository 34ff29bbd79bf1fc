/*
 * Shows the signed-in user's wallet trade history in pages of 20, grouped under date headers.
 * onResume always requests page 1, and the load-more text requests the next page. loadHistory
 * records the requested page in pageStart, so the response handler and parseArray know whether to
 * replace or append. Every successful page rebuilds the whole linearLayoutAdd container from the
 * accumulated list, giving each entry its own header TextView and one-row ListView. An empty page
 * 1 shows the no-info view, while an empty later page rolls pageStart back so the next tap asks
 * for the same page again.
 */
package com.pelrevex.main.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.ChargeHistoryListViewAdapter;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.TimeUtils;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.bean.ChargeHistoryBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChargeHistoryActivity extends BasicActivity {
	private ListView lvHistory;
	private TextView tvDate;
	private TextView tvLoadMore;
	/**
	 * Accumulates entries across pages and is cleared only when page 1 arrives, so it holds pages
	 * 1 through pageStart in request order.
	 */
	private List<ChargeHistoryBean> list;
	private View noInfoView;
	private ImageView imgNoInfo;
	private TextView tvNoInfo;
	String userId;

	private final int[] to = { R.id.item_wallet_text_type, R.id.item_wallet_text_date,
			R.id.item_wallet_history_money, R.id.item_wallet_history_status };
	private final String[] from = { "userNote", "addTimeStr", "amountStr", "processType", "isPaid" };
	private final int PAGE_SIZE = 20;
	private final int PAGE_START_IDLE = 1;
	/**
	 * Current page number, starting at 1; loadHistory sets it before each request, and onResult
	 * decrements it again when a later page comes back empty.
	 */
	private int pageStart =PAGE_START_IDLE;
	private LinearLayout linearLayoutAdd;
	private LayoutInflater mInflater;
	/**
	 * Day key of the previous entry while parseArray builds rows; it is reset to empty at the
	 * start of every rebuild.
	 */
	private String strData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_history);
		userId = SharedPreference.getString(this, "userId");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		linearLayoutAdd = (LinearLayout) findViewById(R.id.ll_charge_history);
		title_text.setText(R.string.wallet_trade_history_title);
		tvDate = (TextView) findViewById(R.id.wallet_history_text_date);
		lvHistory = (ListView) findViewById(R.id.wallet_history_list);
		list = new ArrayList<ChargeHistoryBean>();
		noInfoView = findViewById(R.id.cart_null_layout);
		imgNoInfo = (ImageView) findViewById(R.id.iv_cart_null);
		imgNoInfo.setImageResource(R.drawable.img_cry);
		tvNoInfo = (TextView) findViewById(R.id.tv_cart_null);
		tvNoInfo.setText(R.string.wallet_trade_record_empty);
		// The empty-state button has no role on this screen; INVISIBLE hides it but still keeps
		// its space in the layout.
		findViewById(R.id.btn_cart_null).setVisibility(View.INVISIBLE);

		tvLoadMore = (TextView) findViewById(R.id.wallet_history_text_load_more);
		tvLoadMore.setOnClickListener(this);

		tvDate.setText(TimeUtils.getCurrentTimeInString("yyyy年MM月"));
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so coming back resets paging to page 1 and replaces
		// the list.
		loadHistory(PAGE_START_IDLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wallet_history_text_load_more:
			loadNextPage();
			break;
		default:
			break;
		}
	}

	private void loadNextPage() {
		// Incremented before the request; if that page proves empty, onResult undoes it, e.g. 3
		// becomes 4 and then returns to 3.
		pageStart++;
		loadHistory(pageStart);
	}
	
	private void loadHistory(final int pageNum) {
		// Stored so the callbacks, which run later, compare against the page that was actually
		// requested.
		this.pageStart = pageNum;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("userId", userId);
		TimeUtils.getCurrentTimeInString("yyyy-MM-dd");
		map.put("pageStart", pageNum);
		map.put("pageSize", PAGE_SIZE);
		WalletCommonProtocol.getInstance().getTradeHistory(map, new HttpResponseHandler<JSONArray>() {
			@Override
			public void onStart() {
				super.onStart();
				createDialog(-1, true).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The response can arrive after the user has left the screen, so the dialog is
				// dismissed only while the activity is not finishing.
				if(!isFinishing()){
					dismissDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
			}

			@Override
			public void onResult(JSONArray array) {
				if (array != null && !array.isEmpty()) {
					noInfoView.setVisibility(View.GONE);
					parseArray(array);
				} else {
					// An empty page beyond page 1 means there is no more data: the page is rolled
					// back and a toast is shown, while the rows already drawn stay.
					if(pageStart > PAGE_START_IDLE){
						pageStart--;
						Tools.ShowToastCommon(ChargeHistoryActivity.this, R.string.tv_data_max_text, 1);
					} else {
						noInfoView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(ResponseError error) {
				Tools.ShowToastCommon(ChargeHistoryActivity.this, error.getMsg(),2);
			}
		});
	}

	private void parseArray(JSONArray array) {
		// Page 1 replaces the list; any later page appends to it.
		if(pageStart == PAGE_START_IDLE){
			list.clear();
		}
		LogUtils.e("array"+array);
		for (int i = 0; i < array.size(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			ChargeHistoryBean bean = JSON.parseObject(jsonObject.toString(), ChargeHistoryBean.class);
			LogUtils.e("map = " + bean.getMap().toString());
			list.add(bean);
		}
		
		strData = "";// 记录上一条的日期
		// The container is rebuilt from the full list each time, so earlier pages are redrawn
		// along with the new one.
		linearLayoutAdd.removeAllViews();
		
		for(int i=0;i<list.size();i++){
			ChargeHistoryBean chargeHistoryBean = list.get(i);
			String addTimeStr = chargeHistoryBean.getAddTimeStr();
			// Entries whose addTimeStr is ten characters or shorter get no row at all; the first
			// ten characters serve as the day key.
			if(addTimeStr.length()>10){
			  String substring = addTimeStr.substring(0,10);
			  //判断日期是否为同一天，它用来显示需要显示的textview。因为数据与数据之间存在联系性
			   TextView textView = (TextView)mInflater.inflate(R.layout.charge_history_textview, null);
			  
			  // Each entry gets its own ListView holding that single bean, with wrap-content
			  // height inside the vertical container.
			  ListView listViewData = new ListView(this);
			  LinearLayout.LayoutParams layoutLyaout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                      LinearLayout.LayoutParams.WRAP_CONTENT);
			  listViewData.setLayoutParams(layoutLyaout);
			  List<ChargeHistoryBean> listDataAdd = new ArrayList<ChargeHistoryBean>();
			  // Consecutive entries with the same day key share one visible header: for keys A, A,
			  // B the headers are shown, hidden, shown. Only the previous entry is compared, so a
			  // day that reappears later gets a new header.
			  if(strData.equals(substring)){//之前显示过
				  textView.setVisibility(View.GONE);
				  listDataAdd.add(chargeHistoryBean); 
			  }else{
				  strData = substring;
				  textView.setText("    " + substring);
				  listDataAdd.add(chargeHistoryBean); 
				 
			  }
			  ChargeHistoryListViewAdapter chargeHistoryListViewAdapter = new ChargeHistoryListViewAdapter(ChargeHistoryActivity.this, listDataAdd);
			  listViewData.setAdapter(chargeHistoryListViewAdapter);
			  linearLayoutAdd.addView(textView);
			  linearLayoutAdd.addView(listViewData);
			}
			
		}

	}
}
