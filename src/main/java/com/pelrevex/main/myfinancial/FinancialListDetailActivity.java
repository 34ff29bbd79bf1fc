/*
 * Shows the details of one financial product taken from the map that the list screen passes as
 * "financialDetails". onResume reads that map again each time, and initData fills the text views
 * from it. Amounts are rounded to two decimals and shown with digit grouping, the product id is
 * saved to shared preferences, and the buy button is disabled unless cpstatus is "1". Clicks open
 * the project details or run the adapter's buy flow on this single product. The back key goes to
 * FinancialTabActivity. getData and getFinancialList fetch a wallet list page and fill the same
 * views from its first product.
 */
package com.pelrevex.main.myfinancial;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.ProjectDetailsActivity;
import com.pelrevex.main.adapter.FinancialListAdapter;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.myfinancial.http.MyWalletHttpHandler;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财产品明细
 */
public class FinancialListDetailActivity extends BasicActivity {
	private TextView profitTv,startMoneyTv,startRateTv,investmentTv;
	private Button buyBtn;
	private TextView timeTv,projectAmoutTv;
	private RelativeLayout projectDetailLayout;
	/**
	 * These fields start as "" and are replaced by the map values in initData. They keep their
	 * defaults when no map arrives.
	 */
	private String moneyflowName = "";
	private String moneyflowNum = "";
	private String moneyflowStatrttime = "";
	private String moneyflowMinamount = "";
	private String moneyflowZamount = "";
	private String moneyflowReturnrate = "";
	private String syamount = "";
	private String jcTime = "";
	private String ygbMoneyflowId = "";
	/**
	 * Stays null when no map is received, and initData treats null as "not buyable".
	 */
	private String cpstatus;
	
