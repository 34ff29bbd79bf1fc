/*
 * Drives phone-number sign-up. The user asks for a verification code, then submits the phone
 * number, the code, a password and an optional invitation code. Each request builds a JSON object,
 * passes it through tools.unicodeStr into the key query parameter and posts it asynchronously.
 * SendCodeHandler and landHandler1 parse the replies with tools.dealData and branch on rtnType
 * "Y". The shared post_type field tells SendCodeHandler whether its reply belongs to a code
 * request. A background thread feeds a one-second countdown to the Handler, which also performs
 * the delayed jump to LoginActivity after a successful registration.
 */
package com.pelrevex.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.database.dao.CaptchaDAO;
import com.pelrevex.main.database.pojo.CaptchaBean;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */

public class RegisterActivity extends BasicActivity {

	private ImageView back_image;
	private TextView title_text, btn_tv_text;
	/**
	 * phone_number is read from this field on each code request and again on submit, so the number
	 * registered is whatever the field holds at submit time.
	 */
	private EditText et_phone = null;
	private String phone_number = null;
	private Button get_captcha_btn = null;
	private EditText et_captcha = null;
	private EditText invitation_code = null;
	private String captcha = "";
	private String captcha_return = "";
	private EditText et_password = null;
	private String password = "";
	private EditText et_check_password = null;
	private String check_password = "";
	private CheckBox agreement_checkbox = null;
	private TextView tv_user_agreement_btn = null;
	private Button register_now_btn = null;
	private String mData = "";
	private CaptchaDAO captchaDao = null;
	/**
	 * Filled by tools.getEcsalt() only after registration input passes validation;
	 * registerResultJlb hashes with this same value, so it must already be set when that method
	 * runs.
	 */
	private String ecsalt = null;
	/**
	 * Holds 1 while a code request is in flight and 0 once a registration is submitted;
	 * SendCodeHandler reads it to decide whether to store a reply as a code.
	 */
	private int post_type;
	private Dialog dialogSuccess;// 注册成功提示
	/**
	 * Shared client used for registration; sendCaptcha and registerResultJlb create their own
	 * local clients instead.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	private JSONObject jobj;
	private Dialog mydialog;
	private int userid;
	private WebView web;
	private String invitationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Without a network the views are not bound at all; the receiver below runs initView and
		// init once connectivity reports the device as available or connected.
		if (NetWorkUtils.isAvailable(RegisterActivity.this)) {
			initView();
			init();
		} else {
			tools.ShowToastCommon(RegisterActivity.this, getResources()
					.getString(R.string.network_connection_not_available),
					2);

			// Each connectivity broadcast that finds a network runs initView and init again, which
			// rebuilds both dialogs and rebinds the listeners.
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = NetWorkUtils.isAvailable(getApplicationContext());
					if (network
							|| NetWorkUtils
									.isConnected(getApplicationContext())) {
						initView();
						init();
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}

	}

	@Override
	public void initView() {
		super.initView();
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		btn_tv_text = (TextView) findViewById(R.id.btn_tv_text);
		// The login shortcut stays hidden until init makes it visible, so it only appears once
		// setup has finished.
		btn_tv_text.setVisibility(View.GONE);

		et_phone = (EditText) findViewById(R.id.et_phone);
		get_captcha_btn = (Button) findViewById(R.id.get_captcha_btn);
		get_captcha_btn.setOnClickListener(this);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		et_password = (EditText) findViewById(R.id.et_password);

		register_now_btn = (Button) findViewById(R.id.register_now_btn);
		register_now_btn.setOnClickListener(this);
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		invitation_code = (EditText) findViewById(R.id.invitation_code);

		dialogSuccess = new Dialog(this, R.style.dialog);
		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.register_success_dialog, null);
		dialogSuccess.setContentView(DialogView);
		Window window = dialogSuccess.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The success dialog is a third of the screen height and 100 px narrower than the screen;
		// a 1080x1920 display gives a 980 wide, 640 tall dialog.
		lp.height = height / 3;
		lp.width = width - 100;
		window.setAttributes(lp);
	}

	private void init() {

		title_text.setText(R.string.register_title);
		btn_tv_text.setVisibility(View.VISIBLE);

		captchaDao = new CaptchaDAO(getApplicationContext());

		// mydialog wraps a WebView that nothing here loads; its button only dismisses it, and
		// touches outside are ignored.
		mydialog = new Dialog(this, R.style.mydialog);
		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.sexy_activity_layout, null);
		web = (WebView) DialogView.findViewById(R.id.alert_content);
		TextView btn = (TextView) DialogView.findViewById(R.id.btn_know);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mydialog.dismiss();
			}
		});
		mydialog.setContentView(DialogView);
		mydialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any branch runs, so a double tap cannot send two
		// code requests or two registrations.
		if (tools.isFastDoubleClick())
			return;
		switch (v.getId()) {

		case R.id.back_image:
			goBack();
			break;

		case R.id.get_captcha_btn:// 获取验证码

			phone_number = et_phone.getText().toString();
			sendCaptcha();
			break;

		case R.id.register_now_btn:// 立即注册
			// Registration is attempted only when info reports an available network; otherwise
			// only a toast is shown and nothing is validated.
			if (info != null && info.isAvailable()) {
				register_request();

			} else {
				tools.ShowToastCommon(RegisterActivity.this, getResources()
						.getString(R.string.network_connection_not_available),
						2);
			}
			break;
		case R.id.btn_tv_text:// 去登录
			// Sets the same login flag to "1" that registerResult1 sets after a successful
			// sign-up, before switching to LoginActivity.
			mApplication.setLoginFlag("1");
			tools.JumpToNextActivity(RegisterActivity.this, LoginActivity.class);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * 发送验证码方法
	 */
	private void sendCaptcha() {
		// Set before validation, so even a rejected empty number marks the next reply as a code
		// reply.
		post_type = 1;
		// Only the exact empty string is rejected here; no length check runs before a code is
		// requested, unlike in register_request.
		if ("".equals(phone_number)) {
			tools.ShowToastCommon(RegisterActivity.this, getResources()
					.getString(R.string.register_phone_null),
					1);
		} else {
			JSONObject json = new JSONObject();

			try {
				// Disabled before posting so taps cannot queue more requests; the failure paths
				// and the end of the countdown re-enable it.
				get_captcha_btn.setEnabled(false);
				json.put("mobile", phone_number);
				json.put("type", "1");
				AsyncHttpClient client = new AsyncHttpClient();

				String url = "http://www.app.example:8088/jlwApi/tdd_memberedit/createMobileCode.html?key="
						+ tools.unicodeStr(json.toString());
				client.post(url, new SendCodeHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 注册方法
	 */
	@SuppressWarnings("null")
	private String register_request() {

		StringBuffer message = new StringBuffer();

		// Switching to 0 means a code reply that arrives after submit only re-enables the button
		// and is not stored.
		post_type = 0;
		phone_number = et_phone.getText().toString();
		captcha = et_captcha.getText().toString();
		password = et_password.getText().toString();
		invitationCode = invitation_code.getText().toString();

		// The checks run in order and only the first failure is reported; an empty captcha
		// together with a short password shows only the captcha message.
		if (TextUtils.isEmpty(phone_number)) {
			message.append(getResources().getString(R.string.register_phone_null));
			tools.ShowToastCommon(RegisterActivity.this, message.toString(),
					1);
		} else if (!TextUtils.isEmpty(phone_number)
				&& phone_number.length() < 11) {
			message.append(getResources().getString(
					R.string.register_phone_error_null));
			tools.ShowToastCommon(RegisterActivity.this, message.toString(),
					1);
		} else if (TextUtils.isEmpty(captcha)) {
			message.append(getResources().getString(R.string.register_captcha_null));
			tools.ShowToastCommon(RegisterActivity.this,
					message.toString(), 1);
		} else if (TextUtils.isEmpty(password.trim())) {
			message.append(getResources().getString( R.string.register_password_null));
			tools.ShowToastCommon(RegisterActivity.this, message.toString(),
					1);
		} else if (!TextUtils.isEmpty(password.trim())
				&& (password.trim().length() < 6 || password.trim().length() > 20)) {
			message.append(getResources().getString(R.string.register_password_length));
			tools.ShowToastCommon(RegisterActivity.this, message.toString(),
					1);
		} else if (!TextUtils.isEmpty(invitationCode) && invitationCode.length()<11) {
			message.append("邀请码格式不正确");
			tools.ShowToastCommon(RegisterActivity.this, message.toString(),
					1);
		} else if ("".equals(message.toString())) {
			
			// A fresh salt is fetched per submission and kept in ecsalt so later hashing in
			// registerResultJlb uses the same value.
			ecsalt = tools.getEcsalt();
		
			getRegisterJson(ecsalt);

		} else {
			tools.ShowToastCommon(RegisterActivity.this, message.toString(),
					1);
		}
		return "";
	}

	/**
	 * Returns true only when every character passes isLegitimacy; an empty string returns true
	 * because the loop never runs.
	 */
	public boolean checkUserName(String username) {
		boolean ifValid = true;

		char[] arr = username.toCharArray();
		for (int i = 0; i < username.length(); i++) {
			if (!isLegitimacy(arr[i])) {
				ifValid = false;
				break;
			}

		}

		return ifValid;
	}

	/**
	 * 验证昵称合法性
	 */
	public boolean isLegitimacy(char name) {
		// A character passes if it is an ASCII letter, digit or underscore, or lies in the CJK
		// Unified or Compatibility Ideographs blocks; 'a', '_' and '中' pass, while '-' and ' '
		// fail. The pattern is compiled again on every call.
		boolean ifValid = false;
		String regex = "^[0-9a-zA-Z_]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher("" + name);
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(name);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
			ifValid = true;
		}
		if (matcher.matches()) {
			ifValid = true;
		}
		return ifValid;
	}

	/**
	 * 判断字符是否为中文 true or false
	 */
	public boolean isChinese(char name) {
		boolean ifValid = false;
		// Only those two ideograph blocks count, so CJK punctuation such as '，' returns false.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(name);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
			ifValid = true;
		}

		return ifValid;
	}

	/**
	 * 全是中文 true
	 */
	public boolean checkNameChese(String username) {
		// Starts true and flips on the first non-ideograph character, so an empty string counts as
		// all Chinese.
		boolean ifValid = true;

		char[] arr = username.toCharArray();
		for (int i = 0; i < username.length(); i++) {
			if (!isChinese(arr[i])) {
				ifValid = false;
				break;
			}

		}
		return ifValid;
	}

	/**
	 * 组织Json数据并提交注册
	 */
	@SuppressLint("DefaultLocale")
	private void getRegisterJson(String ecSalt) {
		String mpassword = "";
		MD5 md5 = new MD5();
		// The password is hashed twice: the MD5 of the raw input is lowercased, the salt is
		// appended, and the result is hashed and lowercased again. The salt itself travels
		// alongside it in ecSalt.
		mpassword = md5.toDigest(md5.toDigest(password).toLowerCase() + ecSalt).toLowerCase();
		
		JSONObject json = new JSONObject();

		try {
			json.put("userName", phone_number);
			json.put("password", mpassword);
			json.put("code", captcha);
			json.put("ecSalt", ecSalt);
			json.put("type", "1");
			json.put("salt", "0");
			json.put("phoneMob", phone_number);
			// An empty invitation field is sent as an empty string, not omitted.
			json.put("invitecode",invitationCode);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://www.app.example:8088/jlwApi/tdd_member/register.html?key="
				+ tools.unicodeStr(json.toString());
		LogUtils.e("*************************注册一次***********************");

		// The reply goes to landHandler1, which passes the parsed JSON to registerResult1.
		client.post(url, new landHandler1());
	}

	/**
	 * 发送验证码返回
	 */
	private void sendCaptchaResult(JSONObject jobj) {
		// "Y" is the only success value checked; any other rtnType, including a missing one, takes
		// the failure branch.
		if ("Y".equals(jobj.optString("rtnType"))) {
			dialog.dismiss();
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());

			CaptchaBean bean = new CaptchaBean();
			bean.setPhone(phone_number);
			// The code returned in "result" is saved through CaptchaDAO with the phone number, a
			// send timestamp and type "1", and also kept in captcha_return.
			bean.setCaptcha(jobj.optString("result"));
			bean.setSend_time(sDateFormat.format(date));
			bean.setType("1");
			captchaDao.insert(bean);
			captcha_return = jobj.optString("result");
			tools.ShowToastCommon(RegisterActivity.this,
					jobj.optString("rtnMsg"), 0);
			// The button stays disabled here; the countdown thread re-enables it after its last
			// tick.
			new MyThread().start();

		} else {
			dialog.dismiss();
			get_captcha_btn.setEnabled(true);
			tools.ShowToastCommon(RegisterActivity.this,
					jobj.optString("rtnMsg"), 1);
		}
	}

	/**
	 * Posts 60 messages one second apart, with arg1 counting down from 60 to 1 and arg2 always 3.
	 * An interrupted sleep is logged and the loop moves on, so that tick arrives early.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			super.run();
			for (int i = 60; i > 0; i--) {
				try {
					Thread.sleep(1000);
					handler.obtainMessage(0, i, 3)
							.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {

				// The first tick shows 剩余60s one second after the thread starts. The tick with
				// arg1 equal to 1 arrives at sixty seconds and at once replaces 剩余1s with the
				// original label, re-enabling the button.
				get_captcha_btn.setText("剩余" + msg.arg1 + "s");
				if (msg.arg1 == 1) {
					get_captcha_btn.setEnabled(true);
					get_captcha_btn.setText("获取验证码");
				}
			}
			else if(msg.what == 100){
				// Message 100 is sent by registerResult1 one second after it opens the success
				// dialog.
				dialogSuccess.dismiss();
				tools.JumpToNextActivity(RegisterActivity.this,
						LoginActivity.class);
				RegisterActivity.this.overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}

		}
	};

	class SendCodeHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// createDialog builds the progress dialog that onFinish, and on the code path
			// sendCaptchaResult, later dismisses.
			createDialog("正在发送验证码", true);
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
			LogUtils.e("content = " + content);
			jobj = tools.dealData(content);
			// A reply that tools.dealData cannot turn into JSON re-enables the button so the user
			// can ask again.
			if (jobj == null) {
				tools.ShowToastCommon(
						RegisterActivity.this,
						getResources().getString(R.string.data_null_text),
						2);
				get_captcha_btn.setEnabled(true);
				return;
			} else {
				// If a registration was submitted in the meantime, post_type is 0 and the reply is
				// not treated as a code.
				if (post_type == 1) {
					sendCaptchaResult(jobj);
				} else {
					get_captcha_btn.setEnabled(true);
				}

			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(RegisterActivity.this, getResources()
					.getString(R.string.network_timeout_back),
					2);
			get_captcha_btn.setEnabled(true);
		}
	}

	/**
	 * 判断注册是否成功
	 * 
	 * @param jobj2
	 */
	private void registerResult1(JSONObject jobj2) {
		if ("Y".equals(jobj2.optString("rtnType"))) {
			mApplication.setLoginFlag("1");
			// sendFlag "0" shows the success dialog and delays the jump by 1000 ms through message
			// 100. Any other value, including "" when the field is missing, shows a toast and
			// jumps at once.
			if(jobj2.optString("sendFlag").equals("0")){
				dialogSuccess.show();
				handler.sendEmptyMessageDelayed(100, 1000);
			}else{
				tools.ShowToastCommon(RegisterActivity.this,
						jobj2.optString("rtnMsg"), 0);
				tools.JumpToNextActivity(RegisterActivity.this,
						LoginActivity.class);
				RegisterActivity.this.overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}
		} else {
			tools.ShowToastCommon(RegisterActivity.this,
					jobj2.optString("rtnMsg"), 2);
		}

	}

	/**
	 * 注册关联账户
	 * 
	 * @param userId
	 */
	public void registerResultJlb(int userId) {
		LogUtils.e("**********************注册星河宝******************"+"userId = "+userId); 
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Registers the same phone number as an associated account under userId, reusing password
		// and ecsalt from the last register_request. Its reply also goes through landHandler1 and
		// registerResult1.
		String mpassword = "";
		MD5 md5 = new MD5();
		mpassword = md5.toDigest(md5.toDigest(password).toLowerCase() + ecsalt).toLowerCase();

		JSONObject json = new JSONObject();
		try {
			json.put("email", "");
			json.put("password", mpassword);
			json.put("telephone", phone_number);
			json.put("userid", userId);
			json.put("username", phone_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://www.app.example:8088/jlbao/jlb_user/insertUser.html?key="
				+ tools.unicodeStr(json.toString());
		LogUtils.e("**********************注册星河宝********************","--------------------");
		client.post(url, new landHandler1());
	}

	/**
	 * Handles both the registration reply and the associated-account reply; onStart and onFinish
	 * add nothing to the base class, so no progress dialog appears during registration.
	 */
	class landHandler1 extends AsyncHttpResponseHandler {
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
			LogUtils.e("content = " + content.toString());
			JSONObject jobj1 = tools.dealData(content);
			if (jobj1 == null) {
				tools.ShowToastCommon(
						RegisterActivity.this,
						getResources().getString(R.string.data_null_text),
						2);
				return;
			} else {
				registerResult1(jobj1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key calls goBack, and the event is still passed on
		// to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// the dialog only exists once the views have been set up
		if (dialogSuccess != null) {
			dialogSuccess.cancel();
		}
		super.onDestroy();
	}
		
}
