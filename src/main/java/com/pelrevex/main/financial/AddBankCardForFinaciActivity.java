/*
 * Binds a bank card for the logged-in user in two requests. The user picks a bank from
 * SelectBankListActivity and fills in name, ID number, card number and phone. The send-code button
 * runs the field checks in order and then asks the server to text a verification code; a
 * successful reply starts a 60-second countdown and stores bindOrderId. The confirm button sends
 * that bindOrderId with the typed code and the stored values, and on success closes the page. The
 * check methods, onActivityResult and both request methods share their data through the activity's
 * fields, not through parameters.
 */
package com.pelrevex.main.financial;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.SelectBankListActivity;
import com.pelrevex.main.base.ActivityAnim;
import com.pelrevex.main.base.BaseActivity;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.RegularUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

/**
 * 银行卡绑定页
 * 1.发送支付并绑定接口  2.支付并绑定接口
 *
 */
public class AddBankCardForFinaciActivity extends BaseActivity implements
		View.OnClickListener {


	//选择银行卡类型
	private LinearLayout wallet_add_layout_bank_type;
	//发送验证码
	private Button wallet_add_btn_send_validate_un;
	private Button wallet_add_btn_send_validate;//获取验证码
	//立即绑定
	private Button wallet_btn_recharge;
	//银行卡名称
	private TextView wallet_add_text_bank_type;
	//姓名
	private EditText wallet_bank_edit_user;
	//身份证
	private EditText wallet_bank_edit_identify_id;
	// 卡号
	private EditText wallet_add_edit_card_num;
	// 手机号
	private EditText wallet_add_edit_phone;
	// 验证码
	private EditText wallet_add_edit_validate;

	private TimeCount time;
	private String userId;
	//tokenId
	private String bindOrderId;
	private String verifyCode;

	// 银行卡type
	private String bankTypeCodeID;
	// 银行卡姓名
	private String userBankName;
	// 用户身份证号码
	private String userCodeNumber;
	// 银行卡名称
	private String bankName;
	//银行卡号
	private String bankCardNo;
	//手机号
	private String bankPhoneNumber;
		//验证码
	private String verifyCodeNo;
	
	
	
	/**
	 * Layout and title are set before super.onCreate runs; findView reads its views from this
	 * layout, so setContentView has to come before findView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addbank_card);
		setTitle("添加银行卡");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void findView() {
		wallet_bank_edit_user = (EditText) findViewById(R.id.wallet_bank_edit_user);
		wallet_bank_edit_identify_id = (EditText) findViewById(R.id.wallet_bank_edit_identify_id);
		wallet_add_edit_card_num = (EditText) findViewById(R.id.wallet_add_edit_card_num);
		wallet_add_edit_phone = (EditText) findViewById(R.id.wallet_add_edit_phone);
		wallet_add_edit_validate = (EditText)findViewById(R.id.wallet_add_edit_validate);
		wallet_add_text_bank_type = (TextView) findViewById(R.id.wallet_add_text_bank_type);
		wallet_add_btn_send_validate = (Button)findViewById(R.id.wallet_add_btn_send_validate);
		wallet_add_btn_send_validate_un = (Button)findViewById(R.id.wallet_add_btn_send_validate_un);
		wallet_btn_recharge = (Button)findViewById(R.id.wallet_btn_recharge);
		wallet_add_layout_bank_type = (LinearLayout) findViewById(R.id.wallet_add_layout_bank_type);
	}

	@Override
	protected void getExras() {
		if (getIntent().getStringExtra("intentType") != null) {
			getIntent().getStringExtra("intentType");
		}
		// These extras prefill the name and ID number; either may be null, which setListener
		// treats as empty, leaving that field editable.
		userBankName = getIntent().getStringExtra("userName");
		userCodeNumber = getIntent().getStringExtra("userCardNumber");
	}

	@Override
	protected void setListener() {
		// Depends on getExras having filled userBankName and userCodeNumber first. The timer
		// totals 60,000 ms with 1,000 ms ticks, about one tick per second.
		time = new TimeCount(60000, 1000);
		wallet_bank_edit_user.setText(userBankName);
		wallet_bank_edit_identify_id.setText(userCodeNumber);
		// The name field is locked when a name was passed in, and the ID field is locked
		// when an ID number was passed in; each condition reads its own field.
		if (TextUtils.isEmpty(userBankName)) {
			wallet_bank_edit_user.setFocusable(true);
		}else {
			wallet_bank_edit_user.setFocusable(false);
		}
		if (TextUtils.isEmpty(userCodeNumber)) {
			wallet_bank_edit_identify_id.setFocusable(true);
		}else {
			wallet_bank_edit_identify_id.setFocusable(false);
		}


		// wallet_add_btn_send_validate_un gets no listener here; TimeCount only swaps its
		// visibility and text.
		wallet_add_btn_send_validate.setOnClickListener(this);
		wallet_add_layout_bank_type.setOnClickListener(this);

		wallet_btn_recharge.setOnClickListener(this);

	}

	/**
	 * 检查银行卡持有人姓名
	 *
	 * @return
	 */
	private boolean checkBankUserName() {
		boolean isCheckName = true;
		// Overwrites userBankName with the trimmed field text, so the value that passes this check
		// is what JYTBindPayNum later sends as name.
		userBankName = wallet_bank_edit_user.getText().toString().trim();
		if (TextUtils.isEmpty(userBankName)) {
			isCheckName = false;
			Tools.ShowToastCommon(AddBankCardForFinaciActivity.this,
					R.string.bank_name_is_null, 2);
			return isCheckName;
		}
		LogUtils.e("name = " + userBankName);
		return isCheckName;
	}

	/**
	 * 检查银行卡持有人身份证号码
	 *
	 * @return
	 */
	private boolean checkBankIdentifyId() {
		boolean isCheckIdentify = true;
		userCodeNumber = wallet_bank_edit_identify_id.getText().toString()
				.trim();
		if (TextUtils.isEmpty(userCodeNumber)) {
			isCheckIdentify = false;

			Tools.ShowToastCommon(AddBankCardForFinaciActivity.this,
					R.string.bank_id_code_is_null, 2);

		} else {
			// A non-empty value must also pass RegularUtils.isIDCard18, with a message separate
			// from the empty case; the checked value stays in userCodeNumber for the confirm
			// request.
			if (!RegularUtils.isIDCard18(userCodeNumber)) {
				isCheckIdentify = false;
				Tools.ShowToastCommon(AddBankCardForFinaciActivity.this,
						R.string.bank_id_code_is_not_null, 2);
			}
		}
		if (isCheckIdentify) {
			LogUtils.e("idCardNo = " + userCodeNumber);
		}
		return isCheckIdentify;
	}

	/**
	 * 检查手机号码
	 *
	 * @return
	 */
	private boolean checkoutPhoneNum() {
		boolean isCheckOutPhoneNum = true;
		bankPhoneNumber = wallet_add_edit_phone.getText().toString()
				.trim();
		if (TextUtils.isEmpty(bankPhoneNumber)) {
			isCheckOutPhoneNum = false;
			Tools.ShowToastCommon(this, R.string.bank_phone_is_null,
					2);
		} else {
			// Only a minimum length is checked: 10 characters are rejected, while 11 or more, even
			// 12, pass, and the content is not checked for digits.
			if (bankPhoneNumber.length() < 11) {

				isCheckOutPhoneNum = false;
				Tools.ShowToastCommon(this, R.string.person_wrong_number,
						2);
				return isCheckOutPhoneNum;
			}


		}
		if (isCheckOutPhoneNum) {
			LogUtils.e("mobile = " + bankPhoneNumber);
		}

		return isCheckOutPhoneNum;
	}

	/**
	 * 检查银行卡类型
	 *
	 * @return
	 */
	private boolean checkoutBankTypeInfo() {
		boolean isCheckBankType = true;
		// bankName and bankTypeCodeID are set only in onActivityResult, so this check fails until
		// a bank has been picked, and either one being empty gives the same message.
		if (TextUtils.isEmpty(bankName)) {
			isCheckBankType = false;
			Tools.ShowToastCommon(AddBankCardForFinaciActivity.this,
					R.string.bank_type_is_null, 2);
		}else {
			if (TextUtils.isEmpty(bankTypeCodeID)) {
				isCheckBankType = false;
				Tools.ShowToastCommon(AddBankCardForFinaciActivity.this,
						R.string.bank_type_is_null, 2);
			}

		}
		return isCheckBankType;
	}

	/**
	 * 检查银行卡号
	 *
	 * @return
	 */
	private boolean checkoutBankCode() {
		boolean isCheckBankCode = true;
		bankCardNo = wallet_add_edit_card_num.getText().toString().trim();
		// Only emptiness is checked; any non-empty text is accepted as bankCardNo.
		if (TextUtils.isEmpty(bankCardNo)) {
			isCheckBankCode = false;
			Tools.ShowToastCommon(AddBankCardForFinaciActivity.this,
					R.string.bank_num_is_null, 2);
		}
		return isCheckBankCode;
	}

	/**
	 * 检查下一步的信息
	 */
	private boolean checkoutInfo() {
		// The && stops at the first failing check, so at most one toast appears and the later
		// checks do not run; a field they would have read, such as bankCardNo, keeps its value
		// from an earlier attempt.
		return checkBankUserName() && checkBankIdentifyId()
				&& checkoutPhoneNum() && checkoutBankTypeInfo()
				&& checkoutBankCode();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_add_layout_bank_type:
			Intent intent = new Intent(AddBankCardForFinaciActivity.this,
					SelectBankListActivity.class);
			// Request code 0 is the case onActivityResult matches to read the chosen bank.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.wallet_add_btn_send_validate:
				if (checkoutInfo()) {
					JYTSendVerifyPay();
				}
				break;

		case R.id.wallet_btn_recharge:
		
			// Only the code box is read here; everything else JYTBindPayNum sends comes from
			// fields stored earlier.
			verifyCode = wallet_add_edit_validate.getText().toString().trim();

			if (!TextUtils.isEmpty(verifyCode)) {
				JYTBindPayNum();
			} else {
				Tools.ShowToastCommon(this, "验证码为空", 1);
			}

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates the bank; a cancelled pick keeps the earlier selection.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				bankTypeCodeID = data.getStringExtra("bank_code");
				bankName = data.getStringExtra("bank_name");
				wallet_add_text_bank_type.setText(bankName);
				break;
			}
		}
	}



	/*
	 * 发送支付并绑卡验证码
	 */
	protected void JYTSendVerifyPay() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		// custNo is the userId saved in SharedPreference. Name and ID number are read straight
		// from the edit boxes here, while the card number, bank code and phone come from fields
		// set by the checks.
		userId = SharedPreference.getString(this, "userId");
		map.put("custNo", userId);
		map.put("bankCardNo", bankCardNo);
		map.put("bankCode", bankTypeCodeID);
		map.put("idCardNo", wallet_bank_edit_identify_id.getText().toString().trim());
		map.put("name", wallet_bank_edit_user.getText().toString().trim());
		map.put("mobile", bankPhoneNumber);


		WalletCommonProtocol.getInstance().JYTBankBindPay(map,
				new HttpResponseHandler<JSONObject>() {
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
					public void onResult(JSONObject result) {
						// getString returns null when rtnType is absent, and "Y".equals(null) is
						// false, so a missing field takes the failure branch.
						String type = result.getString("rtnType");
						// The countdown, bindOrderId and the sent toast only happen when rtnType is "Y".
						if ("Y".equals(type)) {
							time.start();
							bindOrderId = result.getString("bindOrderId");
							Tools.ShowToastCommon(AddBankCardForFinaciActivity.this, "验证码已经发送到您的手机，请注意查收", 0);
						} else {
							Tools.ShowToastCommon(AddBankCardForFinaciActivity.this, "验证码发送失败", 2);
						}
					}

					@Override
					public void onError(ResponseError error) {
						Tools.ShowToastCommon(AddBankCardForFinaciActivity.this, error.getMsg(), 2);
					}
				});

	}

	/*
	 * 确认支付并绑卡
	 */
	protected void JYTBindPayNum() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		userId = SharedPreference.getString(this, "userId");
         Log.e("tesetest",userId);
		// bindOrderId is the value stored by the last successful send. The card number is sent
		// twice, under bankCardNo and cardNo. Name and idCardNo come from the fields the checks
		// last set, or from the intent extras if no check ran.
		map.put("bindOrderId", bindOrderId);
		map.put("custNo", userId);
		map.put("bankCode", bankTypeCodeID);
		map.put("name",userBankName );
		map.put("mobile", bankPhoneNumber);
		map.put("bankCardNo", bankCardNo);
		map.put("verifyCode", verifyCode);
		map.put("cardNo", bankCardNo);
		map.put("bankName", bankName);
		map.put("idCardNo", userCodeNumber);
		WalletCommonProtocol.getInstance().JYTBankBindPayConfirm(map, new HttpResponseHandler<JSONObject>() {

			@Override
			public void onResult(JSONObject result) {
				// Any reply that reaches onResult counts as success and closes the page, with no
				// rtnType check; failures show only through onError.
				Tools.ShowToastCommon(AddBankCardForFinaciActivity.this, "绑定成功", 0);
				ActivityAnim.finshActivity(AddBankCardForFinaciActivity.this);

			}

			@Override
			public void onError(ResponseError error) {
				Tools.ShowToastCommon(AddBankCardForFinaciActivity.this, error.getMsg(), 2);
			}
		});

	}

	/**
	 * 验证码倒计时，共60秒，每秒刷新一次界面
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the send button, labels it for resending and makes it clickable again, so a
			// new code can be requested after the 60 seconds.
			wallet_add_btn_send_validate.setVisibility(View.VISIBLE);
			wallet_add_btn_send_validate_un.setVisibility(View.GONE);
			wallet_add_btn_send_validate.setText("重新发送");
			wallet_add_btn_send_validate.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			wallet_add_btn_send_validate.setClickable(false);

			wallet_add_btn_send_validate.setVisibility(View.GONE);
			wallet_add_btn_send_validate_un.setVisibility(View.VISIBLE);
			// Integer division truncates: 59,400 ms left shows 59, and 999 ms left would show 0.
			wallet_add_btn_send_validate_un.setText("验证码("
					+ millisUntilFinished / 1000 + "秒)");
		}
	}

}