	private TextView rightText;
	Date date=new Date();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_list_item);
		initView();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate, so the views are filled again from the intent
		// each time the screen returns to the front.
		this.financialDetailMap = (HashMap<String, Object>) getIntent().getSerializableExtra("financialDetails");
		initData();
	}
	
	@Override
	public void initView() {
		super.initView();
		title_text.setText("富余宝");
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		
		profitTv = (TextView) findViewById(R.id.annual_earnings);
		startMoneyTv = (TextView) findViewById(R.id.money_investment);
		timeTv = (TextView) findViewById(R.id.day_num);
		projectAmoutTv = (TextView) findViewById(R.id.project_amout);
		investmentTv = (TextView) findViewById(R.id.surplus_investment);
		startRateTv = (TextView) findViewById(R.id.start_date);
		buyBtn  = (Button) findViewById(R.id.financial_now_buy_btn);
		buyBtn.setOnClickListener(this);
		
		projectDetailLayout = (RelativeLayout) findViewById(R.id.surplus_investment_layout);
		projectDetailLayout.setOnClickListener(this);
	}
	
	private void initData() {
		// A missing or empty map leaves every view unfilled. cpstatus then stays null, so the buy
		// button below is still disabled.
		if(financialDetailMap!=null&&financialDetailMap.size()>0){
			moneyflowName=(String) financialDetailMap.get("moneyflowName");
			moneyflowNum=(String) financialDetailMap.get("moneyflowNum");
			moneyflowStatrttime =(String) financialDetailMap.get("moneyflowStatrttime");
			moneyflowMinamount =(String) financialDetailMap.get("moneyflowMinamount");
			moneyflowZamount =(String) financialDetailMap.get("moneyflowZamount");
			moneyflowReturnrate =(String) financialDetailMap.get("moneyflowReturnrate");
			syamount =(String) financialDetailMap.get("syamount");
			jcTime =(String) financialDetailMap.get("jcTime");
			ygbMoneyflowId =(String) financialDetailMap.get("ygbMoneyflowId");
			cpstatus=(String) financialDetailMap.get("cpstatus");
			// Stores the product id under the key "ygb_moneyflow_id" so it can be read later from
			// shared preferences.
			SharedPreference.saveToSP(FinancialListDetailActivity.this, "ygb_moneyflow_id", ygbMoneyflowId);
			
			profitTv.setText(moneyflowReturnrate);
			// An empty minimum amount is shown as "0.00元起投".
			startMoneyTv.setText((!"".equals(moneyflowMinamount)?moneyflowMinamount:"0.00")+"元起投");
			
			startRateTv.setVisibility(View.GONE);

			NumberFormat nf = new DecimalFormat( "#,##0.00" );
			// A value that contains a decimal point is shown with grouping and two decimals, so
			// "12345.6" becomes "12,345.60元". Without a point it has no decimals, so "12345"
			// becomes "12,345元". Text that is not a number makes parseDouble throw
			// NumberFormatException, and nothing in this method catches it.
			if(!"".equals(syamount)&&syamount.contains(".")){
				investmentTv.setText( nf.format(getTotalPrice(Double.parseDouble(syamount.toString())))+"元");
			}else if(!"".equals(syamount)){
				investmentTv.setText( new DecimalFormat("#,##0").format(getTotalPrice(Double.parseDouble(syamount.toString())))+"元");
			}else{
				investmentTv.setText("0.00元");
			}
			// An empty period is shown as 0 days.
			timeTv.setText("投资期限"+((!"".equals(jcTime))?jcTime:"0")+"天");
				
			// The total amount follows the same three formatting cases as the remaining amount
			// above.
			if(!"".equals(moneyflowZamount)&&moneyflowZamount.contains(".")){
				projectAmoutTv.setText(nf.format(getTotalPrice(Double.parseDouble(moneyflowZamount)))+"元");
			}else if(!"".equals(moneyflowZamount)){
				projectAmoutTv.setText(new DecimalFormat("#,##0").format(getTotalPrice(Double.parseDouble(moneyflowZamount)))+"元");
			}else{
				projectAmoutTv.setText("0.00元");
			}
		}
		// Only the exact string "1" leaves the buy button enabled. Any other status, or null,
		// disables the button and relabels it.
		if(cpstatus==null||!cpstatus.equals("1")){
			buyBtn.setEnabled(false);
			buyBtn.setText("还款中");
		}
	}

	/**
	 * new BigDecimal(double) takes the exact binary value of the double, which is then rounded
	 * half-up to two places. For example, 1.005 is stored as slightly less than 1.005, so it
	 * rounds to 1.0, while 2.5 stays 2.5.
	 */
	private double getTotalPrice(double sellingPrice) {
		double price = 0.0;
		BigDecimal bigDecimal = new BigDecimal(sellingPrice);
		price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return price;
	}
	
	/**
	 * 按键控制
	 * */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.surplus_investment_layout:
			// The project details screen gets only the product id.
			Intent intent = new Intent(FinancialListDetailActivity.this,ProjectDetailsActivity.class);
			intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.financial_now_buy_btn:
			// 与列表的立即购买相同：实名认证、绑卡后带着银行卡进入购买界面
			List<HashMap<String, Object>> product = new ArrayList<HashMap<String, Object>>();
			// The map is put into a one-element list so that buy(0) on a new adapter acts on
			// exactly this product.
			product.add(financialDetailMap);
			new FinancialListAdapter(this, product).buy(0);
			break;
		default:
			break;
		}
	}
	
	/**获取数据*/
	private void getData(){
		// Sends the same request parameters as the list screen: page, page size and product type
		// "2".
		HashMap<String,Object> param = new HashMap<String, Object>();
		param.put("pageStart", 	pageStart);
		param.put("pageSize", 	pageSize);
		param.put("cp_type", "2");
		MyWalletHttpHandler.getInstance().getWalletInfoList(param, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// Null data or a non-"Y" rtnType shows a toast and changes no views;
					// exceptions are only printed.
					JSONObject jobj = tools.dealData(content);
					if(jobj == null){
						tools.ShowToastCommon(FinancialListDetailActivity.this,getResources().getString(R.string.data_null_text),2);
						return;
					}else{
						if("Y".equals(jobj.optString("rtnType"))){
							getFinancialList(jobj);
						}else{
							tools.ShowToastCommon(FinancialListDetailActivity.this, jobj.optString("rtnMsg"),2);
							return;
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dialog.cancel();
			}
		});
	}
	/**
	 * 获取理财列表
	 * @param jobj
	 * @throws JSONException
	 */
	public void getFinancialList(JSONObject jobj) throws JSONException{
		jobj.optInt("count");
		// Only the first product of the returned array is shown; an empty array changes nothing.
		JSONArray ja = new JSONArray(jobj.optString("result"));
		if(ja.length()>0){
			JSONObject jsonObject = (JSONObject)ja.get(0);
			//出借话述
			jsonObject.optString("moneyflow_introduce");
			jsonObject.optString("moneyflow_name");
			jsonObject.optString("moneyflow_num");
			//开始时间
			String moneyflow_statrttime=jsonObject.optString("moneyflow_statrttime");
			String moneyflow_minamount=jsonObject.optString("moneyflow_minamount");
			String moneyflow_zamount=jsonObject.optString("moneyflow_zamount");
			//投资周期
			jsonObject.optString("tz_cycle");
			//预计收益
			String moneyflow_returnrate=jsonObject.optString("moneyflow_returnrate");
			//剩余金额
			String syamount = jsonObject.optString("syamount");
			jsonObject.optString("jctime");
			jsonObject.optString("ygb_moneyflow_id");
			String cpstatus  = jsonObject.optString("cpstatus");
			profitTv.setText(moneyflow_returnrate);
			startMoneyTv.setText(((moneyflow_minamount!="")?moneyflow_minamount:"0.00")+"元起投");
			// The start date text is split at its dashes: for "yyyy-MM-dd", the part after the
			// first dash is "MM-dd". Its remaining dash becomes 月 and 日 is added, which gives
			// "MM月dd日".
			if(moneyflow_statrttime!=""){
				String sub;
				sub=moneyflow_statrttime.substring(moneyflow_statrttime.indexOf("-")+1).replaceFirst("-", "月")+"日";
				startRateTv.setText("今日购买,"+sub+"起息");
			}else{
				startRateTv.setText("");
			}

			investmentTv.setText(((syamount!="")?syamount:"0.00")+"元");
			// The period shown here comes from the jcTime field set in initData, not from this
			// response.
			timeTv.setText("投资期限"+((jcTime!="")?jcTime:"0")+"天");
			projectAmoutTv.setText(((moneyflow_zamount !="")?moneyflow_zamount:"0.00")+"元");
			
			// The same status rule as in initData: only "1" leaves the button enabled.
			if(cpstatus==null||!cpstatus.equals("1")){
				buyBtn.setEnabled(false);
				buyBtn.setText("回款中");
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens FinancialTabActivity and closes this screen; the event is
		// still passed on to super afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent = new Intent(FinancialListDetailActivity.this,FinancialTabActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
		}
		return super.onKeyDown(keyCode, event);
	}
}
