/*
 * Drives the account home screen: yesterday's and historical earnings, the current balance and
 * assets, plus the rate and term of one featured product. On creation it binds views, then sends
 * two POST requests whose parameters are JSON appended to the URL: the user-income query handled
 * by landHandler and the product query handled by getUserHoldOrderlandHandler. landHandler fills
 * the balance views and caches wangzhanMoney in preferences. The product handler shows the first
 * product and stores its id for the buy button. onResume repeats the income query when the
 * "refreshData" flag is set, and initData clears that flag each time it runs. onClick routes to
 * the transfer, bill, list, asset and buy screens, passing the amounts currently shown as extras.
 */
package com.pelrevex.main.jinlianbao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.UrlApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JinLianBaoActivity extends BasicActivity {

	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private RelativeLayout top_layout_right = null;
	private ImageView btn_iv_text = null;
	private Button btn_enter = null;// 转入
	private Button btn_go = null;// 转出
	private TextView tv_earnings = null;// 昨日收益
	private TextView tv_history = null;// 历史收益
	private TextView tv_money = null;// 可用余额
	private TextView tv_more;// 理财产品列表
	private TextView tv_property = null;
	private TextView jlb_rate;
	private Button btn_buy;
	/**
	 * Set only by getUserHoldOrderlandHandler; until that reply arrives it is null, and btn_buy
	 * passes whatever it holds.
	 */
	private String financeId;
	private TextView jlb_day_num;

	private View layoutAsset;
	private View layoutAvailable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jlb_manage);
		findViewById();
		init();
	}

	/**
	 * This no-argument method only overloads the name; the calls inside take an id and resolve to
	 * the framework's findViewById(int).
	 */
	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		// The activity itself is the listener for every registered view; onClick tells them apart
		// by id.
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) findViewById(R.id.title_text);
		top_layout_right = (RelativeLayout) findViewById(R.id.top_layout_right);
		top_layout_right.setOnClickListener(this);

		btn_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		btn_iv_text.setVisibility(View.VISIBLE);
		btn_iv_text.setBackgroundResource(R.drawable.ic_user_amou_right);

		tv_earnings = (TextView) this.findViewById(R.id.tv_earnings);
		tv_history = (TextView) this.findViewById(R.id.tv_history);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		tv_property = (TextView) this.findViewById(R.id.tv_property);
		// 转入
		btn_enter = (Button) this.findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(this);
		// 转出
		btn_go = (Button) this.findViewById(R.id.btn_go);
		btn_go.setOnClickListener(this);
		// 更多
		tv_more = (TextView) this.findViewById(R.id.tv_more);

		// tv_money and layoutAvailable have no case in the switch, so only super.onClick reacts to
		// them.
		tv_money.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		
		layoutAsset=findViewById(R.id.layout_all_asset);
		layoutAvailable=findViewById(R.id.layout_available_asset);
		
		layoutAsset.setOnClickListener(this);
		layoutAvailable.setOnClickListener(this);
		jlb_rate=(TextView)findViewById(R.id.jlb_rate);
		jlb_day_num=(TextView)findViewById(R.id.jlb_day_num);
		btn_buy=(Button)findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		
	}

	private void init() {
		top_title_text.setText("金联宝");
		initData();
		getAllFinancialProducts();

	}

	private void initData() { // 查询用户收益
		// Clearing the flag before querying means onResume repeats the query only if something
		// sets it true again after this point.
		SharedPreference.saveToSP(this, "refreshData", false);
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			String userId = SharedPreference.getString(getApplicationContext(), "userId");
			String pageStart = SharedPreference.getString(getApplicationContext(), "pageStart");
			String pageSize = SharedPreference.getString(getApplicationContext(), "pageSize");
			// With no stored user id no request is sent and the views keep their layout text.
			if (userId != null) {
				params.put("userId", userId);
				// Page values are fixed strings, not the preference values read above.
				params.put("pageStart", "0");
				params.put("pageSize", "20");
				String url = UrlApplication.getHttpUrl("jlb_order/getUserIncomes.html?key=");
				// The parameter JSON goes through tools.unicodeStr and is appended after key=.
				url += tools.unicodeStr(params.toString());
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
		boolean refresh = SharedPreference.getBoolean(this, "refreshData");
		if (refresh) {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both amounts come from the views at click time, so before the income reply arrives they
		// carry the layout's default text.
		String totalMoney = tv_money.getText().toString().trim();
		String totalLicaiMoney = tv_property.getText().toString().trim();
		switch (v.getId()) {
		case R.id.top_layout_left:
			goBack();
			break;
		case R.id.top_layout_right:
			// 右上角图标作为查看账单的入口
			Intent intentRight = new Intent(JinLianBaoActivity.this, JlbBillLogListActivity.class);
			intentRight.putExtra("totalMoney", totalMoney);
			intentRight.putExtra("accountMoney", totalLicaiMoney);
			intentRight.putExtra("status_id", "1");
			startActivity(intentRight);
			// The bill and transfer screens replace this one via finish(); the list, asset and buy
			// screens leave it on the stack, so returning to it runs onResume.
			finish();
			break;
		case R.id.btn_enter:
			Intent intent = new Intent(JinLianBaoActivity.this, ToChangeIntoActivity.class);
			intent.putExtra("totalMoney", totalMoney);
			// The account balance for transfer-in comes from the wangzhanMoney preference cached
			// by landHandler, not from a view.
			String accountMoney = SharedPreference.getString(JinLianBaoActivity.this, "wangzhanMoney");
			intent.putExtra("accountMoney", accountMoney);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_go:
			Intent intent2 = new Intent(JinLianBaoActivity.this, TurnOutActivity.class);
			intent2.putExtra("totalMoney", totalMoney);
			intent2.putExtra("licaiMoney", totalLicaiMoney);
			startActivity(intent2);
			finish();
			break;
		case R.id.tv_more:
			Intent intentMore = new Intent(JinLianBaoActivity.this, JLBFinancialListActivity.class);
			startActivity(intentMore);
			break;
		case R.id.layout_all_asset:
			Intent intentAllAsset_ = new Intent(JinLianBaoActivity.this, JLBAssetActivity.class);
			startActivity(intentAllAsset_);
			break;
		case R.id.btn_buy:
			Intent buyIntent = new Intent(JinLianBaoActivity.this, JLBBuyingActivity.class);
			buyIntent.putExtra("financialProId", financeId);
			startActivity(buyIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down event of a back press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击返回
	 */
	private void goBack() {
		if (mApplication.getMenu_index() == 0) {
			mApplication.setMenu_index(0);
		} else if (mApplication.getMenu_index() == 3) {
			mApplication.setMenu_index(3);
		}
		// Returns to MainActivity, sliding the screen out to the right.
		tools.JumpToNextActivity(this, MainActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/*
	 * 用户收益查询回调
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
				// Expected reply: an object whose "value" field is a JSON array string; its first
				// element's "result" object holds the amount fields.
				JSONObject dataObject = new JSONObject(content);
				// optString gives an empty string when "value" is missing, and new JSONArray on it
				// throws, which the catch below logs.
				String result = dataObject.optString("value");
				if (dataObject == null) {
					tools.ShowToastCommon(instance, JinLianBaoActivity.this.getResources().getString(R.string.data_null_text), 2);
					return;
				} else {
					JSONArray array = new JSONArray(result);
					JSONObject jsonObject = array.getJSONObject(0);
					JSONObject object = jsonObject.getJSONObject("result");

					// optDouble yields NaN for a missing or non-numeric field, and such a value
					// would then show as "NaN".
					double wangzhanMoney = object.optDouble("wangzhanMoney");// 账户余额

					double yesterDayHuoqi = object.optDouble("yesterDayHuoqi");// 昨日收益活期
					String yerstodayLicai = object.optString("yerstodayLicai");// 昨日收益理财
					double hisLicai = object.optDouble("hisLicai");// 历史收益理财
					String huoqi = object.optString("huoqi");// 活期资产
					double hisHuoqi = object.optDouble("hisHuoqi");// 历史收益活期

					double licai = object.optDouble("licai");
					// Stored as the raw string so btn_enter can forward it unchanged.
					SharedPreference.saveToSP(JinLianBaoActivity.this, "wangzhanMoney", object.optString("wangzhanMoney"));
					// Doubles are turned into text by string concatenation, e.g. 12.5 shows as
					// "12.5".
					tv_earnings.setText(yesterDayHuoqi + "");
					tv_history.setText(hisHuoqi + "");
					tv_money.setText(huoqi + "");
					tv_property.setText(licai + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A network failure only shows the timeout toast; the views are left as they were.
			tools.ShowToastCommon(instance, JinLianBaoActivity.this.getResources().getString(R.string.network_timeout_back), 2);
		}

	}

	class getUserHoldOrderlandHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			JinLianBaoActivity.this.dialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			JinLianBaoActivity.this.dialog.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// A null from tools.dealData means no usable data and shows the empty-data toast.
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(instance, JinLianBaoActivity.this.getResources().getString(R.string.data_null_text), 2);
				} else {
					// Only rtnType "Y" counts as success here; any other value shows the failure
					// toast.
					if ("Y".equals(jobj.optString("rtnType"))) { // 获取数据成功
						String result = jobj.optString("result");
						// "result" is itself a JSON array string, and only its first product is
						// shown and made buyable.
						JSONObject item = new JSONArray(result).getJSONObject(0);
						
						String thatTimeRate = item.optString("thatTimeRate");
						String fromReturnRate = item.optString("fromReturnRate");
						String day = item.optString("timeLimit");
						
						financeId=item.optString("financialProId");
						Log.i("financeId", "financeId = "+financeId);
						
						jlb_rate.setText(fromReturnRate);
						// The term gets a prefix and a day suffix, e.g. timeLimit "90" shows as
						// "期限90天".
						jlb_day_num.setText("期限"+day+"天");

					} else {
						tools.ShowToastCommon(instance, "获取数据失败", 2);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(instance, JinLianBaoActivity.this.getResources().getString(R.string.network_timeout_back), 2);
		}

	}

	private void getAllFinancialProducts() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			String userId = SharedPreference.getString(getApplicationContext(), "userId");
			if (userId != null) {
				// This request sends the user id under the lowercase key userid, unlike the income
				// query's userId.
				params.put("userid", userId);
				params.put("pageStart", "0");
				params.put("pageSize", "20");
				String url = UrlApplication.getHttpUrl("jlb_order/getAllFinancialProducts.html?key=");
				url += tools.unicodeStr(params.toString());
				client.post(url, new getUserHoldOrderlandHandler());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

}
