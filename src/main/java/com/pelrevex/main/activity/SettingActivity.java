/*
 * Settings screen whose click handler dispatches on the view id. It can close the screen, dial the
 * number shown in a text view, open the support chat, clear application data after a confirmation
 * dialog, or check for a newer version. Logout writes "0" to the "login" key and blanks the stored
 * profile and login fields. It then resets the application's menu index, logs out of the chat
 * service and jumps to MainActivity. The version check posts app_type 0 to the server, and
 * landHandler compares the returned version_num with the installed versionCode. Any mismatch hands
 * the returned url to UpdateManager.
 */
package com.pelrevex.main.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.helpdeskdemo.ui.ChatActivity;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.DataCleanManager;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.UpdateManager;
import com.pelrevex.main.utils.widget.ButtonDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class SettingActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;
	private RelativeLayout feedeback_layout = null;
	private RelativeLayout remove_cache_layout = null;
	private RelativeLayout check_version_layout = null;
	private RelativeLayout online_service_layout = null;
	private TextView top_title_text = null;
	private ImageView back_image;
	private Button buttonBackLogin;// 退出登录
	/**
	 * Set by landHandler from the server's "url" field and passed to UpdateManager when the
	 * versions differ.
	 */
	String updateUrl = "";
	/**
	 * A new dialog is created on each cache-clear click. The button listener cancels the dialog
	 * through this field rather than through its dialog parameter.
	 */
	private ButtonDialog btnDialog;
	private  TextView callPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_layout);
		// init reads top_title_text, so the views must be looked up first.
		findViewById();
		/****** 初始化 ******/
		init();
	}

	private void findViewById() {
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);
		back_image.setOnClickListener(this);
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		callPhone = (TextView)findViewById(R.id.call_phone);
		callPhone.setOnClickListener(this);
		/** 意见反馈 */
		feedeback_layout = (RelativeLayout) findViewById(R.id.feedeback_layout);
		feedeback_layout.setOnClickListener(this);
		/** 清除缓存 */
		remove_cache_layout = (RelativeLayout) findViewById(R.id.remove_cache_layout);
		remove_cache_layout.setOnClickListener(this);
		/** 检查版本 */
		check_version_layout = (RelativeLayout) findViewById(R.id.check_version_layout);
		check_version_layout.setOnClickListener(this);
		/** 在线客服 */
		online_service_layout = (RelativeLayout) findViewById(R.id.online_service_layout);
		online_service_layout.setOnClickListener(this);
		/** 退出按钮 */
		buttonBackLogin = (Button) findViewById(R.id.bt_person_back);
		buttonBackLogin.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);
	}

	/****** 初始化 ******/
	private void init() {
		top_title_text.setVisibility(View.VISIBLE);
		top_title_text.setText("设置");
	}

	public void onClick(View v) {
		LogUtils.i("onClick");
		if (!tools.isFastDoubleClick()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.call_phone:
				// The number is read from the text view at click time. An ACTION_DIAL intent opens
				// the dialer prefilled with a "tel:" URI and does not place the call itself.
				String phone = callPhone.getText().toString();
				intent = new Intent("android.intent.action.DIAL");
				Uri data = Uri.parse("tel:" + phone);
				intent.setData(data);
				startActivity(intent);
				break;
			case R.id.online_service_layout:
				Intent intentChart = new Intent(this, ChatActivity.class);
				startActivity(intentChart);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.bt_person_back:
				// The login flag is written as "0" first. The user fields are then overwritten
				// with empty strings, which leaves the keys in place rather than removing them.
				SharedPreference.saveToSP(getApplicationContext(), "login", "0");
				// 删除用户信息
				SharedPreference.saveToSP(getApplicationContext(), "userId", "");
				SharedPreference
						.saveToSP(getApplicationContext(), "userName", "");
				SharedPreference.saveToSP(getApplicationContext(), "phoneMob",
						"");
				SharedPreference
						.saveToSP(getApplicationContext(), "birthday", "");
				SharedPreference.saveToSP(getApplicationContext(), "gender", "");
				SharedPreference.saveToSP(getApplicationContext(), "email", "");
				SharedPreference.saveToSP(getApplicationContext(),
						"portraitSmall", "");
				SharedPreference.saveToSP(getApplicationContext(),
						"portraitMiddle", "");
				SharedPreference.saveToSP(getApplicationContext(),
						"portraitBig", "");
				// 删除用户登录信息
				SharedPreference.saveToSP(getApplicationContext(), "type", "");
				SharedPreference
						.saveToSP(getApplicationContext(), "headImage", "");
				SharedPreference.saveToSP(getApplicationContext(),
						"portraitSmall", "");
				SharedPreference.saveToSP(getApplicationContext(),
						"portraitMiddle", "");
				SharedPreference.saveToSP(getApplicationContext(),
						"portraitBig", "");
				// Resets the application's menu index to 0 before the jump to MainActivity.
				mApplication.setMenu_index(0);
				// 退出登录
				EMChatManager.getInstance().logout();
				tools.JumpToNextActivity(SettingActivity.this,
						MainActivity.class);
				break;
			case R.id.feedeback_layout:
				tools.JumpToNextActivityNot(SettingActivity.this,
						FeedBackActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.remove_cache_layout:
				// In the confirmation dialog, the left button confirms the deletion and the right
				// button cancels it. cleanApplicationData runs only from the left button.
				btnDialog = new ButtonDialog(this);
				btnDialog.setText("确定要删除缓存吗？");
				btnDialog.setImage(R.drawable.delete_icon);
				btnDialog.setLeftButtonText("确定");
				btnDialog.setRightButtonText("取消");
				btnDialog
						.setButtonListener(new ButtonDialog.OnButtonListener() {
							@Override
							public void onRightButtonClick(ButtonDialog dialog) {
								btnDialog.cancel();
							}

							@Override
							public void onLeftButtonClick(ButtonDialog dialog) {
								// The dialog is dismissed before the data is cleared, and the
								// success toast is shown after cleanApplicationData returns.
								btnDialog.cancel();
								DataCleanManager
										.cleanApplicationData(SettingActivity.this);
								tools.ShowToastCommon(SettingActivity.this,
										"删除成功", 0);
							}
						});
				btnDialog.show();

				break;
			case R.id.check_version_layout:
				checkUpdate();
				break;
			}
		}
	}

	/**
	 * The parameter object is encoded with tools.unicodeStr, not tools.encrypt, and sent as the
	 * key query parameter. No progress dialog is shown for this request.
	 */
	public void checkUpdate() {
		String url = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("app_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		url = "http://api.shop.example:8088/jlwApi/tdd_member_login/selectVersionInfo.html"
				+ "?key=" + tools.unicodeStr(params.toString());
		client.post(url, new landHandler());
	}

	class landHandler extends AsyncHttpResponseHandler {
		/**
		 * onStart and onFinish only call super, so this check shows no progress feedback.
		 */
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			JSONObject jobj = null;
			try {
				jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(SettingActivity.this, getResources()
							.getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						// "result" holds the text of a JSON array, and only its first element is
						// used. An empty array makes get(0) throw JSONException, which the outer
						// catch only prints, so the user sees no message.
						JSONObject jo = (JSONObject) new JSONArray(jobj.optString("result")).get(0);
						String versionCode = jo.optString("version_num");
						updateUrl = jo.optString("url");
						PackageManager manager = getPackageManager();
						PackageInfo info;
						try {
							info = manager.getPackageInfo(getPackageName(), 0);
							String versionName = info.versionName;
							// The comparison is between strings, not numbers. For example,
							// installed versionCode 12 becomes "12": a server value of "12" shows
							// "已是最新版本", while "13", "11" or "12.0" all start UpdateManager.
							String currentVersionCode = info.versionCode + "";
							if (!currentVersionCode
									.equals(versionCode)) {
								UpdateManager manager2 = new UpdateManager(SettingActivity.this);
								manager2.checkUpdateInfo(updateUrl);
							}else{
								tools.ShowToastCommon(SettingActivity.this, "已是最新版本", 0);
							}

						} catch (PackageManager.NameNotFoundException e) {
							// If the app's own package is not found, the failure is only printed
							// and neither update nor toast follows.
							e.printStackTrace();
						}
					} else {
						// Any rtnType other than "Y" shows the server's rtnMsg.
						tools.ShowToastCommon(SettingActivity.this,
								jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Network failure gets the shared timeout message whatever the error.
			tools.ShowToastCommon(SettingActivity.this, getResources()
					.getString(R.string.network_timeout_back), 2);
		}
	}

}
