/*
 * Shows the signed-in user's wallet: the card count, the balance, and entries for bank cards,
 * records, financial products and vouchers. Each resume fires three independent requests that
 * refresh the count, the balance and which entries are visible. A recharge or withdraw tap stores
 * its action in `flag` and starts a chain of callbacks: the pay-password check sets existPay, the
 * real-name query sets auth_status and the identity fields, and the local bank list sets
 * isBandCar. Only then does `flag` choose startTiXian, sartChongZhi or startBank, which branch on
 * those three fields to open the next screen. Every request is keyed on the "userId" saved in
 * SharedPreference.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.pelrevex.main.R;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.UserAuthActivity;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.BankCardInfoActivity;
import com.pelrevex.main.wallet.ChargeHistoryActivity;
import com.pelrevex.main.wallet.WalletSetPayPwdActivity;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends Activity implements View.OnClickListener {
	private Button buttonChongZhi;
	private Button buttonTiXian;
	private ImageView imageViewBack;
	private TextView textViewKa,textViewMoney;
	private LinearLayout linearLayoutBank,linearLayoutLiCai,linearLayoutJiLu,linearLayoutJinLian,linearLayoutDaiJinQuan;
	/**
	 * Built on the first createPwdInputDlg call and reused after that; later calls only clear its
	 * input.
	 */
	private CustomDialog dlgSetPayPwd; // 输入密码对话框
	/**
	 * Filled by the real-name query; only "1" counts as verified in the start methods, and the
	 * initial empty string counts as not verified.
	 */
	private String auth_status = ""; // 用户实名认证信息
	/**
	 * Only "1" counts as set; any other value, including the initial empty string, sends the user
	 * to the set-password screen.
	 */
	private String existPay = ""; // 是否设置支付密码
	private EditText etPwdInput; // 支付密码输入框
	/**
	 * Trimmed input written by checkoutPwd and hashed by pwdConfirm, so checkoutPwd has to run
	 * first.
	 */
	private String pwd = ""; // 支付密码
	/**
	 * Written by the bank-list callbacks and false until one of them answers; it keeps its last
	 * value if a later query fails without resetting it.
	 */
	private boolean isBandCar = false; //是否绑定银行卡
	
	private ButtonDialog btndialogsing;
	private ButtonDialog btndialog;
	/**
	 * Filled only when auth_status is "1" and never cleared, so a later unverified answer leaves
	 * the earlier values here; they are passed as extras so the bind screen can prefill them.
	 */
	private String userRealName=""; // 用户真实姓名
	private String userCardid=""; // 用户身份证号码
	/**
	 * Names the action that started the request chain: "充值", "提现" or "银行卡". The bank-list
	 * callbacks read it at the end of the chain, so a newer tap made before they answer replaces
	 * the older action; any other value opens nothing.
	 */
	private String flag ="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		Log.d("tag", "onCreate:我的钱包 ");
		// initView has to run before setListener, because the listeners attach to the views that
		// initView looks up.
		initView();//初始化视图控件
		initData();//初始化数据
		setData();
		setListener();//设置监听器
	}

	/**
	 * 找到控件
	 */
	private void initView() {
		buttonChongZhi = (Button) findViewById(R.id.bt_my_wallet_chongzhi);
		buttonTiXian= (Button) findViewById(R.id.bt_my_wallet_tixian);
		imageViewBack = (ImageView) findViewById(R.id.iv_my_wallet_back);
		textViewKa=(TextView) findViewById(R.id.tv_my_wallet_zhang);
		textViewMoney=(TextView) findViewById(R.id.tv_my_wallet_money);
		linearLayoutBank=(LinearLayout) findViewById(R.id.ll_my_wallet_bank);
		linearLayoutLiCai=(LinearLayout) findViewById(R.id.ll_my_wallet_licai);
		linearLayoutJiLu=(LinearLayout) findViewById(R.id.ll_my_wallet_jiaoyi);
		linearLayoutJinLian=(LinearLayout) findViewById(R.id.ll_my_wallet_jinlian);
		linearLayoutDaiJinQuan=(LinearLayout) findViewById(R.id.ll_my_wallet_voucher);
	}

	private void initData() {
	}
	
	private void setData() {

	}

	private void setListener() {
		linearLayoutBank.setOnClickListener(this);
		linearLayoutJiLu.setOnClickListener(this);
		linearLayoutJinLian.setOnClickListener(this);
		linearLayoutLiCai.setOnClickListener(this);
		buttonTiXian.setOnClickListener(this);
		buttonChongZhi.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		linearLayoutDaiJinQuan.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here instead of in onCreate brings the figures up to date after the user
		// returns from the recharge, withdraw or bind screens; the three requests are independent
		// and may finish in any order.
		getTotalJinLianKa();
		getTotalMoney();
		selectUserIs();
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.iv_my_wallet_back:
				finish();
				break;
			case R.id.bt_my_wallet_chongzhi:
				// The flag has to be stored before the chain starts, because it is read only in
				// the last asynchronous callback.
				flag = "充值";
				checkoutSetPayPwd();
				break;
			case R.id.bt_my_wallet_tixian:
				flag ="提现";
				checkoutSetPayPwd();
				break;
			case R.id.ll_my_wallet_jiaoyi:
				Intent intent=new Intent(MyWalletActivity.this, ChargeHistoryActivity.class);
				startActivity(intent);
				
				break;
			case R.id.ll_my_wallet_bank:
				flag ="银行卡";
				// The bank entry skips the pay-password check and joins the chain at the real-name
				// query, so existPay keeps whatever an earlier check stored.
				getUserIsAuth();
				break;
			case R.id.ll_my_wallet_licai:
				Intent intent1=new Intent(MyWalletActivity.this, FinancialTabActivity.class);
				startActivity(intent1);
				break;
			case R.id.ll_my_wallet_jinlian:
				Intent intent2=new Intent(MyWalletActivity.this, JinLianCardActivity.class);
				startActivity(intent2);
				break;
			case R.id.ll_my_wallet_voucher:
				Intent intent3=new Intent(MyWalletActivity.this, DaiJinJuanActivity.class);
				intent3.putExtra("type","钱包");
				startActivity(intent3);
				break;
			}
		}
	}
	/**
	 * 查询用户是否是外部用户
	 */
	private void selectUserIs(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId=SharedPreference.getString(MyWalletActivity.this, "userId");
		map.put("userId", userId);
		UserProtocolHandler.getInstance().selectUserIsInside(map,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						Log.d("tag", "onSuccess:我的钱包 "+content);
						super.onSuccess(content);
						org.json.JSONObject jsonObject;
						org.json.JSONObject jsonObject2;
						try {
							jsonObject = new org.json.JSONObject(content);
							String value=jsonObject.optString("value");
							
							// The "value" field carries one object wrapped in brackets, and
							// cutting off the first and last characters turns "[{...}]" into
							// "{...}". optString gives "" for a missing field, so the length test
							// skips it; a reply the parser rejects lands in the catch and leaves
							// visibility unchanged.
							if(value.length()>1){
								
								value = value.substring(1, value.length()-1);
								jsonObject2 = new org.json.JSONObject(value);
								if(jsonObject2.optString("rtnType").equals("Y")){
									//判断是否是外部登陆
									if(jsonObject2.optString("isInside").equals("1")){
										linearLayoutBank.setVisibility(View.VISIBLE);
										linearLayoutLiCai.setVisibility(View.VISIBLE);
										linearLayoutJinLian.setVisibility(View.VISIBLE);
										linearLayoutJiLu.setVisibility(View.VISIBLE);
										linearLayoutDaiJinQuan.setVisibility(View.VISIBLE);
									}else{
										linearLayoutBank.setVisibility(View.VISIBLE);
										linearLayoutLiCai.setVisibility(View.GONE);
										linearLayoutJinLian.setVisibility(View.VISIBLE);
										linearLayoutJiLu.setVisibility(View.VISIBLE);
										linearLayoutDaiJinQuan.setVisibility(View.VISIBLE);
									}
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Failure is only logged, and the entries keep their current visibility.
						Log.d("tag", "onFailure:我的钱包 ");
						super.onFailure(error, content);
					}
				});
	}
	
	
	/**
	 * Requests the user's card count and shows it as the number followed by "张".
	 */
	public void getTotalJinLianKa(){
		String userId=SharedPreference.getString(MyWalletActivity.this, "userId");
		// This is org.json's JSONObject, whose put can throw JSONException, which is why the
		// request is built inside the try.
		JSONObject jsonObject=new JSONObject();
		try {
			AsyncHttpClient syncHttpClient = new AsyncHttpClient();
			jsonObject.put("userid", userId);
			
		// The body {"userid": ...} goes through Tools.unicodeStr and is sent as the key query
		// parameter of a GET request.
		String str=Tools.unicodeStr(jsonObject.toString());
		
		String url = "http://wallet-api.example:8088/jlwApi/tdd_jlwcard/countJlzxCardByUserId.html?key="+str;
		syncHttpClient.get(url, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d("tag", "onSuccess:查询钱包金联卡 "+content);
				org.json.JSONObject jsonObject;
				org.json.JSONObject jsonObject2;
				try {
					jsonObject = new org.json.JSONObject(content);
					String value=jsonObject.optString("value");
					
					// The reply is unwrapped the same way as in selectUserIs.
					if(value.length()>1){
						
						value = value.substring(1, value.length()-1);
						jsonObject2 = new org.json.JSONObject(value);
						if(jsonObject2.optString("rtnType").equals("Y")){

							//获取金联卡张数
							String count = jsonObject2.optString("count");
							// optString returns "" when count is missing, so the label then reads
							// just "张".
							textViewKa.setText(count+"张");
						}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Failure is only logged, and the previous count stays on screen.
				Log.d("tag", "onFailure:q钱包金联卡 "+content);
			}
		});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取用户总资产
	 */
	public void getTotalMoney() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId=SharedPreference.getString(MyWalletActivity.this, "userId");
		map.put("userId", userId);
		WalletCommonProtocol.getInstance().getAssets(map,
				new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {
					public void onResult(
							com.alibaba.fastjson.JSONObject object) {
						Log.d("tag", "onResult: 钱包金额"+object.toString());
						// "#,##0.00" groups thousands and always prints two decimals, so 1234.5
						// becomes "1,234.50".
						NumberFormat nf = new DecimalFormat("#,##0.00");
						String data = object.getString("wangzhanMoney");
						// The raw server string is saved under "balance" before it is parsed or
						// formatted.
						SharedPreference.saveToSP(getApplicationContext(), "balance", data);
						// The value is rounded first and then formatted; for example "1234.567"
						// rounds half-up to 1234.57 and is shown as "1,234.57元".
						textViewMoney.setText(nf.format(getTotalPrice(Double.parseDouble(data)))+"元");
					}

					@Override
					public void onError(ResponseError error) {
						// The error is only logged, so the balance text keeps its previous value.
						Log.d("tag", "onError: 钱包金额"+error.toString());

					}
				});
	}
	
	/**
	 * 获取保留两位小数的资产
	 * 
	 * @param price
	 * @return
	 */
	private double getTotalPrice(double price) {
		// new BigDecimal(double) takes the exact binary value, so 2.675, stored as 2.67499999...,
		// rounds half-up to 2.67 and not 2.68.
		return new BigDecimal(price).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 实名认证
	 */
	private void getUserIsAuth() {
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		hashMap.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
		UserProtocolHandler.getInstance().selectUserIsAuth(hashMap, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {
			

			@Override
			public void onResult(com.alibaba.fastjson.JSONObject object) {
			Log.d("tag", "onResult:实名认证 "+object.toString());
				if(object != null) {
					// Only a "Y" answer goes on to getLocalBankList; any other answer, or an
					// error, ends the chain and the stored action never runs.
					if ("Y".equals(object.getString("rtnType"))) {
						auth_status = object.getString("auth_status");
						if(auth_status.equals("1")){
							userRealName=object.getString("realName");
							userCardid=object.getString("cardid");
						}
						// Both the recharge/withdraw chain and the bank entry end at
						// getLocalBankList, which dispatches on flag.
						getLocalBankList();
					}
				}
			}

			@Override
			public void onError(ResponseError error) {
				Log.d("tag", "onResult:实名认证 "+error.toString());
			}
		});
	}
	
	/**
	 * 判断是否设置支付密码
	 */
	private void checkoutSetPayPwd() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId=SharedPreference.getString(MyWalletActivity.this, "userId");
		// This request uses the lowercase key "userid", while the asset and real-name requests
		// send "userId".
		map.put("userid", userId);
		WalletCommonProtocol.getInstance().checkoutSetPayPwd(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>("userPayMap") {

			@Override
			public void onResult(com.alibaba.fastjson.JSONObject result) {
				if (result != null) {
					Log.d("tag", "onResult:检查是否设置交易密码 "+result.toString());
					// existPay is stored before the real-name query starts, so it is ready when
					// the start methods read it; a null result or an error stops the chain here.
					existPay = result.getString("existPay");
					getUserIsAuth();
				}
			}

			@Override
			public void onError(ResponseError error) {
				Log.d("tag", "onResult:检查是否设置交易密码 "+error.toString());
			}
		});
		
	}
	
	
	
	/** 弹出支付密码对话框 */
	protected CustomDialog createPwdInputDlg() {
		// The first call inflates the input, wraps it in a row of item_height and builds the
		// dialog; later calls only clear the old text. The caller has to show the returned dialog.
		if (dlgSetPayPwd == null) {
			etPwdInput = (EditText) LayoutInflater.from(this).inflate(
					R.layout.pay_pwd_input, null);
			LinearLayout view = new LinearLayout(this);
			view.addView(etPwdInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelOffset(R.dimen.item_height)));

			dlgSetPayPwd = new CustomDialog.Builder(this)
					.setTitle("请输入支付密码").setContentView(view)
					.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The password goes to the server only after checkoutPwd
									// passes; the Cancel listener does nothing, so the dialog just
									// closes.
									if(checkoutPwd()){
										pwdConfirm();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();
		} else if (etPwdInput != null) {
			etPwdInput.setText("");
		}
		return dlgSetPayPwd;
	}
	
	/**
	 * 验证输入的支付密码
	 */
	private boolean checkoutPwd() {
		// This local flag holds the method's result and hides the action field of the same name,
		// which this method never changes.
		boolean flag = false;
		pwd = etPwdInput.getText().toString().trim();
		if (pwd.isEmpty()) {
			Tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
		} else if (pwd.length() < 6) {
			Tools.ShowToastCommon(this, R.string.register_password_length, 2);
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 支付密码验证
	 */
	protected void pwdConfirm() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId=SharedPreference.getString(MyWalletActivity.this, "userId");
		// Without a stored userId no request is sent, and a toast is shown instead.
		if(!TextUtils.isEmpty(userId)){
			map.put("userid", userId);
			MD5 md5 = new MD5();
			// The request carries only the MD5 helper's digest of pwd combined with userId, never
			// pwd itself.
			String payPwd = md5.toDigestLowCaseDiget(pwd,userId);
			map.put("paypassword", payPwd);
			WalletCommonProtocol.getInstance().payPwdConfirm(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {
				

				@Override
				public void onResult(com.alibaba.fastjson.JSONObject result) {
				Log.d("tag", "onResult: 验证支付密码是否正确"+result.toString());
				
				// On "Y" the only visible effect is the no-card dialog when isBandCar is false;
				// with a card bound the callback just returns.
				if ("Y".equals(result.get("rtnType"))) {
					Log.d("tag", "onResult: 验证是否绑卡"+isBandCar);
					if(!isBandCar){
						btndialogsing = new ButtonDialog(MyWalletActivity.this);
						btndialogsing
								.setText("您还没有绑定银行卡，是否去绑卡？");
						btndialogsing.setLeftButtonText("确定");
						btndialogsing.setRightButtonText("取消");
						btndialogsing
								.setButtonListener(new ButtonDialog.OnButtonListener() {

									@Override
									public void onRightButtonClick(
											ButtonDialog dialog) {
										btndialogsing.cancel();
										Log.d("tag", "onLeftButtonClick:取消 ");
									}

									@Override
									public void onLeftButtonClick(
											ButtonDialog dialog) {
										btndialogsing.cancel();
										Log.d("tag", "onLeftButtonClick:确定 ");
									}
								});
						btndialogsing.show();
					}								
					return;

				} else {
					// Any other rtnType shows the server's rtnMsg in a toast.
					Tools.ShowToastCommon(
							MyWalletActivity.this,
							result.getString("rtnMsg"), 2);
					return;
				}

				}

				@Override
				public void onError(ResponseError error) {
					Log.d("tag", "onError:支付密码 "+error.getMsg());
					Tools.ShowToastCommon(
							MyWalletActivity.this,
							error.getMsg(), 2);
				}
			});
		}else{
			Tools.ShowToastCommon(this, "用户不存在", 2);
		}
	}
	
	
	
	/**
	 * 获取银行卡列表
	 */
	protected void getBankCardList() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId=SharedPreference.getString(MyWalletActivity.this, "userId");
		Log.d("tag", "getBankCardList:银行卡列表 userId"+userId);
		// This list is requested with "custNo" set to the user id, while getLocalBankList uses
		// "userId".
		map.put("custNo", userId);
		WalletCommonProtocol.getInstance().getJYTBankCardList(
				map, new HttpResponseHandler<JSONArray>("listCard") {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onResult(JSONArray object) {
						Log.d("tag", "onResult:银行卡列表 "+object.toString());
						Log.d("tag", "onResult:银行卡列表 "+object.size());
						// A null list leaves isBandCar as it was; a non-empty list marks a card as
						// bound.
						if (object != null){
							if(object.size()>0){
								isBandCar = true;
							}else{
								isBandCar = false;
							}
						}

						// The next step runs after the list arrives, so the start methods see the
						// new isBandCar.
						if(flag.equals("提现")){
							startTiXian();
						}else if(flag.equals("充值")){
							sartChongZhi();
						}else if(flag.equals("银行卡")){
							startBank();
						}
					}

					@Override
					public void onError(ResponseError error) {
						Log.d("tag", "onError:银行卡列表 "+error.getMsg());
						// An error counts as no card bound, and the stored action still runs.
						isBandCar = false;

						if(flag.equals("提现")){
							startTiXian();
						}else if(flag.equals("充值")){
							sartChongZhi();
						}else if(flag.equals("银行卡")){
							startBank();
						}
					}
				});
	}
	
	/**
	 * 开始提现
	 */
	public void startTiXian(){
		// Branch order: without a pay password, the password screen; verified with a card, the
		// confirm screen; verified without a card, the bind screen with identity extras;
		// unverified with a card, a dialog that offers UserAuthActivity; unverified without a
		// card, the bind screen with only the type.
		if(existPay.equals("1")){ //支付密码设置
			if(auth_status.equals("1")){ //实名
			
				if(isBandCar){
					Intent intent=new Intent(MyWalletActivity.this,ChongZhiTiXianSureActivity.class);
					intent.putExtra("type", "提现");
					intent.putExtra("state", "已实名已绑卡");
					startActivity(intent);
				}else{ //实名未绑卡
									
												
					Intent intent=new Intent(MyWalletActivity.this,BandBankCarActivity.class);
					// auth_status is already "1" inside this branch, so the identity extras are
					// always added.
					if(auth_status.equals("1")){ //实名认证的时候绑卡自动填充姓名和身份证号码
						intent.putExtra("userRealName", userRealName);
						intent.putExtra("userCardid", userCardid);
					}
					intent.putExtra("type", "提现");
					startActivity(intent);
				}
			}else{
				//未实名
				if(isBandCar){
					
					btndialog = new ButtonDialog(MyWalletActivity.this);
					btndialog.setText("您还未实名认证，是否去实名认证？");
					btndialog.setLeftButtonText("是");
					btndialog.setRightButtonText("否");
					btndialog.setButtonListener(new ButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(ButtonDialog dialog) {
							btndialog.cancel();
						}

						@Override
						public void onLeftButtonClick(ButtonDialog dialog) {
							btndialog.cancel();
							Tools.JumpToNextActivityNot(MyWalletActivity.this, UserAuthActivity.class);
						}
					});
					btndialog.show();
					
				}else{
					//未实名未绑卡
					
					
						Intent intent=new Intent(MyWalletActivity.this,BandBankCarActivity.class);
						intent.putExtra("type", "提现");
						startActivity(intent);
					
				}
			}
		}else{
			Tools.ShowToastCommon(MyWalletActivity.this, "您还没设置支付密码请先设置支付密码", Toast.LENGTH_LONG);
			Intent intent2 = new Intent(MyWalletActivity.this, WalletSetPayPwdActivity.class);
			intent2.putExtra("walletFlag", "walletFlag");
			startActivity(intent2);
			// Called right after startActivity so that the slide-in animation applies to the
			// password screen.
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	
	private void sartChongZhi(){
		// Follows the same branches as startTiXian with type "充值", and also passes a "state" extra
		// to the bind screen: "已实名未绑卡" when the identity extras are attached and "未实名未绑卡" when
		// they are not.
		if(existPay.equals("1")){ //支付密码设置
			if(auth_status.equals("1")){ //实名
			
				if(isBandCar){
					Intent intent=new Intent(MyWalletActivity.this,ChongZhiTiXianSureActivity.class);
					intent.putExtra("type", "充值");
					intent.putExtra("state", "已实名已绑卡");
					startActivity(intent);
				}else{ //实名未绑卡
									
					Intent intent=new Intent(MyWalletActivity.this,BandBankCarActivity.class);
					intent.putExtra("type", "充值");
					if(auth_status.equals("1")){ //实名认证的时候绑卡自动填充姓名和身份证号码
						intent.putExtra("userRealName", userRealName);
						intent.putExtra("userCardid", userCardid);
					}
					intent.putExtra("state", "已实名未绑卡");
					startActivity(intent);
				}
			}else{
				//未实名
				if(isBandCar){
					
					btndialog = new ButtonDialog(MyWalletActivity.this);
					btndialog.setText("您还未实名认证，是否去实名认证？");
					btndialog.setLeftButtonText("是");
					btndialog.setRightButtonText("否");
					btndialog.setButtonListener(new ButtonDialog.OnButtonListener() {
						
						@Override
						public void onRightButtonClick(ButtonDialog dialog) {
							btndialog.cancel();
						}
						
						@Override
						public void onLeftButtonClick(ButtonDialog dialog) {
							btndialog.cancel();
							Tools.JumpToNextActivityNot(MyWalletActivity.this, UserAuthActivity.class);
						}
					});
					btndialog.show();
					
				}else{
					//未实名未绑卡
						Intent intent=new Intent(MyWalletActivity.this,BandBankCarActivity.class);
						intent.putExtra("type", "充值");
						intent.putExtra("state", "未实名未绑卡");
						startActivity(intent);
					
				}
			}
		}else{
			Tools.ShowToastCommon(MyWalletActivity.this, "您还没设置支付密码请先设置支付密码", Toast.LENGTH_LONG);
			Intent intent2 = new Intent(MyWalletActivity.this, WalletSetPayPwdActivity.class);
			intent2.putExtra("walletFlag", "walletFlag");
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	
	public void startBank(){
		// Looks only at the card and verification state, never at existPay. A bound card opens the
		// card details for verified users and the verification dialog for others; with no card the
		// bind screen opens, with identity extras when the user is verified.
		if(isBandCar){
			if(auth_status.equals("1")){
				Intent intent=new Intent(MyWalletActivity.this,BankCardInfoActivity.class);
				startActivity(intent);
			}else{
				btndialog = new ButtonDialog(MyWalletActivity.this);
				btndialog.setText("您还未实名认证，是否去实名认证？");
				btndialog.setLeftButtonText("是");
				btndialog.setRightButtonText("否");
				btndialog.setButtonListener(new ButtonDialog.OnButtonListener() {
					
					@Override
					public void onRightButtonClick(ButtonDialog dialog) {
						btndialog.cancel();
					}
					
					@Override
					public void onLeftButtonClick(ButtonDialog dialog) {
						btndialog.cancel();
						Tools.JumpToNextActivityNot(MyWalletActivity.this, UserAuthActivity.class);
					}
				});
				btndialog.show();
			}
		}else{
			Intent intent=new Intent(MyWalletActivity.this,BandBankCarActivity.class);
			if(auth_status.equals("1")){ //实名认证的时候绑卡自动填充姓名和身份证号码
				intent.putExtra("userRealName", userRealName);
				intent.putExtra("userCardid", userCardid);
			}
			intent.putExtra("type", "提现");
			startActivity(intent);
		}
	}
	
	/**
	 * Requests the locally stored card list. An empty list sets isBandCar to false and any other
	 * size sets it to true, and then the stored action runs.
	 */
	public void getLocalBankList(){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("userId", SharedPreference.getString(MyWalletActivity.this, "userId"));
		WalletCommonProtocol.getInstance().getBankInfo(hashMap, new HttpResponseHandler<JSONArray>("listCard") {
			@Override
			public void onResult(JSONArray object) {
			Log.d("tag", "onResult: 本地银行信息" +object.toString());
				if(object.size()==0){
					isBandCar = false;
				}else{
					isBandCar = true;
				}
				
				if(flag.equals("提现")){
					startTiXian();
				}else if(flag.equals("充值")){
					sartChongZhi();
				}else if(flag.equals("银行卡")){
					startBank();
				}
			}
			
			@Override
			public void onError(ResponseError error) {
				// The error is only logged, so the chain stops, nothing opens and isBandCar keeps
				// its earlier value.
				Log.d("tag", "onError: 本地银行信息" +error.getMsg());
			}
		});
	}
	
}
