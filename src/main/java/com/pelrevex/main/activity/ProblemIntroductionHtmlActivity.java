/*
 * Shows a product page in a web view and runs a purchase check behind its button. Intent extras
 * choose the page (type and ygbMoneyflowId) and set the button state from statusInt. Tapping the
 * button chains two requests: userIsAuth records whether the user is verified and then always
 * calls getIdentityInfo, which records whether a bank card is bound and calls isIntent. isIntent
 * reads the shared fields isuserA, bandCode, arrayBankInfo, userCardNumber and userName, so the
 * earlier callbacks must set them before it runs. It then either opens the purchase screen or
 * builds a dialog leading to verification or card binding.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.financial.AddBankCardForFinaciActivity;
import com.pelrevex.main.myfinancial.FinancialBuyActivity;
import com.pelrevex.main.person.UserAuthActivity;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

public class ProblemIntroductionHtmlActivity extends Activity {

	private ImageView back_image;
	private WebView webview;
	private Button button, button1;
	private TextView title_text;
	/**
	 * Product id from the intent; it goes into the web page URL and on to FinancialBuyActivity.
	 */
	private String ygbMoneyflowId;
	private String type;
	private String oneymoney;


	/*****************
	 * 用户是否实名认证
	 */
	private boolean isuserA;
	/********************
	 * 用户是否绑定银行卡
	 */
	private boolean bandCode;
	/********************
	 * 银行卡参数
	 */
	private String arrayBankInfo;
	/********************
	 * 绑定用户id
	 */
	private String userId;
	/********************
	 * 用户银行卡号
	 */
	private String userCardNumber;
	/********************
	 * 用户姓名
	 */
	private String userName;
	
	/**
	 * Sale state from the "statusInt" extra; it starts at 1, the buyable state, until the intent
	 * overwrites it.
	 */
	int statusInt1 = 1;

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_html);
		userId = SharedPreference.getString(this, "userId");
		initView();
	}

	private void initView() {
		back_image = (ImageView) findViewById(R.id.back_image);
		button1 = (Button) findViewById(R.id.financial_now_apply__btn1);
		// Default label; setTestForBtn below overwrites it whenever the intent supplies statusInt.
		button1.setText("立即购买");
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userIsAuth();
			}
		});
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title_text = (TextView) findViewById(R.id.title_text_html);
		title_text.setText("风控问题");

		webview = (WebView) findViewById(R.id.html_webview);
		intent = getIntent();
		if (intent != null) {
			ygbMoneyflowId = intent.getStringExtra("ygbMoneyflowId");
			oneymoney = intent.getStringExtra("oneymoney");
			type = intent.getStringExtra("type");
			// The extra must hold a decimal integer, since Integer.parseInt throws
			// NumberFormatException on null or non-numeric text.
			String  statusInt = intent.getStringExtra("statusInt");
			statusInt1 = Integer.parseInt(statusInt);
			setTestForBtn(statusInt1);
			Log.e("====type===", "type" + type);
			Log.e("====type===", "ygbMoneyflowId" + ygbMoneyflowId);
			// Without an id no page loads and the title keeps its earlier text; a type other than
			// "0" or "1" also leaves the web view empty.
			if (ygbMoneyflowId != null) {
				if ("0".equals(type)) {
					title_text.setText("产品介绍");
					initData(type, ygbMoneyflowId);
				}
				if ("1".equals(type)) {
					title_text.setText("风控问题");
					initData(type, ygbMoneyflowId);
				}
			}
		}
	}
	/**
	 * Maps the sale state to the button. 1 keeps it enabled as a buy button; 0, 2, 3, 4 and 5
	 * disable it, grey its text and background and show a status label; any other value leaves the
	 * button as initView set it. For example statusInt "5" gives a disabled button reading 募集期已结束,
	 * so tapping cannot start the purchase chain.
	 */
	public void setTestForBtn(int statusInt){
		switch (statusInt) {
		case 0:
			button1.setText("未开始");
			button1.setEnabled(false);
			button1.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_pressed_b));
			break;
		case 1:
			button1.setText("立即购买");
			button1.setVisibility(View.VISIBLE);
			break;
		case 2:
			button1.setText("已售罄");
			button1.setEnabled(false);
			button1.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_pressed_b));
			break;
		case 3:
			button1.setText("已结束");
			button1.setEnabled(false);
			button1.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_pressed_b));
			break;
		case 4:
			button1.setText("已售罄");
			button1.setEnabled(false);
			button1.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_pressed_b));
			break;
		case 5:
			button1.setText("募集期已结束");
			button1.setEnabled(false);
			button1.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_pressed_b));
			break;
		default:
			break;
		}
	}

	/**
	 * First step of the purchase chain. The user counts as verified only when the response has
	 * rtnType "Y" and an auth_status other than "0"; cardid and realName are then kept for the
	 * card-binding screen. Every other non-null answer marks the user unverified, and in all these
	 * cases getIdentityInfo runs next. A null result shows a toast and stops the chain, and
	 * onError does nothing, so in those cases the tap has no further effect.
	 */
	private void userIsAuth() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SharedPreference.getString(this, "userId"));
		UserProtocolHandler.getInstance().selectUserIsAuth(map, new HttpResponseHandler<JSONObject>() {

			@Override
			public void onResult(JSONObject result) {
				if (result != null) {
					if ("Y".equals(result.getString("rtnType"))) {
						String authStatus = result.getString("auth_status");
						if ("0".equals(authStatus)) {
							isuserA = false;
							getIdentityInfo();
						} else {
							Log.e("TAG", "已进行实名认证 onResult: " + result.toString());
							isuserA = true;
							userCardNumber = result.getString("cardid");
							userName = result.getString("realName");
							getIdentityInfo();
						}
					} else {
						isuserA = false;
						getIdentityInfo();
					}
				} else {
					Tools.ShowToastCommon(ProblemIntroductionHtmlActivity.this, "", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onError(ResponseError error) {
			}
		});
	}

	/**************
	 * 查看用户是否绑定了银行卡
	 */
	protected void getIdentityInfo() {
		// Second step. A non-empty card list sets bandCode true and keeps its JSON text in
		// arrayBankInfo for FinancialBuyActivity. A null or empty list sets it false and leaves
		// arrayBankInfo as it was. Either way isIntent runs with the isuserA value that userIsAuth
		// set.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SharedPreference.getString(this, "userId"));
		WalletCommonProtocol.getInstance().getBankInfo(map, new HttpResponseHandler<JSONArray>("listCard") {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResult(JSONArray jsonArray) {
				if (jsonArray != null && !jsonArray.isEmpty()) {
					Log.d("tag", "onResult: " + jsonArray.toString());
					bandCode = true;
					arrayBankInfo = jsonArray.toString();
					isIntent(isuserA, bandCode);
				} else {
					LogUtils.e("jsonArray = " + jsonArray);
					if (jsonArray == null || jsonArray.isEmpty()) {
						bandCode = false;
						isIntent(isuserA, bandCode);
					} else {
						Log.d("tag", "onResult: " + jsonArray.toString());
						bandCode = true;
						arrayBankInfo = jsonArray.toString();
						isIntent(isuserA, bandCode);
					}
				}
			}

			@Override
			public void onError(ResponseError error) {
			}
		});
	}

	/************
	 * 网络请求html
	 *
	 * @param type
	 */
	private void initData(String type, String ygbMoneyflowId) {
		// The id and type are joined into a key parameter without URL encoding; for example id 42
		// and type 1 give key={id:42,+type:1}.
		String url1 = "http://www.finance-portal.example:8088/jlbao/ygb_moneyflow/getHtmlByIdAndType.html?key={" + "id:" + ygbMoneyflowId + ",+type:" + type + "}";
		final WebSettings webSettings = webview.getSettings();
		// JavaScript is enabled so that scripts in the loaded page run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);// 是否可以缩放，默认true
		webSettings.setBuiltInZoomControls(true);// 显示缩放按钮
		webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		webview.loadUrl(url1);
	}

	/************************
	 * 页面跳转
	 *
	 * @param isuserA
	 * @param bandCode
	 */
	private void isIntent(boolean isuserA, boolean bandCode) {
		// The parameters shadow the fields of the same name, and callers pass those fields. When
		// both are true, FinancialBuyActivity opens with the id, the card list JSON and oneymoney.
		// An unverified user with a bound card gets the verification dialog, and no bound card,
		// verified or not, gets the card-binding dialog.
		if (bandCode && isuserA) {
			Intent it1 = new Intent(ProblemIntroductionHtmlActivity.this, FinancialBuyActivity.class);
			it1.putExtra("ygbMoneyflowId", ygbMoneyflowId);
			it1.putExtra("bankInfo", arrayBankInfo);
			it1.putExtra("oneymoney", oneymoney);
			startActivity(it1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Registers this activity with ActivityManagerApplication only after the purchase
			// screen has been started.
			ActivityManagerApplication.addActivity(this);
		} else {
			if (!isuserA && bandCode) {
				final ButtonDialog dialog = new ButtonDialog(this);
				dialog.setText("请先去实名认证？");
				dialog.setLeftButtonText("取消");
				dialog.setRightButtonText("确定");
				dialog.setButtonListener(new ButtonDialog.OnButtonListener() {
					@Override
					public void onLeftButtonClick(ButtonDialog buttonDialog) {
						dialog.cancel();
					}

					@Override
					public void onRightButtonClick(ButtonDialog buttonDialog) {
						dialog.cancel();
						Intent it = new Intent(ProblemIntroductionHtmlActivity.this, UserAuthActivity.class);
						startActivity(it);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			} else {
				final ButtonDialog dialog = new ButtonDialog(this);
				dialog.setText("未绑卡，请先绑卡!");
				dialog.setLeftButtonText("取消");
				dialog.setRightButtonText("确定");
				dialog.setButtonListener(new ButtonDialog.OnButtonListener() {
					@Override
					public void onLeftButtonClick(ButtonDialog buttonDialog) {
						dialog.cancel();
					}

					@Override
					public void onRightButtonClick(ButtonDialog buttonDialog) {
						dialog.cancel();
						Intent it = new Intent(ProblemIntroductionHtmlActivity.this, AddBankCardForFinaciActivity.class);
						// These are set only when userIsAuth found a verified user; otherwise they
						// are null or still hold values from an earlier tap.
						it.putExtra("userCardNumber", userCardNumber);
						it.putExtra("userName", userName);
						startActivity(it);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}
		}
	}

}
