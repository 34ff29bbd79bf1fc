/*
 * Shows the member's withdrawable and frozen balances, validates a withdrawal amount and note, and
 * posts them to the server. A submit click runs check, which stops at the first failed rule with a
 * toast and otherwise calls insertAccountWithdrawals. That method builds a JSON body and hands
 * landHandler to the HTTP client. landHandler shows the dialog while the request runs, then opens
 * the apply screen when the reply's rtnType is "Y", or toasts rtnMsg otherwise. The back key, the
 * top-left area and the top-right icon all leave through tools.JumpToNextActivity with the same
 * slide animation.
 */
package com.pelrevex.main.amountmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawalsActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;
	private ImageView top_iv_text;
	private TextView user_money, frozen_money, yesterday_profit, zong_profit,
			top_title_text;
	private EditText amountEdt, remarkEdt;
	private Button submitBtn;
	private String userMoney = "";// 可提现金额
	private String frozenMoney = "";// 冻结金额
	private String yesterdayProfit = "";// 昨日收益
	private String zongProfit = "";// 累计收益
	private String amount = "";// 提现金额
	private String remark = "";// 会员备注
	/**
	 * Kept so the inner handler and the navigation calls can pass this activity as the context.
	 */
	private WithdrawalsActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_withdrawals);
		initView();
	}

	@Override
	public void initView() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);

		top_title_text = (TextView) findViewById(R.id.title_text);

		top_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		top_iv_text.setOnClickListener(this);
		top_iv_text.setVisibility(View.VISIBLE);
		top_iv_text.setBackgroundResource(R.drawable.ic_user_amou_right);

		user_money = (TextView) findViewById(R.id.user_money);// 可提现金额
		frozen_money = (TextView) findViewById(R.id.frozen_money);// 冻结金额

		amountEdt = (EditText) findViewById(R.id.input_frozen_money);// 金额内容
		remarkEdt = (EditText) findViewById(R.id.with_drawals_remark_edt);// 会员备注
		submitBtn = (Button) findViewById(R.id.with_drawals_submit_btn);
		submitBtn.setOnClickListener(this);

		top_title_text.setText("提现");

		// onClick, goBack and landHandler all call through tools, so it must be set before any of
		// them runs.
		tools = new Tools();

		// 设置页面数据
		user_money.setText(Constants.usermoney);
		frozen_money.setText(Constants.frozenmoney);
	}

	// 检查输入信息
	private String check() {
		// check stores the trimmed inputs in amount and remark, which insertAccountWithdrawals
		// later sends, so it must run first.
		amount = amountEdt.getText().toString().trim();
		remark = remarkEdt.getText().toString().trim();
		StringBuffer str = new StringBuffer();
		// Rules run in order and only the first failure is shown; for example, an empty amount
		// with an empty note reports only the amount.
		if (TextUtils.isEmpty(amount)) {
			str.append("提现金额不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (!checkType()) {
			str.append("提现金额为数字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (TextUtils.isEmpty(remark)) {
			str.append("会员备注不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (remark.length() > 18) {
			str.append("会员备注输入不超过18个汉字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (str.toString().equals("")) {
			insertAccountWithdrawals();
		} else {
			Tools.ShowToastCommon(this, str.toString(), 1);
		}
		return "";
	}

	/**
	 * Numeric validity is whatever Tools.checkType accepts for the trimmed amount.
	 */
	private boolean checkType() {
		boolean flag = false;
		flag = Tools.checkType(amount);
		return flag;
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored while tools.isFastDoubleClick reports a rapid repeat, which keeps
		// a double tap from posting two withdrawals.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.top_layout_left:
				goBack();
				break;
			case R.id.btn_iv_text:
				mApplication.setWithdrawals_flag(1);
				tools.JumpToNextActivity(instance, AmountDetailActivity.class);
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case R.id.with_drawals_submit_btn:
				check();
				break;

			default:
				break;
			}
		}
	}

	// 点击按键返回上一页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press navigates; the event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		tools.JumpToNextActivity(instance, AmountManageActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	// 会员提现
	private void insertAccountWithdrawals() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		try {
			String userId = SharedPreference.getString(
					getApplicationContext(), "userId");
			// With no stored userId, nothing is sent and no message is shown.
			if (userId != null) {
				json.put("userId", userId);
				json.put("amount", amount);
				json.put("userNote", remark);
				json.put("processType", "1");
				// The whole JSON body travels in the key query parameter after Tools.unicodeStr,
				// not in the POST body.
				String url = "http://www.shop.example:8088/jlwApi/tdd_memberblances/insertUserAccount.html"
						+ "?key=" + Tools.unicodeStr(json.toString());
				client.post(url, new landHandler());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	class landHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// The dialog is shown here and dismissed in onFinish, so it stays up for the whole
			// request whether it succeeds or fails.
			dialog.show();
		};

		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {

				JSONObject jobj = tools.dealData(content);

				// A null result from tools.dealData is treated as an empty reply and gets the
				// data_null_text message.
				if (jobj == null) {
					tools.ShowToastCommon(
							instance,
							getResources().getString(R.string.data_null_text),
							2);
				} else {
					// 获取返回的参数
					String rtnType = jobj.optString("rtnType");
					// 判断返回的请求
					if (("Y").equals(rtnType)) {
						// 页面跳转
						tools.JumpToNextActivity(WithdrawalsActivity.this,
								AmountApplyActivity.class);
					} else {
						// Any rtnType other than "Y", including a missing one, shows the server's
						// rtnMsg, which optString returns as an empty string when absent.
						tools.ShowToastCommon(WithdrawalsActivity.this,
								jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Every transport failure shows the same timeout text; error and content are never
			// shown to the user.
			tools.ShowToastCommon(
					instance,
					getResources()
							.getString(R.string.network_timeout_back),
					2);
		}
	}
}
