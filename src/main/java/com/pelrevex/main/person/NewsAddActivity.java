/*
 * Lets the signed-in user write a text message to another member and posts it to a remote service.
 * onCreate either binds and fills the views at once, or, when the inherited network info shows no
 * connection, registers a connectivity receiver that does the same binding once a network appears;
 * onDestroy unregisters that receiver. Tapping send checks the network and the content, then
 * getlandJson builds a JSON payload, encrypts it into the request's key parameter and posts it,
 * while landHandler shows a progress dialog and reports the reply.
 */
package com.pelrevex.main.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ImageManager2;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAddActivity extends BasicActivity {
	
	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private ImageView btn_iv_text = null;
	
	private Button btn_send_news = null;
	private TextView tv_news_add_title = null;
	
	private ImageView iv_news_image = null;
	private EditText et_news_content = null;
	
	private String user_id = "";
	private String member_id = "";
	private String member_name = "";
	
	private String user_url = "";
	/**
	 * Set only when onCreate starts offline and null otherwise, which is what onDestroy tests
	 * before unregistering.
	 */
	private BroadcastReceiver connectionReceiver = null;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_add_layout);
		mApplication = (SessionApplication) getApplication();
		
		if(info != null && info.isAvailable()) {
			findViewById();
			init();
		}else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG).show();
			connectionReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each connectivity broadcast rechecks availability, and the views are bound
					// and filled only once a network is reported.
					network=isNetworkAvailable(context);
					if(network){
					   findViewById();
					   init();
					}
				}
			};
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}
		
	}

	/**
	 * Must run before init, because init writes into the views bound here; it also routes back and
	 * send clicks to onClick.
	 */
	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);
		btn_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		
		btn_send_news = (Button) findViewById(R.id.btn_send_news);
		btn_send_news.setOnClickListener(this);
		
		tv_news_add_title = (TextView) findViewById(R.id.tv_news_add_title);
		iv_news_image = (ImageView) findViewById(R.id.iv_news_image);
		et_news_content = (EditText) findViewById(R.id.et_news_content);
	}
	
	/**
	 * The sender id comes from shared preferences, while the recipient's id, name and portrait
	 * come from the launching intent's extras.
	 */
	private void init() {
		user_id = SharedPreference.getString(getApplicationContext(), "userId");
		top_title_text.setText(getResources().getString(R.string.main_news));
		btn_iv_text.setImageResource(R.drawable.news_image);
		
		Intent intent = getIntent();
		member_id = intent.getStringExtra("userId");
		member_name = intent.getStringExtra("userName");
		
		String sAgeFormat = getResources().getString(R.string.news_add_title_text);
		// The recipient name is substituted into the localized title format string.
		String sFinal = String.format(sAgeFormat, member_name);
		tv_news_add_title.setText(sFinal);
		
		user_url = intent.getStringExtra("userUrl");
		// An empty portrait path falls back to a gender icon: sex "1" gives the girl icon, and any
		// other value, including a missing extra, gives the boy icon.
		if(user_url.isEmpty()) {
			String sex = intent.getStringExtra("sex");
			if("1".equals(sex)) {
				iv_news_image.setImageResource(R.drawable.person_girl_ic);
			}else {
				iv_news_image.setImageResource(R.drawable.person_boy_ic);
			}
		}else {
			// A non-empty path is relative, so it is prefixed with the inherited image base
			// address before loading.
			user_url = image_url + user_url;
			ImageManager2.from(this).displayImage(iv_news_image, user_url);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that the tools helper flags as a fast repeat are ignored.
		if(!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.top_layout_left:
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case R.id.btn_send_news:
				NetworkInfo info = selectNectWork();
				if(info != null && info.isAvailable()) {
					// Empty content stops here with a toast, and no request is sent.
					if(et_news_content.getText().toString().isEmpty()) {
						tools.ShowToastCommon(this, getResources().getString(R.string.news_null_text), Toast.LENGTH_LONG);
						return;
					}
					getlandJson();
				}else {
					tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The payload carries the content, recipient id and sender id, with type fixed to "1". Its
	 * JSON text is encrypted by tools and appended as the key query parameter of the post.
	 */
	private void getlandJson() {
		AsyncHttpClient client = new AsyncHttpClient(); 
		JSONObject params = new JSONObject();
		
		try {
			params.put("content", et_news_content.getText().toString());
			params.put("toId", member_id);
			params.put("fromId", user_id);
			params.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = "http://www.shop.example:8088/jlwApi/tdd_message/addMessage.html?key="+ tools.encrypt(params.toString());
		client.post(url, new landHandler());
		System.gc();
	}
	
	/**
	 * Handles callbacks for the send request: the progress dialog opens in onStart and is
	 * dismissed in onFinish.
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
		// A null result from dealData means the reply could not be used. An rtnType of "Y" marks
		// success, so the server message is shown and the screen closes; any other value keeps the
		// screen open and shows the server message as an error.
		JSONObject jobj = tools.dealData(content);
		if(jobj == null) {
			tools.ShowToastCommon(NewsAddActivity.this, getResources().getString(R.string.data_null_text), 2);
		}else {
			if("Y".equals(jobj.optString("rtnType"))){
				tools.ShowToastCommon(NewsAddActivity.this, jobj.optString("rtnMsg"), 0);
				finish();
			}else {
				tools.ShowToastCommon(NewsAddActivity.this, jobj.optString("rtnMsg"), 2);
			}
		}
		
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		tools.ShowToastCommon(NewsAddActivity.this, getResources().getString(R.string.network_timeout_back), 2);
	 }	
	}
	
	/**
	 * Back finishes the screen with the same slide animation as the top-left button, and the event
	 * is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//按下的如果是BACK，同时没有重复
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
		}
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
