/*
 * Screen for setting a new payment password after the old one is forgotten. Tapping set_pass0
 * checks the two password fields, then hashes the new password with the stored userId through MD5
 * and sends userid and the hash through WalletCommonProtocol. If the parsed response has rtnType
 * "Y", it shows a success toast, opens ResetPsdSuccessActivity and finishes. Any other response,
 * or a failed request, shows a failure toast and leaves the screen open for another try.
 */
package com.pelrevex.main.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 重置交易密码页面 忘记交易密码后，设置新的交易密码 func: 重置交易密码协议
 */
public class ResetPasswordActivity extends BasicActivity implements View.OnClickListener {

	private ImageView back_image;

	/**
	 * Used only to parse the server response in onSuccess.
	 */
	private Tools tools = new Tools();

	private EditText set_new_password; // 新密码
	private EditText set_new1_password; // 确认密码
	/**
	 * Set by EditPassword and read later by updateResetPayPass, so the hash uses the text captured
	 * when the button was tapped.
	 */
	private String newpassword;// 输入的新密码
	private String setpassword;// 输入的确认密码

	private Button set_pass0; // 设置密码

	private String ecsalt = null;
	private Button set_pass1;

	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// initView has to follow setContentView, because findViewById searches the layout that
		// call loads.
		initView();
		initData();
	}

	private void initData() {

	}

	public void initView() {
		super.initView();
		this.set_new_password = (EditText) findViewById(R.id.set_new_password);
		this.set_new1_password = (EditText) findViewById(R.id.set_new1_password);
		set_pass0 = (Button) findViewById(R.id.set_pass0);
		set_pass0.setOnClickListener(this);
		set_pass1 = (Button) findViewById(R.id.set_pass1);
		set_pass1.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.modify_title_text);
		back_image = (ImageView) findViewById(R.id.modify_back_image);
		back_image.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the back image and set_pass0 have cases here, so a click from any other view does
		// nothing.
		switch (v.getId()) {
		case R.id.modify_back_image:
			finish();
			break;
		case R.id.set_pass0:
			EditPassword();

			break;
		}
	}

	/**
	 * 设置新密码
	 */
	private void EditPassword() {
		// The checks run in order and stop at the first failure: empty new password, length
		// outside 6 to 20, empty confirmation, then a mismatch. For example, "abc" (3 characters)
		// gets the length message, while "abcdef" against "abcdeg" gets the mismatch message.
		// Nothing is trimmed, so spaces count toward the length.
		newpassword = set_new_password.getText().toString();
		String newpassword1 = set_new1_password.getText().toString();

		StringBuffer message = new StringBuffer();

		if (TextUtils.isEmpty(newpassword)) {
			message.append(getResources().getString(
					R.string.register_password_null));
			Tools.ShowToastCommon(ResetPasswordActivity.this,
					message.toString(), 1);
		} else if (newpassword.length() < 6 || newpassword.length() > 20) {
			message.append(getResources().getString(
					R.string.register_password_length));
			Tools.ShowToastCommon(ResetPasswordActivity.this,
					message.toString(), 1);
		} else {
			if (TextUtils.isEmpty(newpassword1)) {
				message.append(getResources().getString(
						R.string.register_checK_pwd_null));
				Tools.ShowToastCommon(ResetPasswordActivity.this,
						message.toString(), 1);
			} else {
				if (!newpassword1.equals(newpassword)) {
					message.append(getResources().getString(
							R.string.register_pwd_conform));
					Tools.ShowToastCommon(ResetPasswordActivity.this,
							message.toString(), 1);
				} else {
					// No check above has added to message on this path, so the reset request is
					// sent.
					if ("".equals(message.toString())) {
						// 修改交易密码

						updateResetPayPass();

					} else {
						Tools.ShowToastCommon(ResetPasswordActivity.this,
								message.toString(), 1);
					}
				}
			}
		}
	}

	/**
	 * 重置交易密码
	 */
	@SuppressLint("DefaultLocale")
	private void updateResetPayPass() {
		// The stored userId is both the request's user id and the second input to the digest, so
		// the same password hashes differently for different users.
		String userIds = SharedPreference.getString(getApplicationContext(),
				"userId");
		MD5 md = new MD5();
		String newPwd = md.toDigestLowCaseDiget(newpassword, userIds);
		HashMap<String, Object> param = new HashMap<>();

		param.put("userid", userIds);
		// Only the digest is sent; the plain password never goes into the request.
		param.put("paypassword", newPwd);
		WalletCommonProtocol.getInstance().updateResetPayPass(param,
				new AsyncHttpResponseHandler() {

					/**
					 * 开始执行前
					 */
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

					/**
					 * 成功执行时调用返回
					 */
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						JSONObject jobj = tools.dealData(content);
						// A reply that fails to parse (null) counts as a failure, and so does any
						// rtnType other than "Y".
						if (jobj == null || !"Y".equals(jobj.optString("rtnType"))) {
							Tools.ShowToastCommon(ResetPasswordActivity.this,
									"修改支付密码失败", 0);
							return;
						}
						Tools.ShowToastCommon(ResetPasswordActivity.this,
								"修改支付密码成功", 0);
						Intent intent = new Intent(
								ResetPasswordActivity.this,
								ResetPsdSuccessActivity.class);
						startActivity(intent);
						// Finishing here keeps the back button from returning to this form after a
						// successful reset.
						finish();

					}

					/**
					 * 请求失败时调用
					 */
					@Override
					public void onFailure(Throwable e, String error_msg) {
						super.onFailure(e, error_msg);
						// A network failure shows the same toast as a rejected reply, and the
						// entered text stays in place for a retry.
						Tools.ShowToastCommon(ResetPasswordActivity.this,
								"修改支付密码失败", 0);
					}
				});

	}

}
