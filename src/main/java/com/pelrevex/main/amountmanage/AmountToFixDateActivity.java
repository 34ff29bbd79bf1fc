/*
 * Lets the user move money into a fixed-term deposit. It shows the available and frozen balances
 * passed in by the calling screen, then checks the amount, the term in years and a note, and posts
 * them to the server. onCreate must run initView first, because initView creates the tools object
 * that onClick and the response handler use. A submit click goes through check(), which stores the
 * trimmed inputs in fields and calls insertAccountToDeathDate() only when every rule passes. The
 * inner landHandler then shows a dialog while the request runs and opens AmountDetailActivity on a
 * "Y" reply.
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
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class AmountToFixDateActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;

	private TextView frozen_money, user_money;

	private EditText amountEdt, remarkEdt,yearEdt;

	private Button submitBtn;

	private ImageView top_iv_text;

	private TextView top_title_text;

	private String userMoney = "", frozenMoney = "", yesterdayProfit = "",
			zongProfit = "";

	private String amount = "", remark = "", yearNum="";

	/**
	 * Kept as the Context for navigation and toasts, including inside the inner landHandler, where
	 * this would refer to the handler.
	 */
	private AmountToFixDateActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_amount_to_fix_date);
		initView();
	}

	public void initView() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);
		top_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		top_iv_text.setOnClickListener(this);
		top_iv_text.setVisibility(View.VISIBLE);
		top_iv_text.setBackgroundResource(R.drawable.ic_user_amou_right);
		top_iv_text.setMaxHeight(25);
		top_iv_text.setMaxWidth(25);
		user_money = (TextView) findViewById(R.id.user_money);
		frozen_money = (TextView) findViewById(R.id.frozen_money);
		amountEdt = (EditText) findViewById(R.id.input_frozen_money);
		remarkEdt = (EditText) findViewById(R.id.with_drawals_remark_edt);
		yearEdt = (EditText) findViewById(R.id.input_with_drawals_year);
		submitBtn = (Button) findViewById(R.id.with_drawals_submit_btn);
		submitBtn.setOnClickListener(this);
		top_title_text.setText("定期转入");

		// Must be assigned before any click or response arrives, because onClick and landHandler
		// both call methods on it.
		tools = new Tools();

		// Both balances arrive as string extras from the caller and are shown unchanged; nothing
		// on this screen reloads them.
		userMoney = getIntent().getStringExtra("userMoney");
		frozenMoney = getIntent().getStringExtra("frozenMoney");

		user_money.setText(userMoney);
		frozen_money.setText(frozenMoney);
	}

	/**
	 * The rules run in a fixed order, and only the first one that fails is shown as a toast. The
	 * method always returns an empty string, which onClick ignores.
	 */
	private String check() {
		amount = amountEdt.getText().toString().trim();
		yearNum = yearEdt.getText().toString().trim();
		remark = remarkEdt.getText().toString().trim();
		StringBuffer str = new StringBuffer();
		if (TextUtils.isEmpty(amount)) {
			str.append("转入定期金额不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if(!checkType(amount)) {
			str.append("转入定期金额为数字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		}else if (TextUtils.isEmpty(remark)) {
			str.append("会备注不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (remark.length() > 18) {
			str.append("会员备注输入不超过18个汉字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		}else if(!checkType(yearNum)){
			str.append("年限为数字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		}else if(TextUtils.isEmpty(yearNum)){
			str.append("年限不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		}else if ("".equals(str.toString())) {
			insertAccountToDeathDate();
		} else {
			Tools.ShowToastCommon(this, str.toString(), 1);
		}
		return "";
	}
	
	/**
	 * 判断输入的内容是不是数字类型
	 * 
	 * @return 是否为数字
	 */
	private boolean checkType(String atmp) {
		boolean flag = false;
		if (Tools.checkType(atmp)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public void onClick(View v) {
		// Every click, including submit, is ignored whenever tools.isFastDoubleClick() returns
		// true.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			// 返回
			case R.id.top_layout_left:
				goBack();
				break;
			// 资金明细
			case R.id.btn_iv_text:
				mApplication.setTo_fix_date_flag(1);
				Tools.JumpToNextActivity(instance, AmountDetailActivity.class);
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case R.id.with_drawals_submit_btn:
				check();
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key navigates, and the event is still passed to the
		// superclass afterwards.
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
	 * Reads the fields filled by check(), so it must only run after check() has passed. If no
	 * userId is stored, no request is sent and no message is shown.
	 */
	private void insertAccountToDeathDate() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();

		try {

			String userId = SharedPreference.getString(
					getApplicationContext(), "userId");

			if (userId != null) {

				params.put("userId", userId);

				params.put("frozenMoney", amount);

				params.put("frozenDate", yearNum);

				params.put("frozenNotice", remark);

				// All parameters travel as one JSON string, passed through tools.unicodeStr and
				// sent as the key query parameter; the POST carries no other data.
				String url = "http://api.host.example:8088/jlwApi/tdd_member/transformationPeriodic.html"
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

	/**
	 * Declared as an inner class so it can reach the activity's dialog, tools and instance fields.
	 */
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
					Tools.ShowToastCommon(instance, getResources().getString(R.string.data_null_text),2);
				} else {
					// optString returns an empty string for a missing rtnType, so that case falls
					// to the else branch and shows rtnMsg, which is also empty if absent.
					if ("Y".equals(jobj.optString("rtnType"))) {
						Tools.JumpToNextActivity(AmountToFixDateActivity.this, AmountDetailActivity.class);						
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
			Tools.ShowToastCommon(instance, getResources().getString(R.string.network_timeout_back),
					2);
		}

	}
	
}
