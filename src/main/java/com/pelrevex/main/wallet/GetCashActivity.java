/*
 * Withdraws wallet balance to the user's bank card. The screen loads the balance via getAssets
 * into balance and fills the card row through the upDateBankInfo override. The confirm button
 * checks the typed amount against that balance, then opens a cached pay-password dialog. Its
 * positive button validates the password and sends it for verification in pwdConfirm; only a "Y"
 * rtnType leads to insertCashApply, which submits the stored amount and then leaves the screen.
 * The amount, pwd, userId and dialog fields come from the base class and are shared across these
 * steps.
 */
package com.pelrevex.main.wallet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

public class GetCashActivity extends WalletBaseActivity {

	private Button btnGetCash;
	private EditText etAmount;
	private TextView tvBankNo;// 银行卡号
	private TextView tvBankType; // 银行类型
	private TextView tvBalance;// 余额
	private TextView tvCost;// 费用
	/**
	 * Raw balance string from the server; it stays null until getAssets answers, which affects
	 * checkoutAmount.
	 */
	private String balance;// 余额
	private ImageView imgBank;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_cash);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		title_text.setText(R.string.wallet_btn_get_cash);
		tvBankNo = (TextView) findViewById(R.id.wallet_text_choice_bank_card);
		tvBankType = (TextView) findViewById(R.id.wallet_text_bank_type);
		tvBalance = (TextView) findViewById(R.id.walle_cash_text_balance);
		tvCost = (TextView) findViewById(R.id.wallet_cash_text_cost);
		etAmount = (EditText) findViewById(R.id.wallet_cash_edit_input);
		etAmount.addTextChangedListener(mTextWatcher);
		btnGetCash = (Button) findViewById(R.id.wallet_cash_btn_confirm);
		btnGetCash.setOnClickListener(this);
		imgBank = (ImageView) findViewById(R.id.wallet_img_choice_bank_card);
		
		// Requested here and again in onResume, so on first start the balance is fetched twice and
		// the later answer wins.
		getUserAsset();
	}

	private void getUserAsset(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId = SharedPreference.getString(this,"userId");
		map.put("userId", userId);
		WalletCommonProtocol.getInstance().getAssets(map, new HttpResponseHandler<JSONObject>() {
			@Override
			public void onResult(JSONObject jsonObject) {
				LogUtils.i("jsonObject = " + jsonObject.toString());
				// Kept as a string and parsed only when an amount is checked.
				balance = jsonObject.getString("wangzhanMoney");
				tvBalance.setText(jsonObject.getString("wangzhanMoney"));
			}
			@Override
			public void onError(ResponseError error) {
				Tools tools = new Tools();
				tools.ShowToastCommon(GetCashActivity.this, error.getMsg(),2);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getBankCardList();
		
		getUserAsset();
	}
	
	@Override
	public void upDateBankInfo(BankInfoBean bean) {
		String bankNo = bean.getBank_card_no();
		// Shows the first and last three characters with a fixed mask between them, e.g.
		// 6222001234567890 becomes 622***** ****890; a number shorter than three characters would
		// throw.
		tvBankNo.setText(bankNo.substring(0, 3) + "*****"+ " ****" + bankNo.substring(bankNo.length()-3));
		// The bank name is set but then hidden in both branches below. With an icon, the logo is
		// shown; without one, the image keeps its space but shows nothing.
		if(bean.getBank_name()!= null){
			tvBankType.setText(bean.getBank_name());
			if(bean.getBank_icon()!=null){
				imgBank.setVisibility(View.VISIBLE);
				tvBankType.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage( "http://www.wallet-shop.example/" + bean.getBank_icon(), imgBank, ImageLoaderUtils.getGoodsOptions());
			}else{
				imgBank.setVisibility(View.INVISIBLE);
				tvBankType.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_cash_btn_confirm:
			// The password dialog opens only after the amount passes; nothing is sent at this
			// point.
			if(checkoutAmount()){
				createPwdInputDlg().show();
			}
			break;
		default:
			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			if(s.toString().contains(".")){
				// More than two digits after the point are cut, so "12.345" becomes "12.34".
				// setText re-enters this watcher with the shortened text, so all the rules run
				// again on it.
				if((s.length()-1)-s.toString().indexOf(".")>2){
					s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
					etAmount.setText(s);
					etAmount.setSelection(s.length());
				}
			}
			
			// A lone point becomes "0." with the cursor placed after it.
			if(s.toString().trim().substring(0).equals(".")){
				s = "0"+s;
				etAmount.setText(s);
				etAmount.setSelection(2);
			}

			// A leading zero not followed by a point collapses the field to "0", so typing "05"
			// leaves "0". The return stops further checks on the old text.
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
				etAmount.setText(s.subSequence(0, 1));
				etAmount.setSelection(1);
				return;
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private boolean checkoutAmount() {
		boolean result = false;
		String amountStr = etAmount.getText().toString().trim();
		if (amountStr.isEmpty()) {
			Tools.ShowToastCommon(this, R.string.wallet_cash_input_hint, 2);
		} else {
			try {
				// amount is a base-class field; it keeps this parsed value for insertCashApply.
				amount = Float.parseFloat(amountStr);
				
				// An amount equal to the balance is allowed. If the balance has not loaded,
				// parseFloat fails and the catch shows the input-error toast.
				if (amount > Float.parseFloat(balance)) {
					Tools.ShowToastCommon(this, "提现金额必须小于钱包余额", 2);
				} else {
					result = true;
				}
			} catch (Exception e) {
				Tools.ShowToastCommon(this, "金额输入有误", 2);
			}
		}
		
		return result;
	}

	/**
	 * 生成密码对话框
	 */
	@Override
	protected CustomDialog createPwdInputDlg() {
		// Built once and reused, so the same etPwdInput, with whatever was typed last time, backs
		// every later showing.
		if (dlgSetPayPwd != null) {
			return dlgSetPayPwd;
		} else {
			etPwdInput = (EditText) LayoutInflater.from(this).inflate(R.layout.pay_pwd_input, null);
			 LinearLayout linearLayout = new LinearLayout(this);
			 linearLayout.addView(etPwdInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                 getResources().getDimensionPixelOffset(R.dimen.item_height)));

			dlgSetPayPwd = new CustomDialog.Builder(this)
					.setTitle("请输入支付密码")
					.setContentView(linearLayout)
					.setPositiveButton("立即支付", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// An invalid password only shows a toast; the request is sent only
							// when checkoutPwd passes.
							if (checkoutPwd()) {
								pwdConfirm();
							}
						}
					})
					.setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
		}

		return dlgSetPayPwd;
	}

	private boolean checkoutPwd() {
		boolean result = false;
		pwd = etPwdInput.getText().toString().trim();
		if (pwd.isEmpty()) {
			Tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
		} else if (pwd.length() < 6) {
			Tools.ShowToastCommon(this, R.string.register_password_length, 2);
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void pwdConfirm() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		MD5 md5 = new MD5();
		// The password is sent as a digest computed from it and userId rather than as the typed
		// text.
		map.put("paypassword", md5.toDigestLowCaseDiget(pwd, userId));
		WalletCommonProtocol.getInstance().payPwdConfirm(map,
				new HttpResponseHandler<JSONObject>() {
					@Override
					public void onResult(JSONObject o) {
						// Only a "Y" rtnType proceeds to the withdrawal request; any other value
						// is reported as a wrong password.
						if ("Y".equals(o.get("rtnType"))) {
							insertCashApply();
						} else {
							Tools.ShowToastCommon(GetCashActivity.this, "支付密码错误", 2);
						}
					}

					@Override
					public void onError(ResponseError error) {
						Tools.ShowToastCommon(GetCashActivity.this, error.getMsg(),2);
					}
				});
	}

	private void insertCashApply() {
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("user_id", userId);
		// Uses the amount parsed in checkoutAmount; the field is not read again, so edits made
		// while the dialog is open are not sent.
		map.put("cash_money", amount);
		WalletCommonProtocol.getInstance().insertCashApply(map, new HttpResponseHandler<JSONObject>() {
					@Override
					public void onResult(JSONObject jsonObject) {
						if("Y".equals(jsonObject.getString("rtnType"))){
							Tools.ShowToastCommon(GetCashActivity.this, jsonObject.getString("rtnMsg"),Toast.LENGTH_SHORT);
						}else if("N".equals(jsonObject.getString("rtnType"))){
							Tools.ShowToastCommon(GetCashActivity.this, jsonObject.getString("rtnMsg"),2);
						}
						// Leaves the screen after any server answer, successful or not; on a
						// network error onError runs instead and the screen stays.
						onBackPressed();
					}

					@Override
					public void onError(ResponseError error) {
						Tools.ShowToastCommon(GetCashActivity.this, error.getMsg(),Toast.LENGTH_SHORT);
					}
				});
	}
}
