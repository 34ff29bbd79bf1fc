/*
 * Shows an about screen whose company name and address come from a remote request. On create, if
 * the inherited connection info reports a network, it binds the views and posts the request;
 * otherwise it shows a toast and registers a connectivity receiver that binds and requests once a
 * broadcast reports a network. landHandler shows a dialog while the request runs, copies the JSON
 * result fields into infos, and then init writes them into the text views. The header back area
 * and the back key both finish with a slide animation, and onDestroy unregisters the receiver if
 * one was registered.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private TextView st_name_tv = null;
	private TextView st_address_tv = null;
	private TextView st_email_tv = null;
	
	/**
	 * Carries the parsed fields from onSuccess to init under the keys companyName and
	 * companyAddress.
	 */
	private HashMap<String, Object> infos = new HashMap<String, Object>();
	private BroadcastReceiver connectionReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		if(info!=null &&info.isAvailable()){
			// Views must be bound before the request, because onSuccess calls init, which writes
			// to st_name_tv and st_address_tv.
			findViewById();
			getlandJson();
		}else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_connection_not_available),
					Toast.LENGTH_LONG).show();
			// 网络恢复后再加载页面
			connectionReceiver = new BroadcastReceiver(){
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// The receiver stays registered, so each connectivity broadcast that reports a
					// network binds the views and sends the request again.
					network = isNetworkAvailable(context);
					if(network){
						findViewById();
						getlandJson();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Kept in a field so onDestroy can unregister it; it is only created in this offline
			// branch.
			registerReceiver(connectionReceiver, intentFilter);		
		}
	}
	/**
	 * 获取初始控件 
	 */
	private void findViewById(){
		top_layout_left = (RelativeLayout)findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView)findViewById(R.id.title_text);
		st_name_tv = (TextView)findViewById(R.id.st_name_tv);
		st_address_tv = (TextView)findViewById(R.id.st_address_tv);
		top_title_text.setText(getResources().getString(R.string.main_about_title));
		
	}
	
	//界面赋值
	private void init(){
		// String concatenation turns a missing map key into the text "null", while a field absent
		// from the JSON arrives as an empty string from optString.
		st_name_tv.setText(""+infos.get("companyName"));
		st_address_tv.setText(""+infos.get("companyAddress"));
	}
	

	@Override
	public void onClick(View v) {
		// Clicks rejected by tools.isFastDoubleClick do nothing.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.top_layout_left:
				finish();
				overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
				break;
			}
		}
	}
	/**
	 * 获取关于我页面的数据
	 */
	private void getlandJson(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://api.shop.example:8088/jlwApi/tdd_setting/aboutUs.html?key="+tools.unicodeStr("NULLKEY");
		// The post is asynchronous, so the views are filled later from landHandler, not here.
		client.post(url, new landHandler());
		System.gc();
	}
	
	class landHandler extends AsyncHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
			// Paired with the dismiss in onFinish.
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
				// A null result is treated as no data: a toast is shown and the views keep their
				// text.
				if (jobj == null) {
					//数据为空
					tools.ShowToastCommon(AboutActivity.this, getResources().getString(R.string.data_null_text), 2);
				}else {
					// The result field holds JSON text that is parsed again; if it is absent,
					// optString gives "", the constructor throws JSONException, and the catch
					// below leaves the views unchanged.
					JSONObject jobj2 = new JSONObject(jobj.optString("result"));
					infos.put("companyAddress",jobj2.optString("companyAddress"));
					infos.put("companyName",jobj2.optString("companyName"));
					init();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(AboutActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
	//返回
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)   
	{
		// A repeat count of 0 means holding the key finishes only once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()  == 0)
		{
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
		}
		return super.onKeyDown(keyCode , event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the activity started online, since no receiver was registered then.
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}
}
