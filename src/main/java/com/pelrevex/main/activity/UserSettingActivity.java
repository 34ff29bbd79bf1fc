/*
 * User settings screen with a back icon that closes the screen and a logout button. Logout writes
 * "0" to the login key and empty strings to the stored profile keys in shared preferences. It then
 * resets the application's menu index to 0 and jumps to MainActivity. In onCreate, initView must
 * run before setListener, because the listeners attach to the views it finds.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

/**
 * 会员设置
 * @ClassName: UserSettingActivity
 */
public class UserSettingActivity extends Activity implements
		View.OnClickListener {
	// 定义控件对象
	private ImageView imageViewBack;
	private Button buttonBack;
	/**
	 * Taken from getApplication with a cast, so the app's Application class must be
	 * SessionApplication or the cast throws at creation.
	 */
	public SessionApplication mApplication = null;
	public Tools tools = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		mApplication = (SessionApplication) getApplication();
		initView();
		initData();
		setListener();
	}
	private void initData(){
		tools=new Tools();
	}
	private void setListener() {
		imageViewBack.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
	}

	private void initView() {
		imageViewBack = (ImageView) findViewById(R.id.iv_user_setting_back);
		buttonBack = (Button) findViewById(R.id.bt_user_setting_back);
	}

	@Override
	public void onClick(View v) {
		// A null view is ignored, so onClick can be called directly without a view.
		if (v != null) {
			switch (v.getId()) {
			case R.id.iv_user_setting_back:
				finish();
				break;

			case R.id.bt_user_setting_back:
				// 设置本地数据
				SharedPreference.saveToSP(getApplicationContext(), "login", "0");
				// Empty strings overwrite the stored profile values, so later reads see blanks
				// rather than the previous user's data.
				SharedPreference.saveToSP(getApplicationContext(), "userId", "");
				SharedPreference.saveToSP(getApplicationContext(), "userName", "");
				SharedPreference.saveToSP(getApplicationContext(), "phoneMob", "");
				SharedPreference.saveToSP(getApplicationContext(), "birthday", "");
				SharedPreference.saveToSP(getApplicationContext(), "gender", "");
				SharedPreference.saveToSP(getApplicationContext(), "email", "");
				SharedPreference.saveToSP(getApplicationContext(), "portraitSmall", "");
				SharedPreference.saveToSP(getApplicationContext(), "portraitMiddle", "");
				SharedPreference.saveToSP(getApplicationContext(), "portraitBig", "");
				SharedPreference.saveToSP(getApplicationContext(), "type", "");
				SharedPreference.saveToSP(getApplicationContext(), "headImage", "");
				SharedPreference.saveToSP(getApplicationContext(), "portraitSmall", "");
				SharedPreference.saveToSP(getApplicationContext(), "portraitMiddle", "");
				SharedPreference.saveToSP(getApplicationContext(), "portraitBig", "");
				// 重置菜单索引
				mApplication.setMenu_index(0);

				// 跳转
				Tools.JumpToNextActivity(this, MainActivity.class);
				break;

			default:
				break;
			}
		}
	}
}
