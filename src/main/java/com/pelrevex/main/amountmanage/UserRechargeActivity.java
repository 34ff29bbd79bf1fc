/*
 * Lets the user request a top-up. It shows the balance held in Constants.usermoney, checks an
 * amount and a note, and posts them with processType "0" to create an account record. initView
 * must run first, because it creates tools, which onClick and the response handler need. A confirm
 * click calls next_request(), which stores the trimmed inputs in fields and calls
 * insertAccountAmount() only when every rule passes. On a "Y" reply, the handler reads logId from
 * the nested result JSON, copies it and the amount into Constants, and calls PayOrder(); the other
 * clicks open the apply or detail screens.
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

public class UserRechargeActivity extends BasicActivity {
	private RelativeLayout top_layout_left = null;

	private RelativeLayout applyLayout;

	private EditText moneyEdt, remarkEdt;

	private TextView userMoneyTv;

	private Button confirm_recharge;

	private ImageView top_iv_text;

	private TextView top_title_text;

	private String usermoney = "", rechargeMoney = "", remark = "";

	/**
	 * Used as the Context for navigation and toasts from the inner landHandler, where this would
	 * mean the handler.
	 */
	private UserRechargeActivity instance = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_user_recharge);
		initView();
	}

	public void initView() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);
		top_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		top_iv_text.setOnClickListener(this);

		applyLayout = (RelativeLayout) findViewById(R.id.user_apply_layout);
		applyLayout.setOnClickListener(this);

		moneyEdt = (EditText) findViewById(R.id.recharge_money);
		remarkEdt = (EditText) findViewById(R.id.recharge_remark);

		userMoneyTv = (TextView) findViewById(R.id.account_money);
		confirm_recharge = (Button) findViewById(R.id.confirm_recharge);
		confirm_recharge.setOnClickListener(this);

		top_title_text.setText("充值");
		top_iv_text.setVisibility(View.VISIBLE);
		top_iv_text.setBackgroundResource(R.drawable.ic_user_amou_right);
		tools =new Tools();
		// is_order_pay is set to "1" here and set again just before PayOrder() is called.
		Constants.is_order_pay = "1";
		userMoneyTv.setText(Constants.usermoney);
	}

	/**
	 * 确认充值
	 * 
	 * @return 空字符串
	 */
	private String next_request() {
		rechargeMoney = moneyEdt.getText().toString().trim();
		remark = remarkEdt.getText().toString().trim();
		StringBuffer str = new StringBuffer();
		// Only the exact text "0" is caught here; "0.00" or "00" goes on to the numeric check.
		// This test also runs before the empty check, but an empty field does not equal "0" and so
		// still gets the empty message.
		if ("0".equals(rechargeMoney)) {
			str.append("充值金额不可以为零");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (TextUtils.isEmpty(rechargeMoney)) {
			str.append("充值金额不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (!checkType()) {
			str.append("充值金额为数字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (TextUtils.isEmpty(remark)) {
			str.append("备注不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (remark.length() > 18) {
			str.append("备注输入不超过18个汉字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if ("".equals(str.toString())) {
			insertAccountAmount();
		} else {
			Tools.ShowToastCommon(this, str.toString(), 1);
		}
		return "";
	}

	/**
	 * 判断充值输入的金额是不是数字类型
	 * 
	 * @return 是否为数字
	 */
	private boolean checkType() {
		boolean flag = false;
		if (Tools.checkType(rechargeMoney)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public void onClick(View v) {
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			// 返回
			case R.id.top_layout_left:
				goBack();
				break;
			// 申请充值
			case R.id.confirm_recharge:
				next_request();
				break;
			// 申请充值
			case R.id.user_apply_layout:
				// The apply and detail screens both get recharge_flag 1 before the jump.
				mApplication.setRecharge_flag(1);
				Tools.JumpToNextActivity(instance, AmountApplyActivity.class);
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			// 资金明细
			case R.id.btn_iv_text:
				mApplication.setRecharge_flag(1);
				Tools.JumpToNextActivity(instance, AmountDetailActivity.class);
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回上级页面
	 */
	private void goBack() {
		Tools.JumpToNextActivity(instance, AmountManageActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * Reads the fields set by next_request(). If no userId is stored, nothing is sent and no
	 * message is shown.
	 */
	private void insertAccountAmount() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();

		try {

			String userId = SharedPreference.getString(
					getApplicationContext(), "userId");

			if (userId != null) {

				params.put("userId", userId);
				params.put("amount", rechargeMoney);
				params.put("userNote", remark);
				params.put("processType", "0");

				// The JSON parameters are passed through tools.unicodeStr and sent only as the key
				// query parameter.
				String url = "http://api.host.example:8088/jlwApi/tdd_memberblances/insertUserAccount.html"
						+ "?key=" + tools.unicodeStr(params.toString());

				client.post(url, new landHandler());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including a missing userId or a JSONException.
			System.gc();
		}
	}

	class landHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			dialog.show();
		}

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

				if (jobj == null) {
					Tools.ShowToastCommon(instance,
							getResources().getString(R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						// result is itself a JSON string, so it is parsed a second time. If it is
						// missing, optString gives an empty string, new JSONObject throws, and the
						// catch below only prints the error.
						JSONObject jobj1 = new JSONObject(jobj
								.optString("result"));
						String tmp = jobj1.optString("logId");
						// optString never returns null, so this test depends on the empty check.
						// An empty logId ends the handling with no message and no call to
						// PayOrder().
						if (tmp != null && !"".equals(tmp)) {
							Constants.pay_log_id = tmp;
							// rechargeMoney holds the amount read by the latest next_request call,
							// which differs from the amount that was sent if another submit
							// happened before this reply.
							Constants.order_price = rechargeMoney;
							Constants.is_order_pay = "1";
							PayOrder();
						}						
					} else {
						Tools.ShowToastCommon(instance, jobj.optString("rtnMsg"), 2);
					}
				}

			} catch (Exception e) {
				// Any exception while handling the reply is only printed, so the user sees no
				// message.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(instance,
					getResources().getString(R.string.network_timeout_back),
					2);
		}

	}
}
