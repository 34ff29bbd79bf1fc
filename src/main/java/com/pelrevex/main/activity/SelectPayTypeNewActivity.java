/*
 * Shows the payment options for one order, asks for confirmation and then starts the matching
 * payment flow. The order's money, ids and caller code arrive as intent extras in onCreate.
 * onClick records a numeric code in intPayType, plus a marker in JINLIANKA for one row. The
 * confirm button reads both later: wallet payments check the balance first, type 6 opens its own
 * screen, and the rest go to payByType. When comeFromIntentPay is "2", buy creates a contract
 * order before PaymentManager takes over; otherwise toPay starts PaymentManager with the order in
 * Constants. The shared paymentCallback then picks the next screen from comeFromIntentPay.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.jinlianka.GoldUniteBlockActivity;
import com.pelrevex.main.myfinancial.http.MyWalletHttpHandler;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.payment.PaymentManager;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.PaySucceedActivity;
import com.pelrevex.main.wallet.WalletSetPayPwdActivity;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

import org.json.JSONException;

/**
 * @函数说明：选择支付方式页面
 */
public class SelectPayTypeNewActivity extends BasicActivity {
	/**
	 * Payment code chosen by the last row clicked: 0 wallet, 1 and 2 go through getPayParam, 3
	 * comes with the JINLIANKA marker, then 5 and 6. The dialog callbacks and network callbacks
	 * read it later, so a newer click overrides an older one.
	 */
	private int intPayType;
	private ButtonDialog noTitleDialog = null;

	private RelativeLayout milldle_layout_wallet = null;
	private RelativeLayout milldle_layout_alipay = null;
	private RelativeLayout milldle_layout_wechat = null;
	private RelativeLayout milldle_layout_jyt = null;
	private RelativeLayout milldle_layout_jlk = null;
	private RelativeLayout milldle_layout_lkl = null;

	/**
	 * Caller code "1" to "4". It sets which rows are shown and where success or cancel leads. It
	 * stays null when the extra is absent, and then paySuccess and payCancel start nothing.
	 */
	private String comeFromIntentPay;
	/**
	 * Keeps the "money" extra as the raw string sent by buy, while money holds the same extra
	 * parsed to a double for comparisons.
	 */
	private String buyMoney = "";
	private String OrderSn = "";
	private boolean flag = false;
	private String proId = "";
	/**
	 * Zero when the "money" extra is absent; a non-numeric extra makes Double.parseDouble throw
	 * during onCreate.
	 */
	private double money;
	private String orderId;
	private AsyncHttpClient client = new AsyncHttpClient();

	protected EditText etPwdInput;
	protected CustomDialog dlgSetPayPwd;
	/**
	 * Holds "jinlianka" only from a click on the type 3 row until pwdConfirm succeeds; every click
	 * clears it first.
	 */
	private String JINLIANKA = "";

