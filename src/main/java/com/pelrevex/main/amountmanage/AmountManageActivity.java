/*
 * Shows the signed-in user's fund summary and leads to the recharge, withdrawal, detail,
 * application-record and transfer screens. initData posts the stored userId to the server.
 * landHandler parses the reply into the four string fields and the four balance views, and also
 * copies the two formatted balances into Constants. onClick later reads those fields or the view
 * texts and passes them on as intent extras, so the buttons that forward balances depend on a
 * finished load. Back navigation always returns to MainActivity.
 */
package com.pelrevex.main.amountmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金管理
 */
public class AmountManageActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private RelativeLayout user_recharge_layout = null;// 用户充值
	private RelativeLayout user_withdrawals_layout = null;// 用户提现
	private RelativeLayout select_account_detail_layout = null;// 查询账目明细
	private RelativeLayout select_apply_layout = null;// 查询申请记录
	private RelativeLayout to_current_date_layout = null;// 死期转活期
	private RelativeLayout to_death_date_layout = null;// 活期转死期

	/**
	 * Views and raw server strings for the available balance, frozen balance, yesterday's profit
	 * and total profit. The strings stay empty until a successful response arrives.
	 */
	private TextView usermoneyTv, frozenmoneyTv, yesterdayProfitTv, zongProfitTv;
	private String usermoney = "";
	private String frozenmoney = "";
	private String yesterdayProfit = "";
	private String zongProfit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amount_manage);

		// Views must be bound before init sets the title and starts the request.
		findViewById();
		init();
	}

	/**
	 * 初始化布局.
	 */
	private void findViewById() {

		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);

		user_recharge_layout = (RelativeLayout) findViewById(R.id.user_recharge_layout);
		user_recharge_layout.setOnClickListener(this);

		user_withdrawals_layout = (RelativeLayout) findViewById(R.id.user_withdrawals_layout);
		user_withdrawals_layout.setOnClickListener(this);

		select_apply_layout = (RelativeLayout) findViewById(R.id.select_apply_layout);
		select_apply_layout.setOnClickListener(this);

		select_account_detail_layout = (RelativeLayout) findViewById(R.id.select_account_detail_layout);
		select_account_detail_layout.setOnClickListener(this);

		to_current_date_layout = (RelativeLayout) findViewById(R.id.to_current_date_layout);
		to_current_date_layout.setOnClickListener(this);

		to_death_date_layout = (RelativeLayout) findViewById(R.id.to_fix_date_layout);
		to_death_date_layout.setOnClickListener(this);

		usermoneyTv = (TextView) findViewById(R.id.current_balance);
		frozenmoneyTv = (TextView) findViewById(R.id.death_balance);
		yesterdayProfitTv = (TextView) findViewById(R.id.yesterday_earnings);
		zongProfitTv = (TextView) findViewById(R.id.accumulated_earnings);

	}

	private void init() {
		top_title_text.setText("资金管理");
		initData();
	}

	@Override
	public void onClick(View v) {
		// All buttons share one guard against rapid repeated taps, so a second tap inside its
		// window is ignored.
		if (!tools.isFastDoubleClick()) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.user_recharge_layout: // 用户充值

				// Recharge sets the application's password flag to 2, while the withdrawal and
				// transfer paths set it to 3.
				mApplication.setPassword_flag(2);
				intent = new Intent(this, UserRechargeActivity.class);
				Double money;
				// Sums the raw server strings: usermoney "100.5" and frozenmoney "20" give 120.5,
				// which is sent as "120.5". While either field is still empty, parsing throws and
				// the break leaves the user on this screen without navigating.
				try {
					money = Double.parseDouble(usermoney) + Double.parseDouble(frozenmoney);
				} catch (NumberFormatException e) {
					break;
				}
				intent.putExtra("usermoney", money+ "");
				startActivity(intent);
				finish();
				break;
			case R.id.user_withdrawals_layout: // 用户提现

				mApplication.setPassword_flag(3);
				// These paths read the view text rather than the raw fields. After a load the
				// extras therefore carry the formatted form, such as "￥12.35"; before a load they
				// carry whatever text the layout starts with.
				usermoney = usermoneyTv.getText().toString().trim();
				frozenmoney = frozenmoneyTv.getText().toString().trim();
				yesterdayProfit = yesterdayProfitTv.getText().toString().trim();
				zongProfit = zongProfitTv.getText().toString().trim();
				intent = new Intent(this, WithdrawalsActivity.class);
				intent.putExtra("userMoney", usermoney);
				intent.putExtra("frozenMoney", frozenmoney);
				startActivity(intent);
				finish();
				break;
			case R.id.select_account_detail_layout: // 查询账目明细

				Tools.JumpToNextActivityNot(this, AmountDetailActivity.class);
				break;
			case R.id.select_apply_layout: // 查询申请记录

				Tools.JumpToNextActivityNot(this, AmountApplyActivity.class);
				break;
			case R.id.to_current_date_layout: // 转活期

				mApplication.setPassword_flag(3);
				usermoney = usermoneyTv.getText().toString().trim();
				frozenmoney = frozenmoneyTv.getText().toString().trim();

				intent = new Intent(this, AmountToDemandActivity.class);
				intent.putExtra("userMoney", usermoney);
				intent.putExtra("frozenMoney", frozenmoney);
				startActivity(intent);
				finish();
				break;
			case R.id.to_fix_date_layout:// 转定期
				mApplication.setPassword_flag(3);
				usermoney = usermoneyTv.getText().toString().trim();
				frozenmoney = frozenmoneyTv.getText().toString().trim();

				intent = new Intent(this, AmountToFixDateActivity.class);
				intent.putExtra("userMoney", usermoney);
				intent.putExtra("frozenMoney", frozenmoney);
				startActivity(intent);
				finish();
				break;
			case R.id.top_layout_left:

				goBack();
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a held back key navigates to MainActivity, and the event is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			goBack();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		if (mApplication.getMenu_index() == 0) {
			mApplication.setMenu_index(0);
		} else if (mApplication.getMenu_index() == 3) {

			mApplication.setMenu_index(3);
		}
		Tools.JumpToNextActivity(this, MainActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();

		JSONObject params = new JSONObject();

		try {

			// Without a stored userId no request is sent, and the views keep their previous text.
			String userId = SharedPreference.getString(getApplicationContext(), "userId");
			if (userId != null) {

				params.put("userId", userId);

				// The userId JSON is passed through Tools.unicodeStr and sent as the key query
				// parameter of a POST.
				String url = "http://api.example:8088/jlwApi/tdd_memberblances/moneyManagement.html?key=" + Tools.unicodeStr(params.toString());
				client.post(url, new landHandler());
			}

		} catch (JSONException e) {

			e.printStackTrace();
		} finally {

			System.gc();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Handles the summary response. It shows the shared progress dialog while the request runs,
	 * fills the fields and views on success, and shows a toast when the body gives no data or the
	 * request fails.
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

				JSONObject dataObject = tools.dealData(content);

				// A null result from tools.dealData means the body held no usable data, so only a
				// toast is shown.
				if (dataObject == null) {

					Tools.ShowToastCommon(BasicActivity.instance, getResources().getString(R.string.data_null_text), 2);
				} else {

					// Any rtnType other than "Y" leaves the views unchanged and shows no message.
					if ("Y".equals(dataObject.optString("rtnType"))) {

						if (dataObject != null && dataObject.length() > 0) {

							usermoney = dataObject.optString("usermoney");
							frozenmoney = dataObject.optString("frozenmoney");
							yesterdayProfit = dataObject.optString("yesterdayProfit");
							zongProfit = dataObject.optString("zongProfit");

							// BigDecimal keeps the decimal strings exact. If a key is missing,
							// optString returns "" and the constructor throws. The catch below
							// then leaves the views untouched, although the fields already hold
							// the new strings.
							BigDecimal bg1 = new BigDecimal(usermoney);
							BigDecimal bg2 = new BigDecimal(frozenmoney);
							BigDecimal bg3 = new BigDecimal(yesterdayProfit);
							BigDecimal bg4 = new BigDecimal(zongProfit);

							// Rounds half up to two places, so "12.345" becomes 12.35 and is shown
							// as "￥12.35". The two balances are also stored in the static
							// Constants fields.
							Constants.usermoney = "￥" + bg1.setScale(2, BigDecimal.ROUND_HALF_UP);
							Constants.frozenmoney = "￥" + bg2.setScale(2, BigDecimal.ROUND_HALF_UP);
							usermoneyTv.setText("￥" + bg1.setScale(2, BigDecimal.ROUND_HALF_UP));
							frozenmoneyTv.setText("￥" + bg2.setScale(2, BigDecimal.ROUND_HALF_UP));
							// Profits use the same rounding but no currency sign.
							yesterdayProfitTv.setText("" + bg3.setScale(2, BigDecimal.ROUND_HALF_UP));
							zongProfitTv.setText("" + bg4.setScale(2, BigDecimal.ROUND_HALF_UP));
						}

					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {

			super.onFailure(error, content);
			// A failed request only shows a toast; the fields and views keep their earlier values.
			Tools.ShowToastCommon(BasicActivity.instance, getResources().getString(R.string.network_timeout_back), 2);
		}

	}
}
