/*
 * Shows one received or sent message whose title, content, time and portrait arrive as intent
 * extras; the screen makes no network request of its own. As on the compose screen, onCreate binds
 * and fills the views immediately when the inherited network info is available. Otherwise it
 * registers a connectivity receiver that does so once a connection appears, and onDestroy
 * unregisters it. The only click handled is the top-left back control.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ImageManager2;
import com.pelrevex.main.utils.SessionApplication;

public class NewsInfosActivity extends BasicActivity {
	
	/**
	 * Non-null only when onCreate began offline, which is what onDestroy checks.
	 */
	private BroadcastReceiver connectionReceiver;
	
	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private ImageView btn_iv_text = null;
	
	private TextView tv_news_add_title = null;
	private ImageView iv_news_image = null;
	
	private TextView et_news_content = null;
	private TextView tv_news_time = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_infos_layout);
		mApplication = (SessionApplication) getApplication();
		
		if(info != null && info.isAvailable()) {
			findViewById();
			init();
		}else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG).show();
			connectionReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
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

	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);
		btn_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		
		// Binds the content as a read-only TextView, unlike the editable field on the compose
		// screen.
		tv_news_add_title = (TextView) findViewById(R.id.tv_news_title);
		iv_news_image = (ImageView) findViewById(R.id.iv_news_image);
		et_news_content = (TextView) findViewById(R.id.et_news_content);
		tv_news_time = (TextView) findViewById(R.id.tv_news_time);
	}
	
	private int flag = 0;
	private String news_title = "";
	private String news_portrait = "";
	private void init() {
		top_title_text.setText(getResources().getString(R.string.main_news));
		btn_iv_text.setImageResource(R.drawable.news_image);
		
		Intent intent = getIntent();
		// A flag of 0, which is also the default when the extra is missing, picks the
		// received-message title format; any other value uses the compose screen's title format.
		flag = intent.getIntExtra("flag", 0);
		
		if(flag == 0) {
			String sAgeFormat2 = getResources().getString(R.string.news_recieve_title_text);
			news_title = String.format(sAgeFormat2, intent.getStringExtra("news_title"));
		}else {
			String sAgeFormat = getResources().getString(R.string.news_add_title_text);
			news_title = String.format(sAgeFormat, intent.getStringExtra("news_title"));
		}
		tv_news_add_title.setText(news_title);
		
		et_news_content.setText(intent.getStringExtra("news_content"));
		
		tv_news_time.setText(intent.getStringExtra("news_time"));
		
		// Unlike the compose screen, the portrait value goes to the image loader as is, without
		// the base address prefix, and nothing is loaded when it is empty.
		news_portrait = intent.getStringExtra("news_portrait");
		if(!news_portrait.isEmpty()) {
			ImageManager2.from(this).displayImage(iv_news_image, news_portrait);
		}
	}

	@Override
	public void onClick(View v) {
		// Fast repeated taps are dropped.
		if(!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.top_layout_left:
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide animation, and the event still reaches the superclass.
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
