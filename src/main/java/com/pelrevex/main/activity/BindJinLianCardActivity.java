/*
 * Collects a name, ID number, card number, amount and three passwords from a form, validates them,
 * and sends them as one JSON object to a card-activation endpoint. onCreate binds the views and
 * reads the stored userId. A tap on the bind button runs check(), which copies every field into
 * the str* members that onClick then reads to build the request. The reply goes to landHandler,
 * which toasts the server's message and closes the screen only on success. A network failure shows
 * a timeout toast and leaves the form open for another try.
 */
package com.pelrevex.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
 * 金联钱包绑定金联卡
 *
 */
public class BindJinLianCardActivity extends BasicActivity {

	private ImageView back_image;
	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	/**
	 * check() copies these inputs' text into the str* fields below, and the request is built from
	 * those copies.
	 */
	private EditText name,idNumber,cardNumber,cardAmount,firstActivePassword,payPassword,confirmPassword;
	private Button bindCard;
	private String strName,strIdNumber,strCardNumber,strCardAmount,strFirstActivePas,strPayPassword,strConfirmPassword;
	/**
	 * Reset to true at the start of every check(), so a failure from an earlier tap does not carry
	 * over.
	 */
	private boolean isCheck=true;
	private AsyncHttpClient client=new AsyncHttpClient();
	/**
	 * Read once in init() from shared preferences under "userId" and sent as the "userid" value.
	 */
	private String userId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_jinlian_card);
		findViewById();
		init();
	}

	private void findViewById(){
		back_image=(ImageView) findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);
		// The activity itself listens for clicks, and onClick tells the views apart by id.
		back_image.setOnClickListener(this);
		top_layout_left=(RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		name=(EditText) findViewById(R.id.bind_name);
		idNumber=(EditText) findViewById(R.id.bind_id_number);
		cardNumber=(EditText) findViewById(R.id.bind_card_number);
		cardAmount=(EditText) findViewById(R.id.bind_card_amount);
		firstActivePassword=(EditText) findViewById(R.id.bind_first_active_password);
		payPassword=(EditText) findViewById(R.id.bind_pay_password);
		confirmPassword=(EditText) findViewById(R.id.bind_confirm_password);
		bindCard=(Button) findViewById(R.id.bt_bind_card);
		bindCard.setOnClickListener(this);
		top_title_text=(TextView) findViewById(R.id.title_text);
	}

	private void init(){
		userId= SharedPreference.getString(BindJinLianCardActivity.this, "userId");
		top_title_text.setVisibility(View.VISIBLE);
		top_title_text.setText(getResources().getString(R.string.bind_title));
	}

	@Override
	public void onClick(View v) {
		// Drops a tap that tools judges too close to the previous one, so a double tap does not
		// send two activation requests.
		if(tools.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.bt_bind_card:
			// check() both validates the fields and fills the str* fields, so it must run before
			// the parameters below are read.
			if(check()){
				JSONObject params=new JSONObject();
				try {
					params.put("userid", userId);
					params.put("cardnumber", strCardNumber);
					params.put("sfz", strIdNumber);
					params.put("initpsd", strFirstActivePas);
					params.put("cardpaypsd", strPayPassword);
					params.put("cardmoney", strCardAmount);
					params.put("realname", "'"+strName+"'");
					// The whole JSON text goes through tools.unicodeStr and is sent as the single
					// "key" query parameter of a GET request; landHandler handles the reply.
					String url= "http://www.cardservice.example:8088/jlwApi/tdd_jlwcard/activateCard.html?key="+tools.unicodeStr(params.toString());
					client.get(url, new landHandler());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		}
	}

	class landHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// tools.dealData turns the raw body into a JSONObject; any exception lands in the
				// catch below and shows nothing to the user.
				JSONObject jobj=tools.dealData(content);
				// Only rtnType "Y" counts as success. Any other value, or a missing one (optString
				// gives ""), keeps the form open and shows rtnMsg with style 2.
				if("Y".equals(jobj.optString("rtnType"))){
					Tools.ShowToastCommon(BindJinLianCardActivity.this, jobj.optString("rtnMsg"), 0);
					finish();
				}else{
					Tools.ShowToastCommon(BindJinLianCardActivity.this, jobj.optString("rtnMsg"), 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
	}

	/**
	 * Checks run in a fixed order and stop at the first problem, showing one toast: empty fields
	 * first, then lengths, then the password match. Example: every field filled but card number
	 * "1234567" fails the length rule, since 7 < 8.
	 */
	private boolean check(){
		isCheck=true;
		strName=name.getText().toString();
		strIdNumber=idNumber.getText().toString();
		strCardNumber=cardNumber.getText().toString();
		strCardAmount=cardAmount.getText().toString();
		strFirstActivePas=firstActivePassword.getText().toString();
		strPayPassword=payPassword.getText().toString();
		strConfirmPassword=confirmPassword.getText().toString();
		if(TextUtils.isEmpty(strName)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_name_null), 1);
		}else if(TextUtils.isEmpty(strIdNumber)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_id_number_null), 1);
		}else if(TextUtils.isEmpty(strCardNumber)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_card_number), 1);
		}else if(TextUtils.isEmpty(strCardAmount)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_card_amount), 1);
		}else if(TextUtils.isEmpty(strFirstActivePas)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_first_active_password_null), 1);
		}else if(TextUtils.isEmpty(strPayPassword)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_pay_password_null), 1);
		}else if(TextUtils.isEmpty(strConfirmPassword)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_confirm_password_null), 1);
		}else if(strCardNumber.length()<8){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_card_number_error), 1);
		}else if(strFirstActivePas.length()<6){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_active_password_error), 1);
		}else if(!strPayPassword.equals(strConfirmPassword)){
			isCheck=false;
			Tools.ShowToastCommon(BindJinLianCardActivity.this, getResources().getString(R.string.bind_password_error), 1);
		}
		return  isCheck;

	}
}
