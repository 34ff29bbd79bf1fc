/*
 * Shows the logistics tracking timeline for the order whose number is held in Constants.order_sn.
 * When the inherited connection info reports a usable network, onCreate binds the views and sends
 * the request at once. Otherwise it shows a toast and registers a connectivity receiver that does
 * the same setup once the network returns. getlandJson posts the order number as an encrypted key,
 * and landHandler turns the reply into OneStatusEntity rows that are bound to the list.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.LogisticsStatusAdapter;
import com.pelrevex.main.entity.OneStatusEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流
 */

public class LogisticsActivity extends BasicActivity {
	private ListView expandlistView;
	private LogisticsStatusAdapter statusAdapter;
	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private BroadcastReceiver connectionReceiver;
	/**
	 * Rows are only ever appended, and nothing here clears them before a response is added.
	 */
	private ArrayList<OneStatusEntity> oneList = new ArrayList<OneStatusEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_layout);
		// A null or unavailable connection info takes the branch that waits for a connectivity
		// broadcast.
		if (info != null && info.isAvailable()) {
			findViewById();
			init();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.network_connection_not_available),
					Toast.LENGTH_LONG).show();
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					// A null top_layout_left means setup has not run yet, so repeated connectivity
					// broadcasts bind the views and send the request only once.
					if (network && top_layout_left == null) {
						findViewById();
						init();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			// 注册  
			registerReceiver(connectionReceiver, intentFilter);
		}
	}

	private void findViewById() {
		top_layout_left = (RelativeLayout) this.findViewById(R.id.top_layout_left);
		// The activity itself is the click listener, and onClick routes this view's clicks.
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) this.findViewById(R.id.title_text);
		expandlistView = (ListView) this.findViewById(R.id.expandlist);
	}

	private void init() {
		top_title_text.setText(getResources().getString(R.string.order_info_title_text));
		getlandJson();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_layout_left:
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		default:
			break;
		}
	}

	private void getlandJson() {
		String url = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject obj = new JSONObject();
		try {
			obj.put("orderSn", Constants.order_sn);
			// The order number goes into a one-field JSON object, which is encrypted and sent as
			// the key query parameter.
			url = "http://api.shop.example:8088/jlwApi/tdd_new_order/getLogisticsInfo.html?key="+tools.encrypt(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandler());
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means holding Back finishes only on the first press. The event
		// is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
		}
		return super.onKeyDown(keyCode, event);
	}

	class landHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			// The progress dialog stays up for the whole request and is dismissed in onFinish,
			// which runs on both success and failure.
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
				if (jobj == null) {
					tools.ShowToastCommon(
							LogisticsActivity.this,
							getResources().getString(
									R.string.data_null_text), 2);
				} else {
					// Only an rtnType of "Y" counts as success; any other value shows the server's
					// rtnMsg.
					if ("Y".equals(jobj.optString("rtnType"))) {
						// result and data are read with optString and then parsed again. A missing
						// key yields an empty string, which throws a JSONException that is caught
						// below.
						JSONObject jobj1 = new JSONObject(jobj.optString("result"));
						JSONArray ja = new JSONArray(jobj1.optString("data"));
						for(int i=0;i<ja.length();i++){
							JSONObject jo = (JSONObject)ja.get(i);
							OneStatusEntity one = new OneStatusEntity();
							// Every slash is removed from the status text.
							one.setStatusName(jo.optString("context").replaceAll("/", ""));
							one.setCompleteTime(jo.optString("time"));
							// Only the last entry is marked finished; with three entries, only
							// index 2 gets true.
							if (i==ja.length()-1) {
								one.setIsfinished(true);
							} else {
								one.setIsfinished(false);
							}
							oneList.add(one);
						}
						statusAdapter = new LogisticsStatusAdapter(LogisticsActivity.this, oneList);
					    expandlistView.setAdapter(statusAdapter);
					} else {
						tools.ShowToastCommon(
								LogisticsActivity.this,
								jobj.optString("rtnMsg"), 1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(
					LogisticsActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only created in the offline branch of onCreate, so it is unregistered
		// only when it exists.
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}
}