	protected String pwd;
	private String userId;
	private double totalMoney;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pay_type);
		ActivityManagerApplication.addActivity(SelectPayTypeNewActivity.this);
		// Cached once and used by checkoutSetPayPwd, pwdConfirm and the PaymentManager set up in
		// buy; getUserAsset, getUserAssetIs and toPayByType read it again from SharedPreference.
		userId = SharedPreference.getString(this, "userId");
		// initExtra must run before findView, which reads comeFromIntentPay to decide which rows
		// to hide.
		initExtra();
		findView();
		setListener();
	}

	private void initExtra() {
		// Each extra replaces its field's default only when present, so OrderSn, buyMoney and
		// proId fall back to "" and orderId and comeFromIntentPay to null.
		if (getIntent().getStringExtra("money") != null) {
			this.money = Double.parseDouble(getIntent().getStringExtra("money"));
		}
		if (getIntent().getStringExtra("OrderSn") != null) {
			this.OrderSn = getIntent().getStringExtra("OrderSn");
		}
		if (getIntent().getStringExtra("comeFromIntentPay") != null) {
			this.comeFromIntentPay = getIntent().getStringExtra("comeFromIntentPay");
		}
		if (getIntent().getStringExtra("orderId") != null) {
			this.orderId = getIntent().getStringExtra("orderId");
		}
		if (getIntent().getStringExtra("money") != null) {
			this.buyMoney = getIntent().getStringExtra("money");
		}
		if (getIntent().getStringExtra("proId") != null) {
			this.proId = getIntent().getStringExtra("proId");
		}
		Log.i("TAG", "initExtra money : " + money + " orderID:" + orderId);
	}

	private void findView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("支付方式");
		findViewById(R.id.pay_type_back_image).setOnClickListener(this);

		milldle_layout_wallet = (RelativeLayout) findViewById(R.id.milldle_layout_wallet);
		milldle_layout_alipay = (RelativeLayout) findViewById(R.id.milldle_layout_alipay);
		milldle_layout_wechat = (RelativeLayout) findViewById(R.id.milldle_layout_wechat);
		milldle_layout_jyt = (RelativeLayout) findViewById(R.id.milldle_layout_jyt);
		milldle_layout_jlk = (RelativeLayout) findViewById(R.id.milldle_layout_jlk);
		milldle_layout_lkl = (RelativeLayout) findViewById(R.id.milldle_layout_lkl);
		// In the "2" case only the wallet and type 5 rows stay visible. The else branch changes
		// only the type 6 row; the others keep their layout visibility.
		if (this.comeFromIntentPay != null && "2".equals(this.comeFromIntentPay)) {
			// comeFromIntentPay 为 2 时，隐藏支付宝、金联卡、微信支付、拉卡拉支付按钮
			milldle_layout_alipay.setVisibility(View.GONE);
			milldle_layout_jlk.setVisibility(View.GONE);
			milldle_layout_wechat.setVisibility(View.GONE);
			milldle_layout_lkl.setVisibility(View.GONE);

		} else {
			// 其他情况显示拉卡拉支付
			milldle_layout_lkl.setVisibility((View.VISIBLE));
		}
	
		
		// Passed to every PaymentManager through reset in toPayByType and buy. For codes "1" and
		// "3", success opens the order list with intentStatus 2 and calls
		// ActivityManagerApplication.finishActivity(). For "2" and "4" it finishes only this
		// screen.
		paymentCallback = new PaymentCallback() {
			@Override
			public void paySuccess() {

				if ("1".equals(comeFromIntentPay)) {
					Intent intent = new Intent(SelectPayTypeNewActivity.this, OrderTabActivity.class);
					intent.putExtra("intentStatus", 2);
					startActivity(intent);
					ActivityManagerApplication.finishActivity();
				} else if ("2".equals(comeFromIntentPay)) {
					Intent intent = new Intent(SelectPayTypeNewActivity.this, PaySucceedActivity.class);
					startActivity(intent);
					finish();
				} else if ("3".equals(comeFromIntentPay)) {
					Intent intent = new Intent(SelectPayTypeNewActivity.this, OrderTabActivity.class);
					intent.putExtra("intentStatus", 2);
					startActivity(intent);
					ActivityManagerApplication.finishActivity();
				} else if ("4".equals(comeFromIntentPay)) {
					Intent intent = new Intent(SelectPayTypeNewActivity.this, OrderTabActivity.class);
					intent.putExtra("intentStatus", 2);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void payFailed() {
				// Only logs, so the screen stays open and another type can be chosen.
				LogUtils.e("payFailed");

			}

			@Override
			public void payCancel() {
				LogUtils.e("payCancel");

				// For "3" the cancel is returned to the caller as RESULT_OK with intentStatus 1
				// instead of opening a screen. "2" has no branch, so a cancel leaves this screen
				// in place.
				if ("1".equals(comeFromIntentPay)) {
					Intent intent = new Intent(SelectPayTypeNewActivity.this, OrderTabActivity.class);
					intent.putExtra("intentStatus", 1);
					startActivity(intent);
					ActivityManagerApplication.finishActivity();
				} else if ("3".equals(comeFromIntentPay)) {
					Intent intent = new Intent();
					intent.putExtra("intentStatus", 1);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else if ("4".equals(comeFromIntentPay)) {
					Intent intent = new Intent(SelectPayTypeNewActivity.this, OrderTabActivity.class);
					intent.putExtra("intentStatus", 1);
					startActivity(intent);
					finish();
				}
			}
		};
		JINLIANKA = "";
	}

	private void setListener() {
		milldle_layout_alipay.setOnClickListener(this);
		milldle_layout_wechat.setOnClickListener(this);
		milldle_layout_wallet.setOnClickListener(this);
		milldle_layout_jyt.setOnClickListener(this);
		milldle_layout_lkl.setOnClickListener(this);
		milldle_layout_jlk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cleared on every click, so for example clicking row 3 and then the wallet row leaves it
		// "" and the wallet flow never shows the password dialog first.
		JINLIANKA = "";
		switch (v.getId()) {
		case R.id.pay_type_back_image:
			finish();
			break;
		case R.id.milldle_layout_wallet:
			// Each payment row stores its code and builds a new confirmation dialog; the back
			// image finishes without paying.
			intPayType = 0;
			createDialog().show();
			break;
		case R.id.milldle_layout_alipay:
			intPayType = 1;
			createDialog().show();
			break;
		case R.id.milldle_layout_wechat:
			intPayType = 2;
			createDialog().show();
			break;
		case R.id.milldle_layout_lkl:
			LogUtils.e("拉卡拉");
			intPayType = 6;
			createDialog().show();
			break;
		case R.id.milldle_layout_jyt:
			intPayType = 5;
			createDialog().show();
			break;
		case R.id.milldle_layout_jlk:
			LogUtils.e("金联卡");
			intPayType = 3;
			JINLIANKA = "jinlianka";
			createDialog().show();
			break;
		default:
			break;
		}
	}

	// 确定支付时没有标题的dialog
	private ButtonDialog createDialog() {
		// A new dialog replaces noTitleDialog on every call. The listener cancels through the
		// field, which points at the latest dialog.
		noTitleDialog = new ButtonDialog(this);
		noTitleDialog.setText("确定要支付吗?");
		noTitleDialog.setLeftButtonText("确定");
		noTitleDialog.setRightButtonText("取消");
		noTitleDialog.setButtonListener(new ButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(ButtonDialog buttondialog) {
				noTitleDialog.cancel();
				// With the marker set, the password dialog opens first. Code 3 then reaches
				// payByType, which has no case for it, so the rest of that flow runs from
				// pwdConfirm.
				if ("jinlianka".equals(JINLIANKA)) {
					createPwdInputDlg().show();
				}
				// Code 0 checks the balance first. Code 6 hands money, orderId and OrderSn to a
				// separate activity and skips payByType.
				if (intPayType == 0) {
					getUserAsset();
				} else if (intPayType == 6) {
					// 如果是拉卡拉支付，跳转到拉卡拉界面
					Intent mIntent = new Intent(SelectPayTypeNewActivity.this, PayLakalaActivity.class);
					mIntent.putExtra("money", money);
					mIntent.putExtra("orderId", orderId);
					mIntent.putExtra("OrderSn", OrderSn);
					startActivity(mIntent);
				} else {
					payByType(intPayType);
				}
			}

			@Override
			public void onRightButtonClick(ButtonDialog buttondialog) {
				noTitleDialog.cancel();
			}
		});
		return noTitleDialog;
	}

	/***
	 * 获取用户余额，余额足够时继续支付
	 */
	private void getUserAsset() {
		// Reads "wangzhanMoney" as the balance, caches it as a string under "balance" and compares
		// it with money. With money 100.0, a balance of 80.5 shows the shortfall toast and stops;
		// a balance of exactly 100.0 passes because the test is strict and continues with
		// payByType(0).
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId = SharedPreference.getString(this, "userId");
		map.put("userId", userId);
		WalletCommonProtocol.getInstance().getAssets(map, new HttpResponseHandler<JSONObject>() {
			@Override
			public void onResult(JSONObject jsonObject) {
				LogUtils.i("jsonObject = " + jsonObject.toString());
				totalMoney = jsonObject.getDouble("wangzhanMoney");
				SharedPreference.saveToSP(getApplicationContext(), "balance", jsonObject.getString("wangzhanMoney"));

				LogUtils.e("wangzhanMoney = " + totalMoney + "," + "totalMoney = " + totalMoney);
				if (money > totalMoney) {
					tools.ShowToastCommon(SelectPayTypeNewActivity.this, "余额不足，请选择其他支付方式", 2);
				} else {
					payByType(intPayType);
				}
			}

			@Override
			public void onError(ResponseError error) {
				Tools.ShowToastCommon(SelectPayTypeNewActivity.this, error.getMsg(), 2);
			}
		});
	}

	/**
	 * Builds {"userid": …}, passes it through tools.unicodeStr into the "key" query parameter, and
	 * lets landHandlerJINLIANKA handle the GET response.
	 */
	private void getUserAssetIs() {
		String userId = SharedPreference.getString(this, "userId");
		// 封装json数据
		org.json.JSONObject params = new org.json.JSONObject();
		try {
			params.put("userid", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://pay-service.example:8088/jlwApi/tdd_jlwcard/getFeeByUserId.html" + "?key="
				+ tools.unicodeStr(params.toString());
		client.get(url, new landHandlerJINLIANKA());
	}

	/**
	 * 检查是否设置支付密码，有则进行支付密码输入操作，无则进行设置密码操作
	 */
	public void checkoutSetPayPwd() {
		// The first server check is cached in statusMap under "existPay", so later calls go
		// straight to the password dialog without a request.
		LogUtils.e("****************检查是否设置支付密码******************");

		if (statusMap.containsKey("existPay")) {// 存在则有过输入支付密码，现在再次输入支付密码
			createPwdInputDlg().show();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("userid", userId);
			WalletCommonProtocol.getInstance().checkoutSetPayPwd(map,
					new HttpResponseHandler<JSONObject>("userPayMap") {
						@Override
						public void onResult(JSONObject o) {
							LogUtils.e("object = " + o.toString());
							String exist = o.getString("existPay");
							// fastjson's getString returns null for a missing key, and that counts
							// as "already set", like any value other than "0".
							if ("0".equals(exist)) {// 0是支付密码不存在,未设置支付密码
								jumpToSetPwd(false);
							} else {// 已设置支付密码
								statusMap.put("existPay", true);

								// After the first successful check, only code 0 opens the dialog.
								// onError is empty, so a failed check shows nothing.
								if (intPayType == 0) {
									createPwdInputDlg().show();
								}
							}
						}

						@Override
						public void onError(ResponseError error) {
						}
					});
		}
	}

	/**
	 * 跳转到设置支付密码界面
	 * 
	 * @param inputPayPwd 是否已输入支付密码
	 */
	private void jumpToSetPwd(boolean inputPayPwd) {

		Intent intent = new Intent(SelectPayTypeNewActivity.this, WalletSetPayPwdActivity.class);
		// The amount is narrowed to float, and orderType carries the intPayType code.
		intent.putExtra("amount", (float) money);
		intent.putExtra("inputPayPwd", inputPayPwd);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderType", intPayType);
		startActivity(intent);
	}

	/**
	 * 输入支付密码弹出框
	 * 
	 * @return
	 */
	protected CustomDialog createPwdInputDlg() {
		// Built once and reused, so etPwdInput is the same view on every showing and keeps any
		// text typed earlier.
		if (dlgSetPayPwd == null) {
			etPwdInput = (EditText) LayoutInflater.from(this).inflate(R.layout.pay_pwd_input, null);
			LinearLayout view = new LinearLayout(this);
			view.addView(etPwdInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimensionPixelOffset(R.dimen.item_height)));
			dlgSetPayPwd = new CustomDialog.Builder(this).setTitle("请输入支付密码").setContentView(view)
					.setPositiveButton("立即支付", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (checkoutPwd()) {
								pwdConfirm();
							}
						}

					}).setNegativeButton("取消支付", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					}).create();
		}
		return dlgSetPayPwd;
	}

	private boolean checkoutPwd() {

		boolean flag = false;
		// Returns true only when the trimmed input has at least 6 characters. For example, "
		// 12345 " trims to 5 and shows the length toast; an empty field shows the not-null toast.
		pwd = etPwdInput.getText().toString().trim();

		if (pwd.isEmpty()) {
			Tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
		} else if (pwd.length() < 6) {
			Tools.ShowToastCommon(this, R.string.register_password_length, 2);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 校验支付密码是否一致
	 */
	protected void pwdConfirm() {
		// Sends the value from md5.toDigestLowCaseDiget(pwd, userId), not the raw password. Only
		// rtnType "Y" continues; any other reply does nothing.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("userid", userId);
		MD5 md5 = new MD5();
		map.put("paypassword", md5.toDigestLowCaseDiget(pwd, userId));
		WalletCommonProtocol.getInstance().payPwdConfirm(map, new HttpResponseHandler<JSONObject>() {
			@Override
			public void onResult(JSONObject object) {
				LogUtils.e("object" + object);
				if ("Y".equals(object.get("rtnType"))) {
					// The marker case opens GoldUniteBlockActivity with "queding" = "3" and still
					// goes on to buy or toPay below.
					if ("jinlianka".equals(JINLIANKA)) {
						JINLIANKA = "";
						Intent intent = new Intent(SelectPayTypeNewActivity.this, GoldUniteBlockActivity.class);
						intent.putExtra("queding", "3");
						startActivity(intent);

					}
					if ("2".equals(comeFromIntentPay)) {
						// comeFromIntentPay 为 2 时，输入支付密码后生成合同订单
						buy(intPayType);
					} else {
						// 执行立即支付
						toPay();
					}
				}
			}

			@Override
			public void onError(ResponseError error) {
				Tools.ShowToastCommon(SelectPayTypeNewActivity.this, error.getMsg(), 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 0 and 1 are handled. A "cancle" of 1, or the default 0, leaves the
		// screen open; 2 ends it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:

				if (data.getIntExtra("cancle", 0) == 1) {

				} else if (data.getIntExtra("cancle", 0) == 2) {
					// 支付成功
					Intent intent = new Intent();
					intent.putExtra("intentStatus", 2);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			case 1:

				// For "4" a success opens the order list with intentStatus 2 instead of returning
				// a result to the caller.
				if ("4".equals(comeFromIntentPay)) {
					if (data.getIntExtra("cancle", 0) == 1) {

					}
					if (data.getIntExtra("cancle", 0) == 2) {

						Intent intent = new Intent(SelectPayTypeNewActivity.this, OrderTabActivity.class);
						intent.putExtra("intentStatus", 2);
						startActivity(intent);
						finish();
					}

				} else {
					if (data.getIntExtra("cancle", 0) == 1) {

					} else if (data.getIntExtra("cancle", 0) == 2) {
						// 支付成功
						Intent intent = new Intent();
						intent.putExtra("intentStatus", 2);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				break;
			}
		}
	}

	/**
	 * 用于判断选择支付用户的操作类型
	 * 
	 * @param index
	 */
	private void payByType(int index) {
		// 0.钱包 1.alipay 2.wxPay 3.jlkPay 5.jytPay 6.拉卡拉
		switch (index) {
		// Codes 0 and 5 create a contract order first when comeFromIntentPay is "2"; codes 1 and 2
		// always pay directly. Codes 3 and 6 match no case and do nothing here.
		case 0:
			if ("2".equals(comeFromIntentPay)) {
				// comeFromIntentPay 为 2 时生成合同订单
				buy(intPayType);
			} else {
				// 执行立即支付
				toPay();
			}
			break;
		case 1:
			toPay();
			break;
		case 2:
			toPay();
			break;
		case 5:
			if ("2".equals(comeFromIntentPay)) {
				// comeFromIntentPay 为 2 时生成合同订单
				buy(intPayType);
			} else {
				// 执行立即支付
				toPay();
			}
			break;
		}
	}

	/**
	 * 按所选支付方式执行支付
	 */

	private void toPay() {// 选择支付方式
		// Only logs the chosen code and order id before delegating.
		LogUtils.fmt(6, "payOk index %d order_id %s", intPayType, orderId);
		toPayByType();
	}

	private void toPayByType() {
		// Uses a fresh PaymentManager each time, started from the global Constants.order_id and
		// order_price with 0 as the third argument, whereas buy passes 2. Codes 1 and 2 fetch
		// parameters with getPayParam(type, 0); codes 0 and 5 go through the manager's password
		// check.
		PaymentManager manager = new PaymentManager();
		manager.reset(this, paymentCallback);
		String userId = SharedPreference.getString(this, "userId");
		manager.init(Constants.order_id, Constants.order_price, 0, userId);
		if (intPayType == 1 || intPayType == 2) {
			getPayParam(intPayType, 0);
		} else if (intPayType == 0 || intPayType == 5) {
			manager.checkoutSetPayPwd(this, intPayType);
		}

	}

	/**
	 * 生成合同订单后进行支付
	 * 
	 * @param payType
	 */
	private void buy(final int payType) {

		// Sends payType as an int and money as the unparsed buyMoney string.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
		map.put("proId", proId);
		map.put("money", buyMoney);

		map.put("payType", payType);

		MyWalletHttpHandler.getInstance().lendOutMoneyForContract(map, new HttpResponseHandler<JSONObject>() {

			@Override
			public void onStart() {
				super.onStart();
				createDialog("正在生成订单", true);
				dialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResult(JSONObject object) {
				// The server's merOrderId becomes both this screen's orderId and the global
				// Constants.order_id, so later payment steps use the new contract order.
				orderId = object.getString("merOrderId");
				Constants.order_id = orderId;
				Constants.order_price = buyMoney;
				mApplication.setCommonActivity(SelectPayTypeNewActivity.this);

				PaymentManager manager = new PaymentManager();
				manager.reset(SelectPayTypeNewActivity.this, paymentCallback);
				manager.init(Constants.order_id, Constants.order_price, 2, userId);
				// Only codes 0 and 5 continue to the password step; for other codes the order is
				// created and nothing more starts.
				if (intPayType == 0 || intPayType == 5) {
					manager.checkoutSetPayPwd(SelectPayTypeNewActivity.this, intPayType);
				}

				dialog.dismiss();
			}

			@Override
			public void onError(ResponseError error) {
				// Dismisses the progress dialog before showing the server's message, as onResult
				// also does.
				dialog.dismiss();
				Tools.ShowToastCommon(SelectPayTypeNewActivity.this, error.getMsg(), 2);
			}
		});
	}

	/**
	 * 根据金联卡费用控制金联卡支付项的显示
	 */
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
			// Parses the reply with tools.dealData. On "Y" it hides the type 3 row when money
			// exceeds the returned fee and shows it otherwise; with a fee of 500, money 600 hides
			// it and 500 shows it. On "N" it toasts rtnMsg. Parse failures are only printed.
			super.onSuccess(content);
			LogUtils.e("content1jinijinijij" + content);
			org.json.JSONObject jobj;
			try {
				jobj = tools.dealData(content);
				if ("Y".equals(jobj.optString("rtnType"))) {
					Double jinmoney = jobj.getDouble("fee");
					LogUtils.e("jinmoney" + jinmoney);
					if (money > jinmoney) {
						milldle_layout_jlk.setVisibility(View.GONE);
					} else {
						milldle_layout_jlk.setVisibility(View.VISIBLE);
					}
				}
				if ("N".equals(jobj.optString("rtnType"))) {
					Tools.ShowToastCommon(SelectPayTypeNewActivity.this, jobj.optString("rtnMsg"), 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Any transport failure shows the timeout string and leaves row visibility unchanged.
			Tools.ShowToastCommon(SelectPayTypeNewActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	/**
	 * 根据金联卡费用控制金联卡支付项的显示
	 */
	class landHandlerJINLIANKA extends AsyncHttpResponseHandler {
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
			// Same reply handling as landHandler but with a strict money < fee test, so money
			// equal to the fee hides the row; with a fee of 500, money 499 shows it and 500 hides
			// it.
			super.onSuccess(content);
			LogUtils.e("content1jinijinijij" + content);
			org.json.JSONObject jobj;
			try {
				jobj = tools.dealData(content);
				if ("Y".equals(jobj.optString("rtnType"))) {
					Double jinmoney = jobj.getDouble("fee");
					LogUtils.e("jinmoney" + jinmoney);
					if (money < jinmoney) {
						milldle_layout_jlk.setVisibility(View.VISIBLE);
					} else {
						milldle_layout_jlk.setVisibility(View.GONE);
					}
				}
				if ("N".equals(jobj.optString("rtnType"))) {
					Tools.ShowToastCommon(SelectPayTypeNewActivity.this, jobj.optString("rtnMsg"), 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Transport failures show the timeout string and do not change the type 3 row.
			Tools.ShowToastCommon(SelectPayTypeNewActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}

}
