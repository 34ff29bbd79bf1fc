/*
 * Lets the user buy one financial product: it loads the product's details, takes an amount and
 * confirms the purchase. onCreate reads the product id from the financialProId intent extra and
 * requests the details. The handler then copies the name, term, rate and minimum amount into the
 * FinanceBean and the views. On confirm, three checks run in order, and the amount stored by
 * checkoutMoney is sent with the user id and product id; buyHandler closes the screen on success.
 * An input filter and a text watcher shape the amount as it is typed.
 */
package com.pelrevex.main.jinlianbao;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.jinlianbao.bean.FinanceBean;
import com.pelrevex.main.jinlianbao.protocol.JLBCommProtocol;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.ToastUtil;

public class JLBBuyingActivity extends BasicActivity {
	private JLBCommProtocol protocol = new JLBCommProtocol();

	private TextView tvFinanceName;
	private TextView tvFinanceLimitTime;
	private TextView tvFinanceRate;
	private TextView tvFinanceLastTime;
	private TextView tvFinanceInfo;
	private TextView tvFinanceOrg;
	private TextView tvFinancePay;
	private EditText edFinanceMiAmount;
	private Button btnConfirm;
	private View layoutAgreement;
	private CheckBox checkBox;

	private FinanceBean finance;
	private final String testFinancialId = "4";
	/**
	 * Starts as the fixed id, but onCreate replaces it with the intent extra before any request is
	 * made.
	 */
	private String financeProId = testFinancialId;
	private final static int DECIMAL_DIGITS = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jlb_buying);
		initView();
		financeProId = getIntent().getStringExtra("financialProId");
		protocol.getFinancialDetail(financeProId, handler);
		finance = new FinanceBean();
	}

	@Override
	public void initView() {
		super.initView();
		title_text.setText("买入");


		tvFinanceName = (TextView) findViewById(R.id.jlb_text_finance_name);
		tvFinanceLimitTime = (TextView) findViewById(R.id.jlb_text_limit_time);
		tvFinanceRate = (TextView) findViewById(R.id.jlb_text_return_rate);
		tvFinanceLastTime = (TextView) findViewById(R.id.jlb_buy_text_last_date);
		tvFinanceInfo = (TextView) findViewById(R.id.jlb_buy_text_desc_info);
		tvFinanceOrg = (TextView) findViewById(R.id.jlb_buy_text_finance_org);
		tvFinancePay = (TextView) findViewById(R.id.jlb_buy_text_payment_method);
		edFinanceMiAmount = (EditText) findViewById(R.id.jlb_buy_edit_money);

		checkBox = (CheckBox) findViewById(R.id.jlb_bug_checkbox);
		edFinanceMiAmount.addTextChangedListener(mTextWatcher);
		edFinanceMiAmount.setFilters(new InputFilter[] { lengthfilter });
		layoutAgreement = findViewById(R.id.jlb_bug_layout_agreement);
		layoutAgreement.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.jlb_buy_btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String userId;
		switch (v.getId()) {
		case R.id.jlb_buy_btn_confirm:
			// Both checks must pass; checkoutMoney stores the parsed amount in money, which
			// insertOrderInfo then sends. The agreement checkbox must also be ticked.
			if(checkoutMoneyInput()&&checkoutMoney()&&checkoutAgreement()){
				userId = SharedPreference.getString(getApplicationContext(), "userId");
				protocol.insertOrderInfo(userId, financeProId, money, buyHandler);
			}
			break;
		case R.id.jlb_bug_layout_agreement:
			// The whole agreement row toggles the box, so a tap on its text also ticks or unticks
			// it.
			checkBox.toggle();
			break;
		}
	}
	
	// 控制输入框小数点后两位
	InputFilter lengthfilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null keeps the typed source as it is; a non-null result replaces it with
			// the source shortened by result characters. The current text is split on the pattern
			// "//.", and only a second piece is weighed against DECIMAL_DIGITS: a piece of three
			// characters gives result 2, which cuts two characters from the typed text.
			CharSequence sCharacter = null;
			if (!"".equals(source.toString())) {
				String[] sArry = dest.toString().split("//.");
				if (sArry.length > 1) { // 有小数点了
					String num = sArry[1];
					int result = num.length() + 1 - DECIMAL_DIGITS; // 处理小数位数
					if (result > 0) {
						sCharacter = source.subSequence(start, end - result); // 更新可输入字符
					}
				}
			}
			return sCharacter;
		}
	};
	
	TextWatcher mTextWatcher =  new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// More than two digits after the point are cut back to two: for 12.345 the point is at
			// index 2 and 6 - 1 - 2 = 3, so the text becomes 12.34. setText fires this method
			// again, but the shortened text passes every check, so the calls stop.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					edFinanceMiAmount.setText(s);
					edFinanceMiAmount.setSelection(s.length());
				}
			}
			// A lone point becomes "0." with the cursor placed after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				edFinanceMiAmount.setText(s);
				edFinanceMiAmount.setSelection(2);
			}

			// A leading zero followed by anything other than a point is reduced to just 0, so 05
			// becomes 0.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					edFinanceMiAmount.setText(s.subSequence(0, 1));
					edFinanceMiAmount.setSelection(1);
					return;
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * The response's value field holds a JSON string of an array whose first object has rtnType
	 * and result. The bean and the views are written on the UI thread; an N rtnType only logs, and
	 * a parse failure leaves the screen as initView built it.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			Log.i("FinancialDetail", "content = " + content);
			try {
				content = JSONObject.parseObject(content).getString("value");
				JSONArray jsonArray = JSONArray.parseArray(content);
				JSONObject result = jsonArray.getJSONObject(0);
				final JSONObject item = result.getJSONObject("result");
				if(result.getString("rtnType").equals("N")){
					Log.e("detail", "error");
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							finance.finProName = item.getString("finProName");
							finance.limitTime = item.getString("timeLimit");
							finance.fromReturnRate = item.getFloat("fromReturnRate");
							finance.miAmount = item.getFloat("miAmount");
							
							title_text.setText(finance.finProName);
							tvFinanceName.setText("理财产品");
							tvFinanceLimitTime.setText(item.getString("timeLimit") + "天");
							tvFinanceRate.setText(String.format("%.2f", item.getFloat("fromReturnRate")) + "%");
							// The hint shows the integer value of miAmount, while checkoutMoney
							// compares against the float, so a fractional minimum appears
							// truncated here.
							edFinanceMiAmount.setHint(item.getIntValue("miAmount") + "元起");
							String info = item.getString("proExplain");
							if (info != null) {
								tvFinanceInfo.setText(info);
							}
							String time = item.getString("endTime");
							if (time != null) {
								// endTime is cut to its first ten characters, a year-month-day
								// string, and shown with 年 and 月 only when splitting on "-" gives
								// exactly three parts.
								time = time.substring(0, "2016-01-01".length());
								String value[] = time.split("-");
								if(value.length == 3)
									tvFinanceLastTime.setText(value[0]+"年"+value[1]+"月"+value[2]);
							}
							tvFinanceOrg.setText(R.string.jlb_buy_default_org);
							tvFinancePay.setText(R.string.jlb_buy_default_payment);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("FinancialDetail", "parseError:" + e.getMessage());
			}

		}
		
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
		public void onFailure(Throwable error) {}

	};

	/**
	 * Written only by checkoutMoney after it accepts an amount; its local money variable shadows
	 * this field, hence this.money there.
	 */
	private float money;
	/**
	 * An N rtnType shows the server's rtnMsg. Any other value counts as success: it sets
	 * refreshData to true in shared preferences and closes the screen. Content that cannot be
	 * parsed shows a generic error toast.
	 */
	AsyncHttpResponseHandler buyHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				content = JSONObject.parseObject(content).getString("value");
				JSONArray jsonArray = JSONArray.parseArray(content);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if(jsonObject.getString("rtnType").equals("N")){
					ToastUtil.show(JLBBuyingActivity.this, jsonObject.getString("rtnMsg"));
				}else{
					ToastUtil.show(JLBBuyingActivity.this, "购买成功！");
					SharedPreference.saveToSP(JLBBuyingActivity.this, "refreshData", true);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("FinancialDetail", "parseError:" + e.getMessage());
				ToastUtil.show(JLBBuyingActivity.this, "数据有问题");
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	};
	
	/**
	 * Runs first, so empty input gets its own message instead of checkoutMoney's parse error.
	 */
	private boolean checkoutMoneyInput(){
		boolean can = true;
		if(edFinanceMiAmount.getText().toString().trim().isEmpty()){
			can = false;
			ToastUtil.show(this, "请输入购买金额");
		}
		return can;
	}
	
	/**
	 * Parses the text with Double.parseDouble and narrows it to float; unparseable text shows a
	 * toast and fails. With a minimum of 100, an input of 50 shows the message ending in 100.0,
	 * the form a float takes when joined to a string.
	 */
	private boolean checkoutMoney(){
		boolean can = false;
		String moneyString = edFinanceMiAmount.getText().toString().trim();
		double parsed;
		try {
			parsed = Double.parseDouble(edFinanceMiAmount.getText().toString().trim());
		} catch (Exception e) {
			ToastUtil.show(this, "输入有误");
			return can;
		}
		float money = (float) parsed;
		
		if(money<=0){
			ToastUtil.show(this, "亲，起购金额不能小于0");
		}else if(money < finance.miAmount){
			ToastUtil.show(this, "亲，起购金额不能小于"+finance.miAmount);
		}else{
			this.money = money;
			can = true;
		}
		
		return can;
	}
	
	/**
	 * Called last, so the agreement toast appears only once the amount is valid.
	 */
	private boolean checkoutAgreement(){
		boolean can = true;
		if(!checkBox.isChecked()){
			can = false;
			ToastUtil.show(this, "请先同意协议");
		}
		return can;
	}
}
