/*
 * Shows the payment-method rows for a purchase, asks the user to confirm a choice, and hands that
 * choice back to the caller by writing "index" and "isPayCancel" into the "Text" preferences and
 * setting result 0 before finishing. On start it asks the server for a per-user fee limit and
 * hides the jlk row when the order money exceeds it. A wallet choice first fetches the account
 * balance and goes on only if it covers money. The jyt and jlk choices go through a pay-password
 * dialog, and the server must accept the password before the result is written. The index field is
 * set in onClick and read later by the dialog callbacks, so it must be set before a dialog is
 * shown.
 */
package com.pelrevex.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.jinlianka.GoldUniteBlockActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayTypeActivity extends BasicActivity {
	private TextView title_text = null;
	private RelativeLayout milldle_layout_wallet = null;// 钱包余额
	private RelativeLayout milldle_layout_alipay = null;// 支付宝支付
	private RelativeLayout milldle_layout_jyt = null;// 金运通支付
	private RelativeLayout milldle_layout_jlk = null;// 金联卡支付

	private ButtonDialog noTitleDialog = null; // 取消支付对话框
	/**
	 * Becomes "1" when the user taps the left (confirm) button and "0" when they tap the right
	 * (cancel) one; it is stored as isPayCancel.
	 */
	private String payCancel = "0";
	/**
	 * Code for the chosen row: 0 wallet, 1 alipay, 3 jlk, 5 jyt. It defaults to 1 until a row is
	 * tapped.
	 */
	private int index = 1;

	private double totalMoney; // 总余额
	private TextView tv_balance;
	private String financialBuyFlag = "";
	private String orderNewPayFlag = "";// 商家订单二次支付
	/**
	 * Order amount parsed from the intent; 0 when the extra is absent or empty.
	 */
	private double money;
	protected EditText etPwdInput;

	private AsyncHttpClient client = new AsyncHttpClient();
	private ImageView pay_type_back_image;

	private String type;
	/**
	 * Holds "jinlianka" after the jlk row is tapped; only a successful pwdConfirm clears it back
	 * to "".
	 */
	private String JINLIANKA = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pay_type);
		init();
		initData();
	}

	// 查询金联卡额度，据此调整金联卡入口的显示
	private void initData() {
		// 传入用户id
		String userId = SharedPreference.getString(this, "userId");
		JSONObject parmObject = new JSONObject();
		try {
			parmObject.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The userid JSON goes through tools.unicodeStr before being appended as the key
		// parameter; landHandler handles the reply.
		String url = "http://pay.example:8088/jlwApi/tdd_jlwcard/getFeeByUserId.html?key=" + tools.unicodeStr(parmObject.toString());
		client.get(url, new landHandler());

	}

	/**
	 * Built lazily on first use and then reused, so etPwdInput keeps pointing at the same input
	 * view.
	 */
	protected CustomDialog dlgSetPayPwd;
	protected String pwd;

	private void init() {
		financialBuyFlag = getIntent().getStringExtra("financialBuyFlag");
		// 商家订单二次支付
		orderNewPayFlag = getIntent().getStringExtra("orderNewPayFlag");
		// The empty check comes first, but "".equals(null) is false, so a null extra still reaches
		// the else branch. For example "12.50" gives 12.5, while a non-numeric string makes
		// BigDecimal throw NumberFormatException.
		if (!"".equals(getIntent().getStringExtra("money")) && getIntent().getStringExtra("money") != null) {

			BigDecimal decimal = new BigDecimal(getIntent().getStringExtra("money"));
			money = decimal.doubleValue();
		} else {
			money = 0;
		}

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("支付方式");
		milldle_layout_wallet = (RelativeLayout) findViewById(R.id.milldle_layout_wallet);
		milldle_layout_alipay = (RelativeLayout) findViewById(R.id.milldle_layout_alipay);
		milldle_layout_jyt = (RelativeLayout) findViewById(R.id.milldle_layout_jyt);
		milldle_layout_jlk = (RelativeLayout) findViewById(R.id.milldle_layout_jlk);
		pay_type_back_image = (ImageView) findViewById(R.id.pay_type_back_image);

		pay_type_back_image.setOnClickListener(this);

		milldle_layout_wallet.setOnClickListener(this);
		milldle_layout_alipay.setOnClickListener(this);
		milldle_layout_jyt.setOnClickListener(this);
		milldle_layout_jlk.setOnClickListener(this);

		// Financial-product purchases offer only the wallet and jyt rows.
		if (financialBuyFlag != null && financialBuyFlag.equals("financialBuyFlag")) {
			milldle_layout_alipay.setVisibility(View.GONE);
			milldle_layout_jlk.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each row sets index before building the dialog, because the dialog callbacks read that
		// field only when a button is tapped.
		switch (v.getId()) {
		case R.id.pay_type_back_image:

			if ("type".equals(Constants.YUER)) {
				Constants.YUER = "";
				finish();
			}
			finish();
			break;
		case R.id.milldle_layout_wallet:// 钱包余额
			LogUtils.e("钱包余额");
			index = 0;
			createDialog().show();
			break;
		case R.id.milldle_layout_alipay:// 支付宝
			LogUtils.e("支付宝");
			index = 1;
			createDialog().show();
			break;
		case R.id.milldle_layout_jyt:// 金运通支付
			LogUtils.e("金运通支付");
			index = 5;
			createDialog().show();
			break;
		case R.id.milldle_layout_jlk:// 金联卡
			LogUtils.e("金联卡");
			index =3;
			JINLIANKA = "jinlianka";
			createDialog().show();
			break;
		}
	}

	/**
	 * 标准产品购买时的各种支付方式
	 */
	private void payByType(int index) {
		SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Cases 0, 1 and 2 all store index and payCancel and set result 0 in every flag branch.
		// Case 5 opens the password dialog instead, and index 3 (jlk) matches no case here.
		switch (index) {
		case 0: // 钱包支付
			finish();
			editor.putInt("index", index);
			editor.putString("isPayCancel", payCancel); // 支付取消标志
			if (financialBuyFlag != null && financialBuyFlag.equals("financialBuyFlag")) {
				if (editor.commit()) {
					setResult(0);
				}
			} else if (orderNewPayFlag != null && orderNewPayFlag.equals("orderNewPayFlag")) {
				if (editor.commit()) {
					setResult(0);
				} // 商家订单二次支付
			} else {
				if (editor.commit()) {
					setResult(0);
				}
			}
			paymentCallback = new PaymentCallback() {

				@Override
				public void paySuccess() {
				}

				@Override
				public void payFailed() {
				}

				@Override
				public void payCancel() {

				}
			};
			break;
		case 1: // 支付宝支付
		case 2:
			finish();
			editor.putInt("index", index);
			editor.putString("isPayCancel", payCancel);
			if (financialBuyFlag != null && financialBuyFlag.equals("financialBuyFlag")) {
				if (editor.commit()) {
					setResult(0);
				}
			} else if (orderNewPayFlag != null && orderNewPayFlag.equals("orderNewPayFlag")) {
				if (editor.commit()) {
					setResult(0);
				} // 商家订单二次支付
			} else {
				if (editor.commit()) {
					setResult(0);
				}
			}
			paymentCallback = new PaymentCallback() {

				@Override
				public void paySuccess() {
				}

				@Override
				public void payFailed() {
				}

				@Override
				public void payCancel() {

				}
			};
			break;
		case 5: {// 点击金运通支付
			createPwdInputDlg().show();
		}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A new dialog is built on every call and replaces noTitleDialog.
	 */
	private ButtonDialog createDialog() {
		noTitleDialog = new ButtonDialog(this);
		noTitleDialog.setText("确定要支付吗?");
		noTitleDialog.setLeftButtonText("确定");
		noTitleDialog.setRightButtonText("取消");
		noTitleDialog.setButtonListener(new ButtonDialog.OnButtonListener() {

			@Override
			public void onRightButtonClick(ButtonDialog dialog) {
				// Cancelling still stores the current index, with payCancel "0", so the caller can
				// tell a cancel apart from a confirmed choice.
				noTitleDialog.cancel();
				payCancel = "0";
				SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("index", index);
				editor.putString("isPayCancel", payCancel);// 支付取消标志
				if (financialBuyFlag != null && financialBuyFlag.equals("financialBuyFlag")) {
					if (editor.commit()) {
						setResult(0);
					}
				} else if (orderNewPayFlag != null && orderNewPayFlag.equals("orderNewPayFlag")) {
					if (editor.commit()) {
						setResult(0);
					} // 商家订单二次支付
				} else {
					if (editor.commit()) {
						setResult(0);
					}
				}
				finish();
			}

			@Override
			public void onLeftButtonClick(ButtonDialog dialog) {
				noTitleDialog.cancel();
				// The jlk row continues only through the password dialog opened here, since
				// payByType(3) does nothing.
				if ("jinlianka".equals(JINLIANKA)) {
					createPwdInputDlg().show();
				}
				payCancel = "1";
				// The wallet goes through the balance check first; every other index goes straight
				// to payByType.
				if (index == 0) {
					getUserAsset();
				} else {
					payByType(index);
				}
			}
		});
		return noTitleDialog;
	}

	/**
	 * 标准产品购买（查询钱包余额）
	 */

	private void getUserAsset() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = SharedPreference.getString(this, "userId");
		params.put("userId", userId);
		WalletCommonProtocol.getInstance().getAssets(params, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {

			@Override
			public void onResult(com.alibaba.fastjson.JSONObject jsonObject) {
				LogUtils.i("jsonObject = " + jsonObject.toString());
				// The balance is read from wangzhanMoney and cached under the "balance" preference
				// key.
				double wangzhanMoney = jsonObject.getDouble("wangzhanMoney");
				SharedPreference.saveToSP(getApplicationContext(), "balance", jsonObject.getString("wangzhanMoney"));
				totalMoney = wangzhanMoney;

				LogUtils.e("wangzhanMoney = " + wangzhanMoney + ",totalMoney = " + totalMoney);
				// With money 120.0 and a balance of 100.0 a toast is shown and the screen stays
				// open. Equal amounts pass and the payment goes ahead.
				if (money > totalMoney) {
					Tools.ShowToastCommon(SelectPayTypeActivity.this, "余额不足，请选择其他支付方式", 2);
				} else {
					// 如果钱包余额足够，进行支付
					payByType(index);
				}
			}

			@Override
			public void onError(ResponseError error) {
				tools.ShowToastCommon(SelectPayTypeActivity.this, error.getMsg(), 2);

			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held-down back key acts only once. The flag written here
		// lets other screens tell that the user backed out.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Constants.YUER = "alipayError";
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
		return super.onKeyDown(keyCode, event);
	};

	protected CustomDialog createPwdInputDlg() {
		if (dlgSetPayPwd != null) {
			return dlgSetPayPwd;
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			// The password input is a single EditText inflated from its own layout and wrapped in
			// a LinearLayout one item_height tall.
			etPwdInput = (EditText) inflater.inflate(R.layout.pay_pwd_input, null);

			LinearLayout content = new LinearLayout(this);
			content.addView(etPwdInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.item_height)));

			// 创建支付密码输入对话框
			dlgSetPayPwd = new CustomDialog.Builder(this).setTitle("请输入支付密码").setContentView(content).setPositiveButton("立即支付", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// The payment request is sent only when checkoutPwd accepts the text.
					boolean isLegal = checkoutPwd();
					if (isLegal) {
						// 点击确定
						pwdConfirm();
					}
				}

			}).setNegativeButton("取消支付", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();

			return dlgSetPayPwd;

		}
	}

	private boolean checkoutPwd() {
		boolean isLegal = false;

		// 取得密码
		pwd = etPwdInput.getText().toString().trim();

		// 为空
		if (pwd.isEmpty()) {
			tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
		} else if (pwd.length() < 6) {
			tools.ShowToastCommon(this, R.string.register_password_length, 2);
		} else {
			isLegal = true;
		}

		return isLegal;
	}

	/**
	 * 点击确定的请求
	 */
	protected void pwdConfirm() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		String userId = SharedPreference.getString(this, "userId");
		params.put("userid", userId);

		MD5 md5 = new MD5();

		// The raw pwd is not sent as is; paypassword gets the value that md5.toDigestLowCaseDiget
		// builds from pwd together with userId.
		params.put("paypassword", md5.toDigestLowCaseDiget(pwd, userId));

		WalletCommonProtocol.getInstance().payPwdConfirm(params, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {

			@Override
			public void onResult(com.alibaba.fastjson.JSONObject jsonObject) {
				// Only a rtnType of "Y" continues; any other reply leaves the screen open with no
				// message.
				if ("Y".equals(jsonObject.get("rtnType"))) {

					// 点击确定之后执行的逻辑
					if ("jinlianka".equals(JINLIANKA)) {
						//金联卡支付
						JINLIANKA = "";
						Intent jinlianka =new Intent(SelectPayTypeActivity.this,GoldUniteBlockActivity.class);
						jinlianka.putExtra("queding", "3");
						startActivity(jinlianka);
						finish();
					}
					finish();
					SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("index", index);
					editor.putString("isPayCancel", payCancel);
					if (financialBuyFlag != null && financialBuyFlag.equals("financialBuyFlag")) {
						if (editor.commit()) {
							setResult(0);
						}
					} else if (orderNewPayFlag != null && orderNewPayFlag.equals("orderNewPayFlag")) {
						if (editor.commit()) {
							setResult(0);
						} // 商家订单二次支付
					} else {
						if (editor.commit()) {
							setResult(0);
						}
					}
					paymentCallback = new PaymentCallback() {

						@Override
						public void paySuccess() {
						}

						@Override
						public void payFailed() {
						}

						@Override
						public void payCancel() {

						}
					};
				}

			}

			@Override
			public void onError(ResponseError error) {
				tools.ShowToastCommon(SelectPayTypeActivity.this, error.getMsg(), 2);
			}
		});

	}

	// 金联卡额度查询的请求回调
	class landHandler extends AsyncHttpResponseHandler {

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

			LogUtils.e("content1jinijinijij" + content);
			JSONObject jobj;
			try {
				jobj = tools.dealData(content);
				// The reply's fee is the upper limit for a jlk payment. With money 500 and fee 300
				// the row becomes INVISIBLE and keeps its space. With money 200 it becomes
				// VISIBLE, unless this is a financial purchase, where init has already set it to
				// GONE.
				if ("Y".equals(jobj.optString("rtnType"))) {
					Double jinmoney = jobj.getDouble("fee");
					LogUtils.e("jinmoney" + jinmoney);
					if (money > jinmoney) {
						milldle_layout_jlk.setVisibility(View.INVISIBLE);
					} else if (financialBuyFlag == null || !financialBuyFlag.equals("financialBuyFlag")) {
						milldle_layout_jlk.setVisibility(View.VISIBLE);
					}
				}

				// A rtnType of "N" shows the server's rtnMsg. A missing fee or bad content is
				// caught below and only printed.
				if ("N".equals(jobj.optString("rtnType"))) {
					tools.ShowToastCommon(SelectPayTypeActivity.this, jobj.optString("rtnMsg"), 2);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Network failure shows only a timeout toast, and the jlk row keeps its layout
			// visibility.
			tools.ShowToastCommon(SelectPayTypeActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}

	}
}
