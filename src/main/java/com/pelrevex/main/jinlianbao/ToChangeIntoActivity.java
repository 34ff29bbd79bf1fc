/*
 * Lets the user enter an amount to transfer in, showing the total and account balances passed in
 * the launching intent. The transfer button validates the amount, and an amount accepted by
 * Tools.checkType is posted with the stored user id to the turnInMoney endpoint. On a "Y" reply,
 * landHandler opens JlbBillLogListActivity on type "1" and finishes this screen; other replies
 * show the server's rtnMsg. The header's left area and the back key both go to JinLianBaoActivity.
 */
package com.pelrevex.main.jinlianbao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ToChangeIntoActivity extends BasicActivity {

    /*
     * 控件属性声明
     */
    private RelativeLayout top_layout_left = null ;//headerView 左侧layout
    private TextView top_title_text = null;//标题
    private Button btn_zhuanru = null;//转入
    private TextView tv_total_num = null;//总资产
    private TextView to_account_money = null;//账户余额
    private EditText to_change_into_money = null;//转入金额
    private String totalMoney = "";//总金额
    private String accaountMoney = "";//账户余额
    private String toMoney = "";//转入金额
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tochange_into);
        	findViewById();
        	init();
    }
    
    /**
     * FindViewById
     */
    private void findViewById(){
    	top_layout_left = (RelativeLayout)findViewById(R.id.top_layout_left);
    	top_layout_left.setOnClickListener(this);
    	top_title_text = (TextView) findViewById(R.id.title_text);
    	btn_zhuanru = (Button) findViewById(R.id.btn_zhuanru);
    	btn_zhuanru.setOnClickListener(this);
    	tv_total_num = (TextView) findViewById(R.id.tv_total_num);
    	to_account_money = (TextView) findViewById(R.id.to_account_money);
    	to_change_into_money = (EditText) findViewById(R.id.to_change_into_money);
    }

    /**
     * init params
     */
    private void init(){
    	top_title_text.setText("转入金联宝");
    	
		// Extras are shown exactly as passed; a missing extra leaves the field set to null.
		totalMoney=getIntent().getStringExtra("totalMoney");
		accaountMoney=getIntent().getStringExtra("accountMoney");
		tv_total_num.setText(totalMoney);
		to_account_money.setText(accaountMoney);
    }

    @Override
    public void onClick(View view) {
        // The superclass sees the click before this switch runs.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_layout_left:
                goBack();
                break;
            case R.id.btn_zhuanru:
            	checkMoney();
                break;
            default:
                break;
        }
    }
    
    /**
     * Empty input and input rejected by Tools.checkType each show a toast; any other input sends
     * the transfer request. The return value is always "".
     */
    private String checkMoney(){
    	toMoney = to_change_into_money.getText().toString().trim();
    	StringBuffer str = new StringBuffer();
    	if(TextUtils.isEmpty(toMoney))
		{
			str.append("转入金额不可以为空");
			Tools.ShowToastCommon(ToChangeIntoActivity.this, str.toString(), 1);
		}else if(!checkType()){
			str.append("转入金额输入格式不正确");
			Tools.ShowToastCommon(ToChangeIntoActivity.this, str.toString(), 1); 
		}else if("".equals(str.toString())){
			insertAccountToDeathDate();
		}else{
			Tools.ShowToastCommon(ToChangeIntoActivity.this, str.toString(), 1);
		}
    	
    	return "";
    }
    
    private boolean checkType() {
		boolean flag = false;
		if (Tools.checkType(toMoney)) {
			flag = true;
		}
		return flag;
	}
    
    /**
     * 转入金联宝
     */
    private void insertAccountToDeathDate() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			String userId = SharedPreference.getString(getApplicationContext(), "userId");
			// Without a stored user id, no request is sent and no message is shown.
			if (userId != null) {
				params.put("userid", userId);
				// The amount is sent as the trimmed text exactly as typed.
				params.put("jinlianmoney", toMoney);

				@SuppressWarnings("static-access")
				String url = UrlApplication.getHttpUrl("jlb_capital/turnInMoney.html?key=")
						+ tools.unicodeStr(params.toString());
				client.post(url, new landHandler());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			params = null;
			client = null;
			System.gc();
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 处理返回事件
	 */
	private void goBack(){
		Tools.JumpToNextActivity(ToChangeIntoActivity.this, JinLianBaoActivity.class);
		overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);	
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
				// tools.dealData turns the reply into a JSON object; null leads to the no-data
				// toast.
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					Tools.ShowToastCommon(instance, ToChangeIntoActivity.this
							.getResources().getString(R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						// Opens the bill log on type "1", the first tab, then finishes so back
						// does not return to this form.
						Intent intent01 = new Intent(ToChangeIntoActivity.this, JlbBillLogListActivity.class);
						intent01.putExtra("status_id", "1");
						ToChangeIntoActivity.this.startActivity(intent01);
						ToChangeIntoActivity.this.finish();
					} else {
						Tools.ShowToastCommon(instance,
								jobj.optString("rtnMsg"), 2);
					}

				}
			} catch (Exception e) {
				// Any exception while handling the reply is only printed.
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed request shows the timeout toast and leaves the entered amount in place.
			Tools.ShowToastCommon(instance, ToChangeIntoActivity.this.getResources()
					.getString(R.string.network_timeout_back),
					2);
		}
	}
}
