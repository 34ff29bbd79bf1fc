/*
 * Lets the user set a new login password, either after confirming the current one or, when started
 * with the fromFindPass extra, with a phone number and code passed in the intent. A click on
 * register_now_btn runs EditPassword for local checks. getEcsaltStr then asks the server for the
 * account's salt, ecsaltHandler passes that salt to editPasswordJson, and landHandler handles the
 * result of the change. The button stays disabled from a passing check until a handler enables it
 * again, and on success the stored login details are cleared and the login screen opens. A second
 * chain, login_request through landTextHandler, logs in with the current password before starting
 * the same salt request.
 */
package com.pelrevex.main.person;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.AppManager;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 * 
 */
public class EditPasswordActivity extends BasicActivity {

	private ImageView back_image, backgroud_image;

	private TextView backgroud_text, text_register, title_text, textViewOld,
			text_new;

	private EditText et_password = null, editTextOldPassword;

	private String password = "";

	private EditText et_check_password = null;

	private String check_password = "";

	private Button register_now_btn = null, register_now_btn1;

	private String oldPasswordString;

	/**
	 * True when the intent's fromFindPass extra is set; it hides the current-password fields,
	 * skips the current-password check and selects the phone-and-code request in editPasswordJson.
	 */
	private boolean fromFindPass = false;

	/**
	 * Filled by init from intent extras; phone_number falls back to the stored userName, and code
	 * is only sent on the fromFindPass path.
	 */
	private String phone_number = "", code = "";
	/**
	 * Username and current password captured by login_request for use by getloginTextJson and
	 * loginText.
	 */
	private String regist_str_username;
	private String regist_str_pwd;

