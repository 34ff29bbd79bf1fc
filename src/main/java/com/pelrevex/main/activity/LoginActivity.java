/*
 * Logs a user in with two requests in a row, then signs them into a chat server. login_request
 * checks the typed phone number and password, and getloginJson posts the user name. ecsaltHandler
 * reads back a salt, and login hashes the password with it and posts again. landHandler then saves
 * the returned profile to shared preferences. After that it either loads chat conversations, if a
 * chat session already exists, or creates a chat account built from the stored userId and logs
 * into it. Every later step reads regist_str_username and regist_str_pwd as login_request captured
 * them, not the text fields.
 */
package com.pelrevex.main.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.helpdeskdemo.DemoHelper;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.FindPasswordActivity;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.SysApplication;
import com.pelrevex.main.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class LoginActivity extends BasicActivity {
	private EditText ev_username, ev_password;
	private Button login_btn;
	/**
	 * Filled by login_request from the text fields. The salt request, the hashing and the saved
	 * "loginpassword" all read these fields rather than the views.
	 */
	private String regist_str_username = "", regist_str_pwd = "";
	private Tools tools = new Tools();
	AsyncHttpClient client = new AsyncHttpClient();
	MD5 md = new MD5();
	private TextView tv_register_btn, login_find_pwd;
	private ImageView back_image;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// info is inherited from BasicActivity. When no network is seen at creation, views and
		// click listeners are not bound until a connectivity broadcast reports the network as
		// available, so taps do nothing before initView runs.
		if (info != null && info.isAvailable()) {
			initView();
		} else {
			tools.ShowToastCommon(LoginActivity.this,
					getResources().getString(R.string.network_connection_not_available),
					2);
			// Each CONNECTIVITY_ACTION broadcast that finds the network available calls initView
			// again, which rebinds the views and listeners.
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					if (network) {
						initView();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// 注册  
			registerReceiver(connectionReceiver, intentFilter);
		}
	}

	@Override
	public void initView() {
		super.initView();
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);
		back_image.setOnClickListener(this);
		ev_username = (EditText) findViewById(R.id.ev_username);
		ev_password = (EditText) findViewById(R.id.ev_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		tv_register_btn = (TextView) findViewById(R.id.btn_iv_text);
		tv_register_btn.setVisibility(View.VISIBLE);
		tv_register_btn.setOnClickListener(this);
		login_find_pwd = (TextView) findViewById(R.id.login_find_pwd);
		login_find_pwd.setOnClickListener(this);
		// init must run after the findViewById calls because it writes into title_text.
		init();
	}

	private void init() {
		title_text.setText(R.string.login_btn_text);
	}

	@Override
	public void onClick(View view) {
		// A click for which tools.isFastDoubleClick returns true is ignored entirely, whatever
		// view it came from.
		if (!tools.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.back_image:
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case R.id.login_find_pwd:
				mApplication.setPassword_flag(1);
				tools.JumpToNextActivityNot(LoginActivity.this,
						FindPasswordActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.login_btn:
				if (info != null && info.isAvailable()) {
					login_request();
				} else {
					tools.ShowToastCommon(
							LoginActivity.this,
							getResources().getString(
									R.string.network_connection_not_available),
							1);
				}
				break;
			case R.id.btn_iv_text:
				mApplication.setRegister_flag(2);
				tools.JumpToNextActivityNot(LoginActivity.this,
						RegisterActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks run in order: empty phone number, then empty password, then a trimmed password length
	 * outside 6..20. The first failure shows a toast and stops. For example, "  abc  " trims to 3
	 * characters and is rejected, while a 6-character password goes on to getloginJson. The
	 * untrimmed text is what gets hashed later. The return value is always "" and the caller
	 * ignores it.
	 */
	private String login_request() {
		regist_str_username = ev_username.getText().toString();
		regist_str_pwd = ev_password.getText().toString();
		StringBuffer str = new StringBuffer();
		if (TextUtils.isEmpty(regist_str_username)) {
			str.append("手机号不能为空");
			tools.ShowToastCommon(LoginActivity.this, str.toString(), 1);
		} else if (TextUtils.isEmpty(regist_str_pwd)) {
			str.append(getResources().getString(R.string.login_pwd_not_null));
			tools.ShowToastCommon(LoginActivity.this, str.toString(), 1);
		} else if (!TextUtils.isEmpty(regist_str_pwd.trim())
				&& (regist_str_pwd.trim().length() < 6 || regist_str_pwd.trim()
						.length() > 20)) {
			str.append(getResources().getString(R.string.register_password_length));
			tools.ShowToastCommon(LoginActivity.this, str.toString(), 1);
		} else if ("".equals(str.toString())) {
			getloginJson();
		} else {
			tools.ShowToastCommon(LoginActivity.this, str.toString(), 1);
		}
		return "";
	}
	
	//获取用户盐
		private void getloginJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("userName", regist_str_username);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String ecsaltUrl = "http://api.shop.example:8088/jlwApi/tdd_member_login/getMemberInfoByUserName.html?key="+tools.unicodeStr(obj.toString());
			LogUtils.e("ecsaltUrl = "+ecsaltUrl);
			client.post(ecsaltUrl, new ecsaltHandler());
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back (repeat count 0) returns to MainActivity, the same as the
		// back image. The event is passed on to the superclass either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chat account name and password, shared by createRandomAccountAndLoginChatServer and the
	 * callbacks that log in after the account is created.
	 */
	private String randomAccount, userPwd;

	/**
	 * Handles the second request, memberLogin, and shows the inherited dialog while it runs.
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
			LogUtils.e("******************获取登录json******************content = "+content);
			try {
				JSONObject jobj = tools
						.dealData(content);
				// A null from tools.dealData means nothing usable came back. An rtnType of "Y"
				// means success, and anything else shows the server's rtnMsg.
				if (jobj == null) {
					tools.ShowToastCommon(
							LoginActivity.this,
							getResources().getString(
									R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						if (jobj != null) {
							// The result string goes through tools.SubString before it is parsed.
							// Its userId, userName, phoneMob, birthday, gender and email are
							// saved, along with login="1" and the password as typed.
							JSONObject jobj1 = new JSONObject(tools.SubString(jobj
											.optString("result")));
							SharedPreference.saveToSP(
									LoginActivity.this,
									"login", "1");
							SharedPreference.saveToSP(
									LoginActivity.this, "userId",
									jobj1.optString("userId"));
							SharedPreference.saveToSP(LoginActivity.this, "userName",
									jobj1.optString("userName"));
							SharedPreference.saveToSP(LoginActivity.this, "phoneMob",
									jobj1.optString("phoneMob"));
							SharedPreference.saveToSP(LoginActivity.this, "birthday",
									jobj1.optString("birthday"));
							SharedPreference.saveToSP(LoginActivity.this, "gender",
									jobj1.optString("gender"));
							SharedPreference.saveToSP(LoginActivity.this, "email",
									jobj1.optString("email"));
							SharedPreference.saveToSP(
									LoginActivity.this,
									"loginpassword",
									regist_str_pwd);
							getSharedPreferences("config", Context.MODE_PRIVATE);
							// With an existing chat session, conversations are loaded on a
							// background thread. Otherwise a chat account is created, which must
							// come after the userId has been saved because
							// createRandomAccountAndLoginChatServer reads it back from
							// SharedPreference.
							if (EMChat.getInstance().isLoggedIn()) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// 获取所有数据前先load所有conversations
											EMChatManager.getInstance()
												.loadAllConversations();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							} else {
								createRandomAccountAndLoginChatServer();
							}
							// With a login flag of "1", SysApplication exit runs and MainActivity
							// opens at menu index 0. With any other value, including null, only
							// this screen finishes.
							if (mApplication.getLoginFlag() != null && "1".equals(mApplication.getLoginFlag())) {
								SysApplication.getInstance().exit();
								mApplication.setMenu_index(0);
								tools.JumpToNextActivity(LoginActivity.this,MainActivity.class);
							} else {
								LoginActivity.this.finish();
							}
						}
					} else {
						tools.ShowToastCommon(
								LoginActivity.this,
								jobj.optString("rtnMsg"),
								2);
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
					LoginActivity.this,
					getResources().getString(R.string.network_timeout_back),
					2);
		}
	}
	
	/**
	 * Handles the salt request. On success it passes ecSalt to login, which sends the second
	 * request.
	 */
	class ecsaltHandler extends AsyncHttpResponseHandler {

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
			try {
				JSONObject jobj = tools
						.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(
							LoginActivity.this,
							getResources().getString(
									R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						// As in landHandler, result goes through tools.SubString before it is
						// parsed.
						JSONObject jobj1 = new JSONObject(tools.SubString(jobj
								.optString("result")));
						if (jobj1 != null) {
							String ecsalt = jobj1.optString("ecSalt");
							Log.d("tag", "onSuccess:登陆 "+ecsalt);
							LogUtils.i("ecSalt = " + ecsalt);
							jobj1.optString("userName");
							login(ecsalt);
						}
					} else {
						// A non-"Y" reply that has any fields is reported as a wrong phone number.
						// An empty object gets the generic no-data message.
						if (jobj.length()>0) {
							tools.ShowToastCommon(
									LoginActivity.this,
									"手机号不正确",
									2);
						} else {
							tools.ShowToastCommon(
									LoginActivity.this,
									getResources().getString(
											R.string.data_null_text), 2);
						}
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
					LoginActivity.this,
					getResources().getString(R.string.network_timeout_back),
					2);
		}
	}

	/**
	 * Builds the value sent as password: the typed password is digested and lowercased, the salt
	 * is appended, and the result is digested and lowercased again. For example, with salt "k7"
	 * the outer input is lowercase(toDigest(pwd)) + "k7". A salt of "0" counts as no salt, so the
	 * outer digest covers only the lowercased inner digest. The lowercasing and the append order
	 * both shape what is sent.
	 */
	private void login(String ecsalt){
		JSONObject obj = new JSONObject();
		if (ecsalt.equals("0")) {
			ecsalt = null;
		}
		String code = null;
		if (ecsalt!=null) {
			code = md.toDigest(md.toDigest(regist_str_pwd).toLowerCase() + ecsalt).toLowerCase();
		} else {
			code = md.toDigest(md.toDigest(regist_str_pwd).toLowerCase()).toLowerCase();
		}
		try {
			Log.d("tag", "login:code");
			obj.put("userName", regist_str_username);
			obj.put("password", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://api.shop.example:8088/jlwApi/tdd_member_login/memberLogin.html?key="+tools.unicodeStr(obj.toString());
		LogUtils.e("*********************加密密码之后登录************************");
		client.post(url, new landHandler());
	}
	
	/**
	 * 注册环信
	 */
	private void createRandomAccountAndLoginChatServer(){
		// The account name is "jlzx-user-" followed by the stored userId, so a given userId always
		// gives the same chat name. Account creation and login use the same name and password.
		randomAccount = "jlzx-user-"+SharedPreference.getString(getApplicationContext(), "userId");
		userPwd = "CHAT_PASSWORD_PLACEHOLDER";
		// createAccountToServer calls back on its worker thread, so both callbacks switch to the
		// UI thread before showing toasts or finishing.
		createAccountToServer(randomAccount, userPwd, new EMCallBack(){

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						loginHuanxinServer(randomAccount, userPwd);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(final int errorCode, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// -1015 is the only code that still goes on to log in with the same
						// credentials. The other codes only show a toast. finish runs after every
						// error, including -1015, so the screen closes while that login carries
						// on.
						if (errorCode == -1001) {
							Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
						} else if (errorCode == -1015) {
							loginHuanxinServer(randomAccount, userPwd);
						} else if (errorCode == -1021) {
							Toast.makeText(getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
						} else if (errorCode == -1025) {
							Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "注册失败：" + message, Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
			
		});
		
	}
	
	/**
	 * Runs the blocking createAccountOnServer on a new thread and reports through callback, which
	 * may be null. The callback methods are called on that thread.
	 */
	private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					//调用sdk的注册方法
					EMChatManager.getInstance().createAccountOnServer(uname, pwd);
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (final EaseMobException e) {
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.getMessage());
					}
				}
				
			}
		});
		thread.start();
	}
	
	/**
	 * 登录环信
	 */
	public void loginHuanxinServer(final String uname, final String upwd) {
		// On success, records the chat user name and password in DemoHelper and loads
		// conversations. On error, shows a toast on the UI thread and finishes the screen.
		EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				DemoHelper.getInstance().setCurrentUserName(uname);
				DemoHelper.getInstance().setCurrentPassword(upwd);

				try {
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								LoginActivity.this,
								getResources().getString(R.string.is_contact_customer_failure_seconed) + 
								message,Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});

	}

}
