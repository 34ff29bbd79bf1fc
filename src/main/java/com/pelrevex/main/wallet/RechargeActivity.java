/*
 * Runs the recharge flow on top of WalletBaseActivity, using its fields and calls such as orderId,
 * amount, hasValidateCode, createOrder, sendValidateCode, sendCodeAndPay and getBankCardList. Each
 * resume requests the card list, and upDateBankInfo renders a card it is given; the amount box is
 * filtered as the user types. The code button validates the amount, creates an order if none
 * exists or else sends a code, and starts a 60-second handler countdown. The recharge button
 * checks the code and amount before calling sendCodeAndPay, and a passed password check also leads
 * to payOrder.
 */
package com.pelrevex.main.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.bean.BankInfoBean;

public class RechargeActivity extends WalletBaseActivity {

	private EditText etAmountInput;// 充值金额
	private EditText etValidateCode;// 验证码
	private Button btnSendCode;// 获取验证码
	private View btnReCharge;// 充值

	/**
	 * Seconds left on the resend countdown; the handler lowers it once per tick and resets it to
	 * 60 when it reaches zero.
	 */
	private int yanzhengma = 60;
	private TextView tvBankNo;// 银行卡号
	private TextView tvBankType;// 银行卡类型
	private ImageView  imgBank;
	private TextView dayLimit;// 单笔限额

	private TextView commonChoiceCard;// 选择其它银行卡