	/**
	 * 对密码进行加密处理
	 */
	private MD5 md = new MD5();
	/**
	 * Field client used by getloginTextJson and loginText; getEcsaltStr and editPasswordJson post
	 * through new clients of their own.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_password);
		// Read before initView, which uses it to decide whether the current-password fields are
		// shown.
		fromFindPass = getIntent().getBooleanExtra("fromFindPass", false);

		// Views and listeners are bound only once the network is available; until then the screen
		// has no click handling.
		if (NetWorkUtils.isAvailable(EditPasswordActivity.this)) {
			initView();
		} else {
			tools.ShowToastCommon(
					EditPasswordActivity.this,
					getResources().getString(
							R.string.network_connection_not_available),
					2);
			// 网络恢复后再初始化界面
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// network is a field from BasicActivity; initView runs on every connectivity
					// broadcast that reports the network as available.
					network = NetWorkUtils.isAvailable(context);
					if (network) {
						initView();
					}
				}

			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver is registered only on this offline path.
			registerReceiver(connectionReceiver, intentFilter);

		}

	}

	@Override
	public void initView() {
		super.initView();

		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);

		textViewOld = (TextView) findViewById(R.id.text_old);
		// Password recovery does not ask for the current password, so its label and field are
		// hidden.
		textViewOld.setVisibility(fromFindPass ? View.GONE : View.VISIBLE);

		editTextOldPassword = (EditText) findViewById(R.id.et_old_password);
		editTextOldPassword.setVisibility(fromFindPass ? View.GONE : View.VISIBLE);

		backgroud_image = (ImageView) findViewById(R.id.backgroud_image);
		backgroud_image.setVisibility(View.GONE);

		text_new = (TextView) findViewById(R.id.text_new);
		text_register = (TextView) findViewById(R.id.text_register);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);

		et_password = (EditText) findViewById(R.id.et_password);

		et_check_password = (EditText) findViewById(R.id.et_check_password);

		register_now_btn = (Button) findViewById(R.id.register_now_btn);
		register_now_btn1 = (Button) findViewById(R.id.register_now_btn1);
		// The second button starts hidden; its click jumps to MainActivity.
		register_now_btn1.setVisibility(View.GONE);

		backgroud_text = (TextView) findViewById(R.id.backgroud_text);

		register_now_btn1.setOnClickListener(this);
		register_now_btn.setOnClickListener(this);

		// init runs after the views are bound because it writes the title into title_text.
		init();
	}

	private void init() {
		// An absent or empty phone_number extra falls back to the stored userName, so the salt
		// request still has an account to look up.
		phone_number = getIntent().getStringExtra("phone_number");
		if (phone_number == null || phone_number.isEmpty()) {
			phone_number = SharedPreference.getString(getApplicationContext(),
					"userName");
		}
		code = getIntent().getStringExtra("code");

		title_text.setText("登录密码修改");
	}

	@Override
	public void onClick(View view) {
		// Rapid repeated clicks are ignored so one tap cannot start two password changes.
		if (!tools.isFastDoubleClick()) {
			switch (view.getId()) {

			case R.id.back_image:
				finish();

				break;

			case R.id.register_now_btn:

				// info is checked at click time, so a missing or unavailable value blocks the
				// request even if the screen was built while online.
				if (null == info || !info.isAvailable()) {
					tools.ShowToastCommon(
							EditPasswordActivity.this,
							getResources().getString(
									R.string.network_connection_not_available),
							2);
					break;
				} else {
					// The button is disabled only when the local checks pass; the network handlers
					// enable it again.
					if (EditPassword()) {
						register_now_btn.setEnabled(false);
					}

				}
				break;

			case R.id.register_now_btn1:
				tools.JumpToNextActivity(EditPasswordActivity.this,
						MainActivity.class);
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			}

		}
	}

	/**
	 * Uses the same slide transition as the MainActivity jump in onClick.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * Returns true only when all local checks pass and the salt request has been started. Checks
	 * stop at the first failure, in this order: empty new password, length outside 6 to 20
	 * inclusive (5 characters fails, 20 passes), empty confirmation, mismatch. Each failure shows
	 * one toast and returns false.
	 */
	private boolean EditPassword() {
		password = et_password.getText().toString();
		check_password = et_check_password.getText().toString();

		StringBuffer str = new StringBuffer();

		boolean flag = false;

		if (TextUtils.isEmpty(password)) {
			str.append(getResources().getString(R.string.register_password_null));
			tools.ShowToastCommon(EditPasswordActivity.this, str.toString(), 1);

		} else if (password.length() < 6 || password.length() > 20) {
			str.append(getResources().getString(
					R.string.register_password_length));
			tools.ShowToastCommon(EditPasswordActivity.this, str.toString(), 1);
		} else if (TextUtils.isEmpty(check_password)) {
			str.append(getResources().getString(R.string.register_checK_pwd_null));
			tools.ShowToastCommon(EditPasswordActivity.this, str.toString(), 1);
		} else if (!password.equals(check_password)) {
			str.append(getResources().getString(R.string.register_pwd_conform));
			tools.ShowToastCommon(EditPasswordActivity.this, str.toString(), 1);
		} else {

			// The current password must also be 6 to 20 characters and equal the value saved under
			// loginpassword in the config preferences, where a missing entry reads as "0".
			if (!fromFindPass) {
				oldPasswordString = editTextOldPassword.getText().toString();
				if (oldPasswordString != null) {

					if (oldPasswordString.length() < 6
							|| oldPasswordString.length() > 20) {

						tools.ShowToastCommon(
								EditPasswordActivity.this,
								getResources().getString(
										R.string.register_password_length), 1);

						return false;
					}

				}

				String loginpassword;

				SharedPreferences sp = getSharedPreferences("config",
						Context.MODE_PRIVATE);
				loginpassword = sp.getString("loginpassword", "0");

				// The typed text is compared with the stored string directly, before any hashing.
				if (!oldPasswordString.equals(loginpassword)) {
					tools.ShowToastCommon(EditPasswordActivity.this, "密码不正确", 1);
					return false;

				}
			}

			if ("".equals(str.toString())) {
				// The salt lookup runs asynchronously; the change request itself is sent later
				// from ecsaltHandler.
				getEcsaltStr();

			} else {
				tools.ShowToastCommon(EditPasswordActivity.this, str.toString(),
						1);
			}

			// Returning true here lets onClick disable the button while the two requests run.
			flag = true;
		}
		return flag;
	}

