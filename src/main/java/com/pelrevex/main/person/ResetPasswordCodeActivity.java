/*
 * Verifies the user by SMS code before a payment password reset. The user must enter the phone
 * number stored as phoneMob. getCaptcha validates it, and getCodeJson requests a type "2" code,
 * disables the button and runs a 60-second countdown through MyThread and handler. Submitting runs
 * chaeckCaptcha for local checks, then checkCaptcha has the server confirm the code. On success,
 * checkoutSetPayPwd asks whether a payment password exists, and only then is ResetPasswordActivity
 * started with the phone, the code and a fromFindPass flag. The phone_number and captcha fields
 * carry the input between these asynchronous steps.
 */
package com.pelrevex.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordCodeActivity extends BasicActivity{
	private TextView title_text;
	private ImageView back_image;
	private EditText et_phone = null;
	/**
	 * Refreshed from et_phone by the click handler, getCaptcha and chaeckCaptcha, then read later
	 * by the request and intent code.
	 */
	private String phone_number = "";
	private Button get_captcha_btn = null;
	private EditText et_captcha = null;
	private String captcha = "";
	private Button register_now_btn = null;
	private FrameLayout ll_submit_btn = null;
	private TextView tv_edit_phone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_code);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("重置交易密码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		get_captcha_btn = (Button) findViewById(R.id.get_captcha_btn);
		get_captcha_btn.setOnClickListener(this);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		register_now_btn = (Button) findViewById(R.id.register_now_btn);
		register_now_btn.setOnClickListener(this);
		ll_submit_btn = (FrameLayout)findViewById(R.id.ll_submit_btn);
		ll_submit_btn.setOnClickListener(this);
		tv_edit_phone = (TextView)findViewById(R.id.tv_edit_phone);
		
	}

	@Override
	public void onClick(View v) {
		// A click flagged by isFastDoubleClick is dropped entirely, so a quick double tap cannot
		// start two requests.
		if (tools.isFastDoubleClick()){
			
		}else{
			switch(v.getId()){
				// The frame and the button both start the code check.
				case R.id.ll_submit_btn:
				case R.id.register_now_btn:
					Log.e("dddddddd", "fffffffff");
					chaeckCaptcha();
					break;
				case R.id.back_image:
					finish();
					break;
				case R.id.get_captcha_btn:
					String oldPhone = SharedPreference.getString(
							ResetPasswordCodeActivity.this, "phoneMob");
					phone_number = et_phone.getText().toString();
					// The number must equal the saved phoneMob exactly, so a code is only
					// requested for that phone; any other number gets a toast.
					if(oldPhone.equals(phone_number)){
						// Network availability is checked before the request, so an offline tap
						// only shows a toast.
						if (NetWorkUtils.isAvailable(this)) {
							getCaptcha();
						} else {
							Tools.ShowToastCommon(
									ResetPasswordCodeActivity.this,
									getResources()
											.getString(
													R.string.network_connection_not_available),
									1);
						}
					}else{
						Tools.ShowToastCommon(ResetPasswordCodeActivity.this, "请输入当前用户的手机号", 1);
					}
					
					break;
			}
		}
	}

	/**
	 * Picks the screen to return to from mApplication.getPassword_flag(): 1 goes to LoginActivity,
	 * any other value goes to SecuritySettingActivity.
	 */
	private void goBack() {
		if (mApplication.getPassword_flag() == 1) {
			tools.JumpToNextActivity(ResetPasswordCodeActivity.this,
					LoginActivity.class);
		} else {
			tools.JumpToNextActivity(ResetPasswordCodeActivity.this,
					SecuritySettingActivity.class);
		}
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}



	/**
	 * Only a non-empty number of at least 11 characters leaves message empty and reaches
	 * getCodeJson; for example, 10 digits are rejected and 11 pass. The returned string is always
	 * empty.
	 */
	private String getCaptcha(){
		phone_number = et_phone.getText().toString();

		StringBuffer message = new StringBuffer();

		// 手机格式检查
		if (TextUtils.isEmpty(phone_number)) {
			message.append(getResources()
					.getString(R.string.register_phone_null));
			Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
					message.toString(), 1);
		}

		if (!TextUtils.isEmpty(phone_number)
				&& phone_number.length() < 11) {
			message.append(getResources().getString(
					R.string.register_phone_error_null));
			Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
					message.toString(), 1);
		} else {

			if ("".equals(message.toString())) {
				getCodeJson();
			} else {
				Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
						message.toString(), 1);
			}
		}
		return "";
	}

	/**
	 * 请求验证码
	 */
	private void getCodeJson() {
		// Disabled before the request so a second code cannot be requested. Every failing outcome
		// below enables it again, while a success keeps it disabled until the countdown ends.
		get_captcha_btn.setEnabled(false);
		HashMap<String, Object> codeMap = new HashMap<String, Object>();
		codeMap.put("mobile", "" + phone_number);
		// The same type value "2" is sent again by checkCaptcha together with the code.
		codeMap.put("type", "2");
		UserProtocolHandler.getInstance().createMobileCode(codeMap,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						JSONObject jobj = tools.dealData(content);
						// A null result from dealData is reported as missing data and re-enables
						// the button.
						if (jobj == null) {
							get_captcha_btn.setEnabled(true);
							Tools.ShowToastCommon(
									ResetPasswordCodeActivity.this,
									getResources()
											.getString(R.string.data_null_text),
									2);
						} else {
							if ("Y".equals(jobj.optString("rtnType"))) {
								dialog.dismiss();
								// Only a "Y" rtnType starts the countdown; any other value shows
								// the server's rtnMsg and re-enables the button.
								new MyThread().start();
								Tools.ShowToastCommon(
										ResetPasswordCodeActivity.this,
										jobj.optString("rtnMsg"), 0);
							} else {
								get_captcha_btn.setEnabled(true);
								Tools.ShowToastCommon(
										ResetPasswordCodeActivity.this,
										jobj.optString("rtnMsg"), 1);
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String error_msg) {
						super.onFailure(e, error_msg);
						Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
								getResources().getString(
										R.string.network_timeout_back), 2);
						get_captcha_btn.setEnabled(true);
					}
				});
	}
	
	
	/**
	 * Counts from 60 down to 1 and sleeps one second before each message, so the first update
	 * shows 60 after one second and the last sends 1 after sixty. An interrupt only prints the
	 * trace, and the loop goes on with the next value.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			int i;
			for (i = 60; i > 0; i--) {
				try {
					Thread.sleep(1000);
					// The button is not touched on this thread; the remaining seconds travel as
					// arg1 to handler.
					handler.obtainMessage(0, i, 3).sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages are handled where the button
	 * may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				get_captcha_btn.setText("剩余" + msg.arg1 + "s");
				// 1 is the last value sent, so the text is reset and the button re-enabled at once
				// instead of staying at 1s.
				if (msg.arg1 == 1) {
					get_captcha_btn.setEnabled(true);
					get_captcha_btn.setText("获取验证码");
				}
			}
		}
	};
	/**
	 * 检查验证码是否正确
	 */
	private String chaeckCaptcha(){
		// Only emptiness is checked here: a missing phone is reported first, then a missing code,
		// and the server decides whether the code is right. The method returns an empty string in
		// every case.
		phone_number = et_phone.getText().toString();
		captcha = et_captcha.getText().toString();
		
		StringBuffer message = new StringBuffer();
		if ("".equals(phone_number)) {
			message.append(getResources().getString(
					R.string.register_phone_null));
			Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
					message.toString(), 1);
		} else if ("".equals(captcha)) {
			message.append(getResources().getString(
					R.string.register_captcha_null));
			Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
					message.toString(), 1);
		} else {
				if ("".equals(message.toString())) {
					Log.e("dddddddd111", "fffffffff");
					checkCaptcha();
				} else {
					Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
							message.toString(), 1);
				}
				Log.e("dddddddd222", "fffffffff");
		}
		return "";
	}
	
	
	
	/**
	 * Only a "Y" rtnType from the server moves on to checkoutSetPayPwd, so the payment password
	 * query runs only after the code is accepted.
	 */
	private void checkCaptcha(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone_number);
		params.put("type", "2");
		params.put("code", captcha);
		UserProtocolHandler.getInstance().checkMobileCode(params,
				new AsyncHttpResponseHandler() {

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
						JSONObject jobj = tools.dealData(content);
						if (jobj == null) {
							Tools.ShowToastCommon(
									ResetPasswordCodeActivity.this,
									getResources()
											.getString(R.string.data_null_text),
									2);
						} else {
							if ("Y".equals(jobj.optString("rtnType"))) {
								checkoutSetPayPwd();
							} else {
								Tools.ShowToastCommon(
										ResetPasswordCodeActivity.this,
										jobj.optString("rtnMsg"), 1);
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String error_msg) {
						super.onFailure(e, error_msg);
						Tools.ShowToastCommon(ResetPasswordCodeActivity.this,
								getResources().getString(
										R.string.network_timeout_back), 2);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first down event of a back press calls goBack. super.onKeyDown still runs
		// afterwards, so the default back handling applies as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * 判断是否设置了支付密码
	 */
	private void checkoutSetPayPwd(){
		HashMap<String,Object> map = new HashMap<>();
		
		// The query uses the saved userId, not the phone entered on this screen.
		String userId = SharedPreference.getString(ResetPasswordCodeActivity.this, "userId");
		map.put("userid",userId);
		
		WalletCommonProtocol.getInstance().checkoutSetPayPwd(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>("userPayMap") {

			/**
			 * 请求成功
			 */
			@Override
			public void onResult(com.alibaba.fastjson.JSONObject json) {
				LogUtils.e("object = " + json.toString());
			
				String exist = json.getString("existPay");
				
				// Only the string "1" counts as an existing payment password. Any other value,
				// including a missing field, shows the not-set toast and keeps the user here.
				if("1".equals(exist)){
					Intent intent=new Intent();
					intent.setClass(ResetPasswordCodeActivity.this, ResetPasswordActivity.class);
					intent.putExtra("phone_number", phone_number);
					intent.putExtra("code", ""+captcha);
					intent.putExtra("fromFindPass", true);
					startActivity(intent);
					// Calling finish() after startActivity removes this screen, so going back from
					// the password form does not return to code entry.
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Tools.ShowToastCommon(ResetPasswordCodeActivity.this, "您还未设置支付密码", 1);
				}
			}
			
			/**
			 * 请求错误
			 */
			@Override
			public void onError(HttpResponseHandler<com.alibaba.fastjson.JSONObject>.ResponseError error) {
				Tools.ShowToastCommon(ResetPasswordCodeActivity.this, getResources()
				.getString(R.string.network_timeout_back), 2);
			}
		});
	}
	
	
}
