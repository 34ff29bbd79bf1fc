/*
 * Lets the user choose a new login password, either after the find-password flow or while signed
 * in. Tapping confirm validates the two entries, then getEcsaltStr asks the server for the
 * account's salt. ecsaltHandler hands that salt to resetPasswordJson, which hashes the password
 * with it and submits the change through UserProtocolHandler. The fromFindPass, phone_number and
 * code fields, set at startup, decide which extra fields go with the reset request. On success the
 * earlier find-password and login screens are popped, a fresh login screen opens and this one
 * closes.
 */
package com.pelrevex.main.person;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.AppManager;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginPasswordActivity extends BasicActivity {

	private ImageView back_image;

	private EditText set_new_password, set_new1_password;
	private Button set_pass;// 确认

	private String newpassword;
	private Tools tools = new Tools();

	private String ecsalt = null;
	/**
	 * True when the intent marks this screen as part of the find-password flow; in that case the
	 * reset request also carries userName, code and type.
	 */
	private boolean fromFindPass = false;
	private String phone_number = "";
	private String code = "";
	private AsyncHttpClient client = new AsyncHttpClient();
	private MD5 md = new MD5();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_login_password);
		// Read before the network check, so it is set whichever path later calls initView.
		fromFindPass = getIntent().getBooleanExtra("fromFindPass", false);
		if (NetWorkUtils.isAvailable(this)) {
			initView();
		} else {
			tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available),
					2);
			// connectionReceiver and network are inherited; each broadcast that finds a network
			// calls initView again.
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = NetWorkUtils.isAvailable(context);
					if (network) {
						initView();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}

	}

	/**
	 * Binds the inputs and buttons, points title_text at this layout's own title view, then reads
	 * the intent extras through init.
	 */
	@Override
	public void initView() {
		super.initView();
		set_new_password = (EditText) findViewById(R.id.set_new_password);
		set_new1_password = (EditText) findViewById(R.id.set_new1_password);

		set_pass = (Button) findViewById(R.id.set_pass);
		set_pass.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.modify_title_text);

		back_image = (ImageView) findViewById(R.id.modify_back_image);
		back_image.setOnClickListener(this);
		init();
	}

	/**
	 * phone_number falls back to the stored userName when the extra is missing or empty, so a
	 * signed-in user can reset without passing it. code stays null when no code extra is given.
	 */
	private void init() {
		phone_number = getIntent().getStringExtra("phone_number");
		if(phone_number == null || phone_number.isEmpty() ){
			phone_number = SharedPreference.getString(getApplicationContext(), "userName");
		}
		code = getIntent().getStringExtra("code");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modify_back_image:
			finish();
			break;
		case R.id.set_pass:
			// Uses the inherited info; a missing or unavailable connection stops the reset before
			// any validation runs.
			if (info == null || !info.isAvailable()) {
				tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available),
						2);
			} else {
				EditPassword();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: empty password,
	 * length outside 6 to 20 (for example, 5 characters fails and 6 passes), empty confirmation,
	 * then a mismatch. getEcsaltStr starts the request only when all of them pass.
	 */
	private void EditPassword() {
		newpassword = set_new_password.getText().toString();
		String set_new1_password1 = set_new1_password.getText().toString();

		StringBuffer str = new StringBuffer();

		if (TextUtils.isEmpty(newpassword)) {
			str.append(getResources().getString(R.string.register_password_null));
			tools.ShowToastCommon(this, str.toString(), 1);
		} else if (newpassword.length() < 6 || newpassword.length() > 20) {
			str.append(getResources().getString(R.string.register_password_length));
			tools.ShowToastCommon(this, str.toString(), 1);
		} else {
			if (TextUtils.isEmpty(set_new1_password1)) {
				str.append(getResources().getString(R.string.register_checK_pwd_null));
				tools.ShowToastCommon(this, str.toString(), 1);
			} else {
				if (!set_new1_password1.equals(newpassword)) {
					str.append(getResources().getString(R.string.register_pwd_conform));
					tools.ShowToastCommon(this, str.toString(), 1);
				} else {
					if ("".equals(str.toString())) {
						getEcsaltStr();
					} else {
						tools.ShowToastCommon(this, str.toString(), 1);
					}
				}
			}
		}
	}

	/**
	 * Sends phone_number as userName in JSON, converted by tools.unicodeStr, as the key query
	 * parameter; the salt comes back in ecsaltHandler. Both the params and the request address are
	 * logged.
	 */
	private void getEcsaltStr() {
		JSONObject params = new JSONObject();
		try {
			params.put("userName", phone_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.e("get Salt params = " + params.toString());
		String ecsaltUrl = "http://www.shop.example:8088/jlwApi/tdd_member_login/getMemberInfoByUserName.html?key=" + tools.unicodeStr(params.toString());
		LogUtils.e("get Salt url = " + ecsaltUrl);
		client.post(ecsaltUrl, new ecsaltHandler());
		System.gc();
	}

	class ecsaltHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		/**
		 * On rtnType "Y", the result text goes through tools.SubString and is parsed as JSON, and
		 * ecSalt is read from it. A parse failure is only printed and shows the user nothing. Any
		 * other rtnType shows the server's rtnMsg.
		 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(ResetLoginPasswordActivity.this,
							getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						String strg = tools.SubString(jobj.optString("result"));
						JSONObject jobj1 = new JSONObject(strg);
						if (jobj1 != null) {
							ecsalt = jobj1.optString("ecSalt");
							LogUtils.e("ecsalt = "+ecsalt);
							if (ecsalt != null) {
								resetPasswordJson(ecsalt);
							}
						}
					} else {
						tools.ShowToastCommon(ResetLoginPasswordActivity.this, jobj.optString("rtnMsg"),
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
			tools.ShowToastCommon(ResetLoginPasswordActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	/**
	 * 重置登录密码
	 */
	@SuppressLint("DefaultLocale")
	private void resetPasswordJson(String ecSalt) {
		LogUtils.e("ecSalt = "+ecSalt);
		// The password is digested twice: the lowercased digest of the new password is joined to
		// the salt and digested again, then lowercased. The salt itself is sent alongside the
		// result.
		String psd = md.toDigest(md.toDigest(newpassword).toLowerCase() + ecSalt).toLowerCase();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("password", psd);
		map.put("ecSalt", ecSalt);
		// In the find-password flow the account name and verification code are added and type is
		// "2"; otherwise only the password and salt are sent.
		if(fromFindPass){
			LogUtils.e("fromFindPass");
			map.put("userName", phone_number);
			map.put("code", code);
			map.put("type", "2");
		}
		UserProtocolHandler.getInstance().resetLoginPass(map, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			// A null or non-"Y" reply shows a fixed failure toast and leaves the screen open. On
			// success, AppManager's popUpActivity is asked to remove FindPasswordActivity and
			// LoginActivity before a new LoginActivity starts and this screen finishes.
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jobj = tools.dealData(content);
				if (jobj == null || !"Y".equals(jobj.optString("rtnType"))) {
					Tools.ShowToastCommon(ResetLoginPasswordActivity.this, "重置登录密码失败", 0);
					return;
				}
				Tools.ShowToastCommon(ResetLoginPasswordActivity.this, "重置登录密码成功", 0);
				AppManager.getAppManager().popUpActivity(FindPasswordActivity.class);
				AppManager.getAppManager().popUpActivity(LoginActivity.class);
				startActivity(new Intent(ResetLoginPasswordActivity.this, LoginActivity.class));
				finish();
			}

			// A transport failure shows the same fixed failure toast as a rejected reply.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Tools.ShowToastCommon(ResetLoginPasswordActivity.this, "重置登录密码失败", 0);
			}
		});
	}
}