	/**
	 * 用盐值加密新密码并提交修改
	 * 
	 * @param ecSalt
	 */
	@SuppressLint("DefaultLocale")
	private void editPasswordJson(String ecSalt) {

		LogUtils.e("ecSalt = " + ecSalt);

		// The sent hash is the lower-case MD5 digest of the lower-case MD5 digest of the new
		// password followed by the salt; for salt ab, the outer digest covers the inner digest
		// text with ab appended.
		String psd = md.toDigest(
				md.toDigest(password).toLowerCase() + ecSalt)
				.toLowerCase();

		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		String url = "";
		try {
			params.put("password", psd);

			params.put("ecSalt", ecSalt);

			// Recovery identifies the account by phone number and code, while the normal path
			// identifies it by the stored userId and posts to a different endpoint.
			if (fromFindPass) {
				LogUtils.e("fromFindPass");
				params.put("userName", phone_number);
				params.put("code", code);
				// 手机号码找回密码上传的type=2
				params.put("type", "2");
				url = "http://api.member.example:8088/jlwApi/tdd_memberedit/updatePassword.html?key=";
			} else {
				LogUtils.e("not fromFindPass");
				params.put("ip", "1.1.1.1");
				params.put("userId", SharedPreference.getString(
						getApplicationContext(), "userId"));
				url = "http://api.member.example:8088/jlwApi/tdd_memberedit/editMemberPwd.html?key=";
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

		LogUtils.e("resetPass url = " + url);
		// Parameters travel as the key query value after Tools.unicodeStr, not in a request body;
		// landHandler receives the result.
		client.post(url + Tools.unicodeStr(params.toString()), new landHandler());

	}

	/**
	 * Looks up the account's salt by phone_number; ecsaltHandler continues the flow with the
	 * result.
	 */
	private void getEcsaltStr() {

		JSONObject params = new JSONObject();
		try {
			params.put("userName", phone_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtils.e("get Salt params = " + params.toString());

		String ecsaltUrl = ("http://api.member.example:8088/jlwApi/tdd_member_login/getMemberInfoByUserName.html?key=" + Tools
				.unicodeStr(params.toString()));

		LogUtils.e("get Salt url = " + ecsaltUrl);
		new AsyncHttpClient().post(ecsaltUrl, new ecsaltHandler());
		client = null;
		System.gc();

	}

	/**
	 * Validates the current password and stores it, with the saved userName, in
	 * regist_str_username and regist_str_pwd, then starts getloginTextJson. It returns an empty
	 * string in every case; results arrive through the handlers.
	 */
	private String login_request() {

		String userName;
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		userName = sp.getString("userName", "");

		regist_str_username = userName;
		regist_str_pwd = editTextOldPassword.getText().toString();

		StringBuffer str = new StringBuffer();

		// An empty input and a trimmed length outside 6 to 20 each stop with a toast; otherwise
		// str is still empty and the lookup starts.
		if (TextUtils.isEmpty(regist_str_pwd)) {
			str.append(getResources().getString(R.string.login_pwd_not_null));
			tools.ShowToastCommon(EditPasswordActivity.this, str.toString(),
					1);
		} else if (!TextUtils.isEmpty(regist_str_pwd.trim())
				&& (regist_str_pwd.trim().length() < 6
						|| regist_str_pwd.trim().length() > 20)) {
			str.append(getResources().getString(
					R.string.register_password_length));
			tools.ShowToastCommon(EditPasswordActivity.this,
					str.toString(), 1);
		} else if ("".equals(str.toString())) {
			getloginTextJson();
		} else {
			tools.ShowToastCommon(EditPasswordActivity.this, str.toString(),
					1);
		}

		return "";
	}

	/**
	 * Same salt lookup as getEcsaltStr but for regist_str_username, answered by ecsaltTextHandler,
	 * which shows the progress dialog.
	 */
	private void getloginTextJson() {
		JSONObject params = new JSONObject();
		try {
			params.put("userName", regist_str_username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ecsaltUrl = "http://api.member.example:8088/jlwApi/tdd_member_login/getMemberInfoByUserName.html?key=" + Tools
				.unicodeStr(params.toString());
		LogUtils.e("ecsaltUrl = " + ecsaltUrl);
		client.post(ecsaltUrl, new ecsaltTextHandler());
	}

	/**
	 * Hashes regist_str_pwd and posts a login with regist_str_username; landTextHandler starts
	 * getEcsaltStr on success.
	 */
	private void loginText(String ecSalt) {

		JSONObject params = new JSONObject();
		if (ecSalt == "0") {
			ecSalt = null;
		}
		String code;
		// With a salt, the digest is applied twice in the same way as editPasswordJson; without
		// one, only the single lower-case digest is sent.
		if (ecSalt != null) {

			code = md.toDigest(
					md.toDigest(regist_str_pwd).toLowerCase() + ecSalt)
					.toLowerCase();

		} else {
			code = md.toDigest(regist_str_pwd).toLowerCase();

		}

		try {
			params.put("userName", regist_str_username);
			params.put("password", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String loginUrl = "http://api.member.example:8088/jlwApi/tdd_member_login/memberLogin.html?key=";
		String url = loginUrl + Tools
				.unicodeStr(params.toString());
		LogUtils.e(
				"*********************加密密码之后登录************************" + loginUrl);
		client.post(url, new landTextHandler());

	}

	/**
	 * Result of the login in loginText: rtnType Y continues to the salt lookup for the password
	 * change, and anything else shows rtnMsg.
	 */
	class landTextHandler extends AsyncHttpResponseHandler {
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

			Log.d("tag", "******************获取登录json******************" + "content = " + content);
			// A null from tools.dealData shows the generic empty-data toast and ends the chain.
			JSONObject jobj = tools.dealData(content);

			Log.d("tag", "onSuccess:登陆成功 " + content);
			if (jobj == null) {
				tools.ShowToastCommon(EditPasswordActivity.this,
						getResources().getString(R.string.data_null_text),
						2);
			} else {
				if ("Y".equals(jobj.optString("rtnType"))) {
					Log.d("tag", "测试onSuccess: ");
					getEcsaltStr();
				} else {// 登录失败
					tools.ShowToastCommon(EditPasswordActivity.this, jobj.optString("rtnMsg"),
							2);

				}
			}

		}


	}

	/**
	 * Receives the salt for the login chain and passes its ecSalt value to loginText; the progress
	 * dialog is visible from start to finish.
	 */
	class ecsaltTextHandler extends AsyncHttpResponseHandler {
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
				JSONObject jobj = tools.dealData(content);

				if (jobj == null) {
					tools.ShowToastCommon(EditPasswordActivity.this,
							getResources().getString(R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						JSONObject jobj1 = new JSONObject(
								tools.SubString(jobj.optString("result")));
						if (jobj1 != null) {
							String ecsalt = jobj1.optString("ecSalt");
							LogUtils.i("ecSalt = " + ecsalt);
							jobj1.optString("userName");
							loginText(ecsalt);
						}
					} else {
						// An empty response object has no rtnMsg to show, so the generic
						// empty-data text is used instead.
						if (jobj.length() > 0) {
							tools.ShowToastCommon(
									EditPasswordActivity.this,
									jobj.optString("rtnMsg"),
									2);

						} else {
							tools.ShowToastCommon(
									EditPasswordActivity.this,
									getResources().getString(
											R.string.data_null_text),
									2);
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
			tools.ShowToastCommon(EditPasswordActivity.this,
					getResources().getString(R.string.network_timeout_back),
					2);
		}
	}

	/**
	 * Receives the salt for the password change. Every path that does not reach editPasswordJson
	 * enables register_now_btn again, since landHandler will not run to do it.
	 */
	class ecsaltHandler extends AsyncHttpResponseHandler {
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

			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					register_now_btn.setEnabled(true);
					tools.ShowToastCommon(EditPasswordActivity.this,
							getResources().getString(R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						JSONObject jobj1 = new JSONObject(
								tools.SubString(jobj.optString("result")));
						if (jobj1 != null) {
							String ecsalt = jobj1.optString("ecSalt");

							LogUtils.e("ecsalt = " + ecsalt);

							if (ecsalt != null) {
								editPasswordJson(ecsalt);
							}

						}
					} else {
						register_now_btn.setEnabled(true);
						tools.ShowToastCommon(EditPasswordActivity.this,
								jobj.optString("rtnMsg"), 2);
					}
				}

			} catch (JSONException e) {
				register_now_btn.setEnabled(true);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			register_now_btn.setEnabled(true);
			tools.ShowToastCommon(EditPasswordActivity.this,
					getResources().getString(R.string.network_timeout_back),
					2);
		}
	}

	/**
	 * Receives the change result; onFinish enables the button again whether the server accepted
	 * the change or not.
	 */
	class landHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			register_now_btn.setEnabled(true);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			JSONObject jobj = tools.dealData(content);

			if (jobj == null) {
				tools.ShowToastCommon(EditPasswordActivity.this,
						getResources().getString(R.string.data_null_text),
						2);
			} else {
				// On success, rtnMsg is shown and SecuritySettingActivity is popped through
				// AppManager before the stored session keys are blanked.
				if ("Y".equals(jobj.optString("rtnType"))) {
					tools.ShowToastCommon(EditPasswordActivity.this,
							jobj.optString("rtnMsg"), 0);

					AppManager.getAppManager().popUpActivity(
							SecuritySettingActivity.class);

					// 密码修改成功后清除登录信息，需重新登录
					SharedPreference.saveToSP(getApplicationContext(),
							"login", "0");
					SharedPreference.saveToSP(getApplicationContext(),
							"userId", "");
					SharedPreference.saveToSP(getApplicationContext(),
							"userName", "");
					SharedPreference.saveToSP(getApplicationContext(),
							"phoneMob", "");
					SharedPreference.saveToSP(getApplicationContext(),
							"birthday", "");
					SharedPreference
							.saveToSP(getApplicationContext(), "gender", "");
					SharedPreference
							.saveToSP(getApplicationContext(), "email", "");
					SharedPreference
							.saveToSP(getApplicationContext(), "portraitSmall",
									"");
					SharedPreference.saveToSP(getApplicationContext(),
							"portraitMiddle", "");
					SharedPreference.saveToSP(getApplicationContext(),
							"portraitBig", "");
					SharedPreference.saveToSP(getApplicationContext(), "type",
							"");
					SharedPreference.saveToSP(getApplicationContext(),
							"headImage", "");

					SharedPreference.saveToSP(getApplicationContext(),
							"portraitSmall", "");
					SharedPreference.saveToSP(getApplicationContext(),
							"portraitMiddle", "");
					SharedPreference.saveToSP(getApplicationContext(),
							"portraitBig", "");

					mApplication.setMenu_index(3);

					tools.JumpToNextActivity(EditPasswordActivity.this,
							LoginActivity.class);

				} else {
					// A non-Y rtnType keeps the user on this screen with the server's message, and
					// the entered passwords stay in place.
					tools.ShowToastCommon(EditPasswordActivity.this,
							jobj.optString("rtnMsg"), 2);
				}
			}

		}

		/**
		 * A failed request shows the timeout text and leaves the entered passwords in place.
		 */
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(EditPasswordActivity.this,
					getResources().getString(R.string.network_timeout_back),
					2);
		}
	}
}
