/*
 * Collects a refund reason for an order and submits it to the order-update endpoint. When a
 * network is available at creation, it binds the views and reads the order extras at once.
 * Otherwise it waits for a connectivity broadcast to do the same. Clicking send checks the reason,
 * then getlandJson builds an encrypted request, and landHandler turns the response into a toast
 * and, on success, a jump back to OrderTabActivity. The top-left button and the back key also lead
 * to OrderTabActivity.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMoneyActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;

	private TextView send_ordersn = null;
	private EditText send_content = null;
	private Button send_btn = null;

	/**
	 * These stay empty until init copies them from the intent extras, and they become null if an
	 * extra is absent.
	 */
	private String order_id = "";
	private String order_status = "";

	/**
	 * This is created only when onCreate finds no network; onDestroy unregisters it only when
	 * non-null, so it must stay null on the other path.
	 */
	private BroadcastReceiver connectionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_money_layout);
		if (null != info && info.isAvailable()) {
			findViewById();
			init();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.network_connection_not_available),
					Toast.LENGTH_LONG).show();
			/************** 检测wifi状态 *******************************************************/
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each connectivity broadcast that finds a network re-runs view binding and
					// init, so repeated broadcasts rebind the listeners and re-read the extras.
					network = isNetworkAvailable(context);
					if (network) {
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

	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);
		send_ordersn = (TextView) findViewById(R.id.send_ordersn);
		send_content = (EditText) findViewById(R.id.send_content);
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);
	}

	private void init() {
		top_title_text.setText(getResources().getString(
				R.string.order_back_money_text));
		order_id = getIntent().getStringExtra("order_id");
		order_status = getIntent().getStringExtra("status");
		// The order number shown comes from the static Constants.order_sn rather than the intent,
		// so it shows whatever was stored there before launch.
		send_ordersn.setText(Constants.order_sn);
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when tools.isFastDoubleClick() returns false.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.top_layout_left:
				tools.JumpToNextActivity(SendMoneyActivity.this,
						OrderTabActivity.class);
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case R.id.send_btn:
				// Error messages accumulate in str, and an empty buffer means the input is valid.
				// For example, a reason of three spaces trims to empty, so the message is appended
				// and shown as a toast instead of sending.
				StringBuffer str = new StringBuffer();
				if (TextUtils.isEmpty(send_content.getText().toString().trim())) {
					str.append(getResources().getString(
							R.string.order_send_content_null_text));
				}
				if ("".equals(str.toString())) {
					getlandJson();
				} else {
					tools.ShowToastCommon(SendMoneyActivity.this,
							str.toString(), 1);
				}
				break;
			default:
				break;
			}
		}
	}

	private void getlandJson() {
		String url = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a missing intent extra drops
			// that field from the request.
			params.put("orderId", order_id);
			params.put("status", order_status);
			params.put("newStatus", "100");
			params.put("refundReason", send_content.getText().toString().trim());
			// The whole serialized JSON is passed through tools.encrypt and sent as the key query
			// parameter.
			url = "http://api.shop.example:8088/jlwApi/tdd_new_order/updateOrder.html"
					+ "?key=" + tools.encrypt(params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandler());
		System.gc();
	}

	class landHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// The dialog shown here stays up for the whole request and is dismissed in onFinish.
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
			// A null result from tools.dealData is reported with data_null_text. Otherwise,
			// rtnType equal to "Y" marks success, and rtnMsg is shown in both outcomes.
			JSONObject jobj = tools.dealData(content);
			if (jobj == null) {
				tools.ShowToastCommon(SendMoneyActivity.this, getResources()
						.getString(R.string.data_null_text), 2);
			} else {
				if ("Y".equals(jobj.optString("rtnType"))) {
					tools.ShowToastCommon(SendMoneyActivity.this,
							jobj.optString("rtnMsg"), 0);
					tools.JumpToNextActivity(SendMoneyActivity.this,
							OrderTabActivity.class);
				} else {
					tools.ShowToastCommon(SendMoneyActivity.this,
							jobj.optString("rtnMsg"), 2);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(SendMoneyActivity.this, getResources()
					.getString(R.string.network_timeout_back), 2);
		}
	}

	// 返回键跳转到订单页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			tools.JumpToNextActivity(SendMoneyActivity.this,
					OrderTabActivity.class);
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
		// The event still reaches the superclass, so the default back-key handling runs after the
		// jump.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}
}
