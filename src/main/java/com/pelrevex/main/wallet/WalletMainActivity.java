/*
 * Wallet home screen: a list whose header shows the balance and the voucher count, both refreshed
 * on every resume, plus recharge and cash buttons, and whose menu rows depend on a server check of
 * whether the user is internal. Recharge and cash pass a gate: with a bankCardNo the real-name
 * status is checked first; then the existPay flag cached in statusMap opens the password dialog
 * directly, or checkoutSetPayPwd asks the server. Confirming the dialog runs checkoutPwd, which
 * stores pwd, then pwdConfirm, whose success calls jumpToOperation. operationType must be set
 * before the dialog opens because it picks the destination screen.
 */
package com.pelrevex.main.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.SimpleAdapter1;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.jinlianka.GoldUniteBlockNewActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PayType;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class WalletMainActivity extends WalletBaseActivity {
	private Button btnRecharge, btnCash;
	private TextView tvBalance;
	private TextView tvTry;
	private String  tasteMoney;
	/**
	 * Raw "wangzhanMoney" string from the assets response; it must be numeric, because
	 * getUserAsset parses it with Double.parseDouble before formatting.
	 */
	private String totalMoney;
	protected String pwd;
	protected EditText etPwdInput;
	/**
	 * Holds one of the TYPE_* values, written before the password dialog is shown and read later
	 * by jumpToOperation once the password is accepted.
	 */
	private int operationType;
	/**
	 * Built on the first call to createPwdInputDlg and reused afterwards.
	 */
	protected CustomDialog dlgSetPayPwd;
	private ListView lvContent;
	private View header;
	private SimpleAdapter1 mAdapter;
	Intent intent;
	String[] texts = new String[0];
	/**
	 * Last auth_status returned by the real-name check, where "0" means not verified.
	 */
	private String authStatus = "1";
	
	// 获取SimpleAdapter的listView数据
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	// SimpleAdapter的四个参数，分别是:数据源mapList，itemLayout，from，to
	private final String[] from = { "text", "img" };
	/**
	 * Paired with from by index: "text" goes to item_text_tag and "img" to item_access.
	 */
	private final int[] to = { R.id.item_text_tag ,
			R.id.item_access  };
	// 交易记录--充值/提现 标示位置
	private final int TYPE_RECHANGE = 0;
	/**
	 * jumpToOperation switches on these values; anything that is neither TYPE_GET_CASH nor
	 * TYPE_MY_BANK_CARD, including TYPE_RECHANGE, takes the recharge branch.
	 */
	private final int TYPE_GET_CASH = 1;
	private final int TYPE_MY_BANK_CARD = 2;
	/**
	 * "1" marks an internal user; it stays "0" until selectUserIs answers, and itemClickListener
	 * reads it to decide how row positions map to screens.
	 */
	private String isInside="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_main);
		// The list must exist before initHeader, which adds the header view to it.
		lvContent = (ListView) findViewById(R.id.wallet_main_list);
		initHeader();
		// Asynchronous; the menu rows appear only after the server replies.
		selectUserIs();
	}

	@Override
	public void upDateBankInfo(BankInfoBean bean) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the balance and voucher count reflect changes
		// made on screens opened from here.
		loadNetInfo();
	}

	/*
	 * 初始化ListView头view
	 */
	private void initHeader() {
		LayoutInflater infalter = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header becomes list position 0, which is why itemClickListener subtracts one from
		// every row position.
		header = infalter.inflate(R.layout.wallet_layout_header, null);
		btnRecharge = (Button) header.findViewById(R.id.btn_recharge);
		btnRecharge.setOnClickListener(this);
		btnCash = (Button) header.findViewById(R.id.btn_get_cash);
		btnCash.setOnClickListener(this);
		lvContent.addHeaderView(header);
		tvBalance = (TextView) header.findViewById(R.id.text_wallet_balance);
		tvTry = (TextView) header.findViewById(R.id.text_wallet_try);
		// Fills the base-class field titleBarLayout with the header's title bar.
		titleBarLayout = header.findViewById(R.id.title_layout_root);
		ImageView backImage = (ImageView) header.findViewById(R.id.back_image);
		backImage.setOnClickListener(this);
	}

	/**
	 * 初始化ListView的item
	 */
	private void initListView() {
		String[] texts=null;
		// Only the exact value "1" selects the internal array; every other value, including the
		// default "0", uses wallet_main_array2.
		if(isInside!="" && isInside.equals("1")){
			//内部
			texts = getResources().getStringArray(R.array.wallet_main_array);
			
			for (int i = 0; i < texts.length; ++i) {
				// 新建一个hashMap用来存放数据。
				HashMap<String, Object> map = new HashMap<String, Object>();
				// 将我们的Layout中的组件换成我们的数据
				map.put(from[0], texts[i]);
				map.put(from[1], R.drawable.ic_right_arrow);
				// 在map数据加入完成时特别注意要将map加入到mapList中
				mapList.add(map);
			}
			mAdapter = new SimpleAdapter1(this, mapList, R.layout.simple_item_layout_1, from, to);
			mAdapter.setType(1);
			lvContent.setAdapter(mAdapter);
	
			lvContent.setOnItemClickListener(itemClickListener);
		}else{
			//外部
			 texts = getResources().getStringArray(R.array.wallet_main_array2);
			
			for (int i = 0; i < texts.length; ++i) {
				// 新建一个hashMap用来存放数据。
				HashMap<String, Object> map = new HashMap<String, Object>();
				// 将我们的Layout中的组件换成我们的数据
				map.put(from[0], texts[i]);
				map.put(from[1], R.drawable.ic_right_arrow);
				// 在map数据加入完成时特别注意要将map加入到mapList中
				mapList.add(map);
			}
			mAdapter = new SimpleAdapter1(this, mapList, R.layout.simple_item_layout_1, from, to);
			mAdapter.setType(1);
			lvContent.setAdapter(mAdapter);
	
			lvContent.setOnItemClickListener(itemClickListener);
			}
	}

	/**
	 * 获取用户余额信息
	 */
	private void getUserAsset() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId = SharedPreference.getString(this, "userId");
		map.put("userId", userId);
		WalletCommonProtocol.getInstance().getAssets(map, new HttpResponseHandler<JSONObject>() {
			@Override
			public void onResult(JSONObject jsonObject) {
				LogUtils.i("jsonObject = " + jsonObject.toString());
				// Groups thousands and keeps two decimals, so 1234.5 is shown as "1,234.50".
				NumberFormat nf = new DecimalFormat("#,##0.00");
				totalMoney=jsonObject.getString("wangzhanMoney");
				// The same raw string is also saved under the "balance" preference key.
				SharedPreference.saveToSP(getApplicationContext(), "balance", jsonObject.getString("wangzhanMoney"));
				tvBalance.setText(nf.format(getTotalPrice(Double.parseDouble(totalMoney))) + "元");
			}

			@Override
			public void onError(ResponseError error) {
				Tools.ShowToastCommon(WalletMainActivity.this, error.getMsg(), 2);
			}
		});
	}
	/**
	 * Rounds half-up to two decimals. new BigDecimal(double) keeps the exact binary value, so
	 * 2.675, stored as 2.67499999…, becomes 2.67, not 2.68.
	 */
	private double getTotalPrice(double price) {
		BigDecimal temp = new BigDecimal(price);
		return temp.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	//获取我的礼券
		private void getTasteMoney() {
			String userid = SharedPreference.getString(this, "userId");
			// The request key is the JSON {"userid": …} passed through Tools.unicodeStr and
			// appended to the query string.
			org.json.JSONObject object = new org.json.JSONObject();
			try {
				object.put("userid", userid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String  url = "";
			url = "http://www.wallet-api.example:8088/jlwApi/tdd_jlwcard/countJlzxCardByUserId.html?key="
					+ Tools.unicodeStr(object.toString());
		
			// The reply is handled by landHandler1, which writes the count into tvTry.
			client.get(url, new landHandler1());
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			onBackPressed();
			break;
		case R.id.btn_recharge:
			// With no bankCardNo the real-name check is skipped and the password step starts at
			// once; otherwise userIsAuth runs it and sets operationType only if the user is
			// verified.
			if(bankCardNo==null||"".equals(bankCardNo)){
				operationType = TYPE_RECHANGE;
				// A cached existPay entry means the server already confirmed a pay password, which
				// saves the request made by checkoutSetPayPwd.
				if (statusMap.containsKey("existPay")) {
					createPwdInputDlg().show();
				} else {
					checkoutSetPayPwd();
				}
			}
		else{
			userIsAuth(TYPE_RECHANGE);
			}	
			break;
		case R.id.btn_get_cash:
			//判断是否绑卡
			if(bankCardNo==null||"".equals(bankCardNo)){
				operationType = TYPE_GET_CASH;
				if (statusMap.containsKey("existPay")) {
					createPwdInputDlg().show();
				} else {
					checkoutSetPayPwd();
				}
			}else{
				userIsAuth(TYPE_GET_CASH);
			}
			break;
		default:
			break;
		}
	}

	//检查用户是否已实名认证
	private void  userIsAuth(final int status){
		// status is copied into operationType only after the user is verified, so an unverified
		// user leaves the previous operation unchanged.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
		UserProtocolHandler.getInstance().selectUserIsAuth(hashMap, new HttpResponseHandler<JSONObject>() {
						@Override
						public void onResult(JSONObject jsonObject) {
							intent = new Intent();
							if (jsonObject != null) {
								// Replies whose rtnType is not "Y" change nothing and show
								// nothing.
								if ("Y".equals(jsonObject.getString("rtnType"))) {
									authStatus = jsonObject.getString("auth_status");
									//auth_status 为 0 表示未实名认证
									if("0".equals(authStatus)){
										Tools.ShowToastCommon(WalletMainActivity.this, "请先去安全设置中实名认证", Toast.LENGTH_SHORT);
									}else{
										operationType = status;
										if (statusMap.containsKey("existPay")) {
											createPwdInputDlg().show();
										} else {
											checkoutSetPayPwd();
										}
									}
								}
							}else{
								Tools.ShowToastCommon(WalletMainActivity.this, "", Toast.LENGTH_SHORT);
							}
						}
				
						@Override
						public void onError(ResponseError error) {
		
						}
		});
	}
	// 加载界面信息
	private void loadNetInfo() {
		// The two requests are independent, and their replies can arrive in either order.
		getTasteMoney();
		getUserAsset();
	}

	/**
	 * 检测是否设置过交易密码
	 */
	private void checkoutSetPayPwd() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId = SharedPreference.getString(this, "userId");
		map.put("userid", userId);
		// existPay "0" means no pay password yet, so the user is sent to WalletSetPayPwdActivity.
		// Any other value is cached in statusMap and the dialog opens.
		WalletCommonProtocol.getInstance().checkoutSetPayPwd(map,
				new HttpResponseHandler<JSONObject>("userPayMap") {
			@Override
			public void onResult(JSONObject object) {
				LogUtils.e("object = " + object.toString());
				String exist = object.getString("existPay");
				if ("0".equals(exist)) {
					Intent intent = new Intent(WalletMainActivity.this, WalletSetPayPwdActivity.class);
					intent.putExtra("walletFlag", "walletFlag");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					statusMap.put("existPay", true);
					createPwdInputDlg().show();
				}
			}
			@Override
			public void onError(ResponseError error) {
			}
		});
	}

	/**
	 * 执行跳转的操作
	 */
	private void jumpToOperation() {
		
		Intent intent = new Intent();
		// 判断跳转到哪个界面
		switch (operationType) {
		// Each branch sets the static PayType.INTENT_TYPE_BANK_CORD before starting the activity:
		// 2 for cash, 1 for recharge. The bank-card branch leaves it as it was.
		case TYPE_GET_CASH:
			intent.setClass(this, GetCashActivity.class);
			intent.putExtra("walletMainIsPayPsd", "walletMainIsPayPsd");
			intent.putExtra("getCashFlag", "getCashFlag");
			PayType.INTENT_TYPE_BANK_CORD = 2;
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case TYPE_MY_BANK_CARD:
			intent.setClass(this, BankCardInfoActivity.class);
			intent.putExtra("walletMainIsPayPsd", "walletMainIsPayPsd");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Recharge is also the default branch, so an unexpected operationType opens
		// RechargeActivity.
		default:	// 充值的跳转
			intent.setClass(this, RechargeActivity.class);
			intent.putExtra("walletMainIsPayPsd", "walletMainIsPayPsd");
			intent.putExtra("chongzhi", "chongzhi");
			PayType.INTENT_TYPE_BANK_CORD = 1;
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}
	
	/**
	 * 当第一次进入输入交易密码界面时，在方法内初始化界面 当再次进入中间界面，直接显示对话框
	 */
	@Override
	protected CustomDialog createPwdInputDlg() {
		// On reuse the field is cleared so a password typed earlier is not shown again.
		if (dlgSetPayPwd != null) {
			// 当密码输入框不为空时，清空里面的信息
			if (etPwdInput != null) {
				etPwdInput.setText("");
			}
			return dlgSetPayPwd;
		} else {
			// Inflated without a parent and wrapped in a LinearLayout, so its height comes from
			// the item_height dimension.
			etPwdInput = (EditText) LayoutInflater.from(this).inflate(R.layout.pay_pwd_input, null);
			LinearLayout view = new LinearLayout(this);
			view.addView(etPwdInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelOffset(R.dimen.item_height)));
			dlgSetPayPwd = new CustomDialog.Builder(this)

			.setTitle("请输入支付密码").setContentView(view).setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// checkoutPwd must run first because it stores the trimmed text in pwd, which
					// pwdConfirm then sends.
					if (checkoutPwd()) {
						pwdConfirm();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).create();
			return dlgSetPayPwd;
		}
	}

	/**
	 * 检测输入的密码格式是否正确
	 * 
	 * @return true 是正确的
	 */
	private boolean checkoutPwd() {
		boolean ret = false;
		// Trimmed before checking, so spaces typed around the password do not count toward the
		// six-character minimum. For example "12345" is rejected and "123456" accepted, with no
		// upper limit or character rules.
		pwd = etPwdInput.getText().toString().trim();
		if (pwd.isEmpty()) {
			Tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
		} else {
			if (pwd.length() < 6) {
				Tools.ShowToastCommon(this, R.string.register_password_length, 2);
				
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 交易密码输入确定按钮( 点击确定，就会调用此方法)
	 */
	@Override
	protected void pwdConfirm() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userid = SharedPreference.getString(this, "userId");
		if (!TextUtils.isEmpty(userid)) {
			map.put("userid", userid);
			MD5 md5 = new MD5();
			// The map carries the MD5 helper's digest of pwd together with userid, not pwd itself.
			map.put("paypassword", md5.toDigestLowCaseDiget(pwd ,userid));
			WalletCommonProtocol.getInstance().payPwdConfirm(map, new HttpResponseHandler<JSONObject>() {

				@Override
				public void onResult(JSONObject object) {
					// Only a "Y" rtnType continues to the operation chosen earlier; otherwise the
					// server's rtnMsg is shown.
					if ("Y".equals(object.get("rtnType"))) {
						jumpToOperation();
					} else {
						Tools.ShowToastCommon(WalletMainActivity.this, object.getString("rtnMsg"), 2);
					}
				}

				@Override
				public void onError(ResponseError error) {
					Tools.ShowToastCommon(WalletMainActivity.this, error.getMsg(), 2);
				}
			});
		} else {
			Tools.ShowToastCommon(this, "用户不存在", 2);
		}
	}
	
	//判断是否为内部员工
	private void selectUserIs() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SharedPreference.getString(this, "userId"));
		UserProtocolHandler.getInstance().selectUserIsInside(map, new HttpResponseHandler<JSONObject>() {

			@Override
			public void onResult(JSONObject jsonObject) {

				String inside = jsonObject.getString("isInside");
				String rtnType = jsonObject.getString("rtnType");
				String msg = jsonObject.getString("rtnMsg");

				// When rtnType is not "Y", no adapter is set and the list shows only the header.
				if (rtnType != null && "Y".equals(rtnType)) {
					
					if (inside != null && "1".equals(inside)) {
						
						isInside = "1";
						
						// 内部
						texts = getResources().getStringArray(R.array.wallet_main_array);

						// Each label becomes a row map holding its text and the right-arrow icon,
						// appended to mapList.
						for (int i = 0; i < texts.length; ++i) {
							// 新建一个hashMap用来存放数据。
							HashMap<String, Object> map = new HashMap<String, Object>();
							// 将我们的Layout中的组件换成我们的数据
							map.put(from[0], texts[i]);
							map.put(from[1], R.drawable.ic_right_arrow);
							// 在map数据加入完成时特别注意要将map加入到mapList中
							mapList.add(map);
						}
						mAdapter = new SimpleAdapter1(WalletMainActivity.this, mapList, R.layout.simple_item_layout_1, from, to);
						mAdapter.setType(1);
						lvContent.setAdapter(mAdapter);

						lvContent.setOnItemClickListener(itemClickListener);
					} else {
						
						isInside = "0";
						
						// 外部
						texts = getResources().getStringArray(R.array.wallet_main_array2);

						for (int i = 0; i < texts.length; ++i) {
							// 新建一个hashMap用来存放数据。
							HashMap<String, Object> map = new HashMap<String, Object>();
							// 将我们的Layout中的组件换成我们的数据
							map.put(from[0], texts[i]);
							map.put(from[1], R.drawable.ic_right_arrow);
							// 在map数据加入完成时特别注意要将map加入到mapList中
							mapList.add(map);
						}
						mAdapter = new SimpleAdapter1(WalletMainActivity.this, mapList, R.layout.simple_item_layout_1, from, to);
						mAdapter.setType(1);
						lvContent.setAdapter(mAdapter);

						lvContent.setOnItemClickListener(itemClickListener);
					}
				}

			}

			@Override
			public void onError(ResponseError error) {

			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On a network failure a timeout message is shown.
				Tools.ShowToastCommon(WalletMainActivity.this, getResources().getString(R.string.network_timeout_back), 2);
			}
		});

	}
	/**
	 * Created with the activity object, so getTasteMoney can use it from the first onResume.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	// listView的点击事件监听器
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			// A tap on the header (position 0) does nothing. A row tap is shifted by one, so
			// tapping the third row gives position 3, which becomes 2: bank card for internal
			// users and GoldUniteBlockNewActivity for others.
			if (position != 0) {// position == 0是头
				// 由于添加了一个头，所以position要减1
				position -= 1;
				// The internal menu has a finance row at index 1, which the external menu lacks,
				// so the two menus map indexes differently. Indexes with no case do nothing.
				if(isInside.equals("1")){//内部
					switch (position) {
					case ListTag.LIST_TAG_DEAL_HISTORY:// 交易记录
						Tools.JumpToNextActivityNot(WalletMainActivity.this,ChargeHistoryActivity.class);
						break;
					case ListTag.LIST_TAG_FINANCE:// 理财
						Tools.JumpToNextActivityNot(WalletMainActivity.this,FinancialTabActivity.class);
						break;
					case ListTag.LIST_TAG_BANK_INFO:// 银行卡
						operationType = TYPE_MY_BANK_CARD;
						jumpToOperation();
						break;
					case ListTag.LIST_TAG_JIN_LIAN_KA:
						intent = new Intent(WalletMainActivity.this,GoldUniteBlockNewActivity.class);
						startActivity(intent);
						break;
					}
				}else{//外部
					switch (position) {
					case 0:// 交易记录
						Tools.JumpToNextActivityNot(WalletMainActivity.this,ChargeHistoryActivity.class);
						break;
					case 1:// 银行卡
						operationType = TYPE_MY_BANK_CARD;
						jumpToOperation();
						break;
					case 2:
						intent = new Intent(WalletMainActivity.this,GoldUniteBlockNewActivity.class);
						startActivity(intent);
						break;
					}
				}
			}
		}
	};
	
	// 交易记录--余额--银行卡详情 标示位置（内部用户）
	class ListTag {
		/**
		 * Constant values used as case labels; they must follow the order of wallet_main_array.
		 */
		public static final int LIST_TAG_DEAL_HISTORY = 0;
		public static final int LIST_TAG_FINANCE = 1;
		public static final int LIST_TAG_BANK_INFO = 2;
		public static final int LIST_TAG_JIN_LIAN_KA = 3;
	}
	/**
	 * Handles the voucher-count reply from getTasteMoney.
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
			LogUtils.e("content111111111111" + content);
			try {
				// The body is turned into JSON by the base class's tools.dealData; a parse
				// exception is only printed.
				org.json.JSONObject jobj = tools.dealData(content);
				// A "Y" reply shows the count followed by "张". An "N" reply shows rtnMsg. Any
				// other rtnType changes nothing.
				if ("Y".equals(jobj.optString("rtnType"))) {
					tvTry.setText(jobj.optString("count") + "张");
				} 
				if ("N".equals(jobj.optString("rtnType"))) {
					Tools.ShowToastCommon(WalletMainActivity.this,jobj.optString("rtnMsg"),2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(WalletMainActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
}
