/*
 * Collects an amount for a 活期 transfer and shows it next to the two balances passed in by
 * AmountManageActivity. The submit button runs check, which validates the input and then calls
 * insertAccountToDeathDate to post the userId and amount. landHandler opens AmountDetailActivity
 * on success or shows the server's message otherwise. Back navigation returns to
 * AmountManageActivity, and the top-right icon opens AmountDetailActivity after setting a flag on
 * the application.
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

/**
 * 活期转入
 */
public class AmountToDemandActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private ImageView top_iv_text = null;
	private TextView user_money, frozen_money;
	private EditText amountEdt;
	private Button submitBtn;
	/**
	 * amount holds the trimmed input from the latest check call, and insertAccountToDeathDate
	 * sends that value.
	 */
	private String userMoney = "", frozenMoney = "", amount = "", remark = "";


	private String yearNum = "";
	private AmountToDemandActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is set before initView, and later serves the click handlers and landHandler as
		// their toast and navigation context.
		instance = this;
		setContentView(R.layout.activity_amount_to_demand);  // 活期转入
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
		top_iv_text.setMaxWidth(25);
		top_iv_text.setMaxHeight(25);

		user_money = (TextView) findViewById(R.id.user_money);
		frozen_money = (TextView) findViewById(R.id.frozen_money);
		amountEdt = (EditText) findViewById(R.id.input_frozen_money);
		submitBtn = (Button) findViewById(R.id.with_drawals_submit_btn);
		submitBtn.setOnClickListener(this);

		top_title_text.setText("活期转入");
		tools = new Tools();
		// Extras are shown exactly as received, so they keep any formatting the caller applied,
		// such as a currency sign; a missing extra yields null.
		userMoney = getIntent().getStringExtra("userMoney");
		frozenMoney = getIntent().getStringExtra("frozenMoney");
		user_money.setText(userMoney);
		frozen_money.setText(frozenMoney);

	}

	/**
	 * 校验数据
	 * 
	 */
	private String check() {

		// Re-reads the field on every submit, so the request always carries the value present at
		// that moment.
		amount = amountEdt.getText().toString().trim();

		StringBuffer str = new StringBuffer();
		// Empty input, and input that Tools.checkType rejects, each stop with a toast and send no
		// request.
		if (TextUtils.isEmpty(amount)) {

			str.append("转入活期金额不可以为空");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else if (!checkType(amount)) {

			str.append("转入活期金额为数字");
			Tools.ShowToastCommon(this, str.toString(), 1);
		} else {
			// str is still empty in this branch, so the request is always sent once both checks
			// pass.
			if ("".equals(str.toString())) {

				insertAccountToDeathDate();// 活期转入
			} else {

				Tools.ShowToastCommon(this, str.toString(), 1);
			}
		}

		// The caller ignores the result, which is always the empty string.
		return "";
	}

	/**
	 * 检查类型是否为数字
	 * 
	 * @param str
	 *            需要验证的字符串
	 * @return
	 */
	private boolean checkType(String str) {

		boolean flag = false;
		flag = Tools.checkType(str);

		return flag;
	}

	@Override
	public void onClick(View v) {
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.with_drawals_submit_btn: // 提交活期转入
				check();
				break;
			case R.id.top_layout_left:

				goBack();
				break;
			case R.id.btn_iv_text:

				// Sets to_demand_date_flag to 1 on the application before opening the detail
				// screen.
				mApplication.setTo_demand_date_flag(1);
				Tools.JumpToNextActivity(instance, AmountDetailActivity.class);
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a held back key returns to AmountManageActivity; the event is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			goBack();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {

		Tools.JumpToNextActivity(instance, AmountManageActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * 提交活期转入申请
	 */
	private void insertAccountToDeathDate() {
		AsyncHttpClient client = new AsyncHttpClient();

		JSONObject params = new JSONObject();

		try {

			String userId = SharedPreference.getString(getApplicationContext(), "userId");
			// Without a stored userId nothing is posted and the progress dialog never appears.
			if (userId != null) {

				params.put("userId", userId);
				// The entered amount is sent under the frozenMoney key.
				params.put("frozenMoney", amount);

				String url = "http://api.example:8088/jlwApi/tdd_member/transformationCurrentsqm.html?key=" + Tools.unicodeStr(params.toString());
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

					Tools.ShowToastCommon(AmountToDemandActivity.this.instance, getResources().getString(R.string.data_null_text), 2);
				} else {

					// On "Y" the user is taken to the detail screen; any other rtnType shows the
					// server's rtnMsg.
					if ("Y".equals(jobj.optString("rtnType"))) {

						Tools.JumpToNextActivity(AmountToDemandActivity.this, AmountDetailActivity.class);
					} else {

						Tools.ShowToastCommon(AmountToDemandActivity.this.instance, jobj.optString("rtnMsg"), 2);
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {

			super.onFailure(error, content);
			// A failed request shows the timeout message and leaves the input in place for another
			// try.
			Tools.ShowToastCommon(AmountToDemandActivity.this.instance, getResources().getString(R.string.network_timeout_back), 2);
		}

	}

}