	/**
	 * Message 1 is one countdown tick that reposts itself a second later while yanzhengma is above
	 * 0. Starting at 60, the first tick shows 剩余59秒 and the sixtieth shows 剩余0秒; the next tick
	 * restores the label and sends message 2, which re-enables the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (yanzhengma > 0) {
					yanzhengma--;
					btnSendCode.setText("剩余" + yanzhengma + "秒");
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					yanzhengma = 60;
					btnSendCode.setText("获取验证码");
					handler.sendEmptyMessage(2);
				}
				break;
			case 2:
				btnSendCode.setEnabled(true);
				break;
			default:

				break;
			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("tag", "onTextChanged: " + s);
			// Cuts input to two decimals: for 12.345 the dot is at index 2, and 6 - 1 - 2 = 3
			// digits follow it, so the text becomes 12.34 with the cursor at the end.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					// setText fires this watcher again with the new text, so each correction is
					// checked once more as fresh input.
					etAmountInput.setText(s);
					etAmountInput.setSelection(s.length());
				}
			}
			// A lone dot becomes 0. with the cursor placed after the dot.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				etAmountInput.setText(s);
				etAmountInput.setSelection(2);
			}

			// A leading zero may be followed only by a dot; for 05 the text is cut back to 0 and
			// the method returns.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					etAmountInput.setText(s.subSequence(0, 1));
					etAmountInput.setSelection(1);
					return;
				}
			} else if (s.length() > 8) {

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
	}

	@Override
	public void upDateBankInfo(BankInfoBean bankInfo) {
		String bankNo = bankInfo.getBank_card_no();

		// Keeps only the first and last three characters, e.g. 1234567890123456 becomes 123*****
		// ****456; a number shorter than three characters makes substring throw.
		tvBankNo.setText(bankNo.substring(0, 3) +"***** ****"+  bankNo.substring(bankNo.length() - 3));
		if (bankInfo.getBank_name() != null) {
			tvBankType.setText(bankInfo.getBank_name());
		}

		dayLimit.setText("该卡最多可充值" + bankInfo.getBank_singlelimit()
				+ "，每日" + bankInfo.getBank_daylimit());

		// With an icon path, the logo image replaces the type text; without one, the image is
		// hidden but keeps its space, and tvBankType is hidden in both branches.
		if (bankInfo.getBank_icon() != null) {
			imgBank.setVisibility(View.VISIBLE);
			tvBankType.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(
					"http://www.wallet-server.example/" + bankInfo.getBank_icon(), imgBank,
					ImageLoaderUtils.getGoodsOptions());

		} else {
			imgBank.setVisibility(View.INVISIBLE);
			tvBankType.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only on first creation, so the card list is
		// requested again each time.
		getBankCardList();
	}

	@Override
	public void initView() {
		// The base initView must run first, because title_text, used on the next line, is not
		// assigned in this class.
		super.initView();
		title_text.setText(R.string.wallet_btn_recharge);

		etAmountInput = (EditText) findViewById(R.id.wallet_recharge_edit_amount);
		etAmountInput.addTextChangedListener(mTextWatcher);
		etValidateCode = (EditText) findViewById(R.id.wallet_recharge_edit_validate);
		btnSendCode = (Button) findViewById(R.id.wallet_recharge_btn_send_code);
		btnSendCode.setOnClickListener(this);
		btnReCharge = findViewById(R.id.wallet_btn_recharge);
		btnReCharge.setOnClickListener(this);

		tvBankNo = (TextView) findViewById(R.id.wallet_text_choice_bank_card);
		tvBankType = (TextView) findViewById(R.id.wallet_text_bank_type);
		commonChoiceCard = (TextView) findViewById(R.id.common_choice_card);
		commonChoiceCard.setText("充值银行卡");
		dayLimit = (TextView) findViewById(R.id.wallet_text_recharge_max);
		
		imgBank = (ImageView) findViewById(R.id.wallet_img_choice_bank_card);

		setInitInfo();
	}

	/**
	 * Returns true only when orderId is non-empty; otherwise it starts createOrder and returns
	 * false, so the first tap on the code button creates an order and a later tap sends the code.
	 */
	private boolean checkoutOrderInfo() {
		if (orderId != null && !orderId.isEmpty()) {
			Log.e("2222222", "ssssssssssssss");
			return true;
		} else {
			createOrder();
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wallet_btn_recharge:
			// A code must have been obtained first; checkoutValidateCode repeats that check and
			// also requires a non-empty entered code before payOrder runs.
			if (!hasValidateCode) {
				Tools.ShowToastCommon(RechargeActivity.this,
						R.string.not_get_validate_code, Toast.LENGTH_LONG);
			} else {
				if (checkoutValidateCode()) {
					payOrder();
				}
			}
			break;
		case R.id.wallet_recharge_btn_send_code:
			Log.d("tag", "onClick: 点击");

			if (checkoutAmount()) {

				if (checkoutOrderInfo()) {
					Log.e("ssssssssssssssssss222", "testsees");
					sendValidateCode();
				}
			// The countdown and the disabled state start whenever the amount passes, including a
			// tap that only started createOrder; the button stays disabled until message 2
			// arrives.
			handler.sendEmptyMessage(1);
			btnSendCode.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	private boolean checkoutAmount() {
		boolean validate = false;
		String amountStr = etAmountInput.getText().toString().trim();
		// Constants.tranAmount receives the raw trimmed text before any check, so it holds empty
		// or rejected input as well.
		Constants.tranAmount = amountStr;
		if (amountStr.isEmpty()) {
			Tools.ShowToastCommon(RechargeActivity.this,
					R.string.input_money_is_null, 2);
		} else {
			try {
				amount = Float.parseFloat(amountStr);
				// The accepted range is 1 inclusive to 5000 exclusive: 0.5 and 5000 are rejected
				// and 4999.99 passes; a string that fails to parse lands in the catch block.
				if (amount < 1) {
					Tools.ShowToastCommon(RechargeActivity.this, "金额必须大于等于1元",
							2);
				} else if (amount >= 5000) {
					Tools.ShowToastCommon(RechargeActivity.this, "购买金额超出单笔限额",
							2);
				}else{
					validate = true;
				}
			} catch (Exception e) {
				Tools.ShowToastCommon(RechargeActivity.this, "金额输入有误",
						2);
			}
		}
		return validate;
	}

	private boolean checkoutValidateCode() {
		boolean validate = false;
		if (!hasValidateCode) {
			Tools.ShowToastCommon(RechargeActivity.this,
					R.string.not_get_validate_code, 2);
		} else {
			// The trimmed code is stored in the inherited validateCode field.
			validateCode = etValidateCode.getText().toString().trim();
			if (validateCode.isEmpty()) {
				Tools.ShowToastCommon(RechargeActivity.this,
						R.string.register_captcha_error, 2);
			} else {
				validate = true;
			}
		}
		return validate;
	}

	private void setInitInfo() {
		// A passed password check goes straight to payOrder, which validates the amount again; a
		// failed check does nothing here.
		pwdCheckoutListener = new PwdCheckoutListener() {
			@Override
			public void success() {
				payOrder();
			}

			@Override
			public void failed() {

			}
		};
	}

	private void payOrder() {
	
		// The amount is validated again here, so editing it after the code was sent can still
		// block the payment.
		if (checkoutAmount()) {
			sendCodeAndPay();
		}
	}

	/**
	 * Posts one message per second for 60 seconds with what 0, arg1 the remaining count and arg2
	 * 3; the handler's switch has no case for what 0.
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			for (int i = 60; i > 0; i--) {
				try {
					Thread.sleep(1000);
					handler.obtainMessage(0, i, 3).sendToTarget();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
