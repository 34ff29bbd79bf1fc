/*
 * Registers a card for the current user from a form: it reads the fields, checks them locally,
 * sends them as JSON in one GET request and reacts to the server's reply. onCreate calls initView,
 * which finds the views and then calls initData to attach the click listeners. Clicking the button
 * copies the fields into instance fields, builds the JSON and hands it to client.get with a
 * landHandler1, whose onSuccess closes the screen when rtnType is "Y".
 */
package com.pelrevex.main.goods;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class AddJinLianKaActivity extends Activity {
	private EditText jin_lian_ka_name,jin_lian_ka_card,jin_lian_ka_jinliancard,jin_lian_ka_balance,jin_lian_ka_activate_pass,
	jin_lian_ka_set_pass,jin_lian_ka_set_pass_con;
	private ImageView jin_lian_imageView;
	private Button jin_lian_button;
	/**
	 * These hold the values from the latest click and are overwritten on each submit. userId is
	 * set once in initData.
	 */
	private String userId,cardnumber,sfz,initpsd,cardpaypsd,jin_lian_balance,name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_jin_lian_ka);
		initView();
	}
	private void initView() {
		jin_lian_ka_name=(EditText)findViewById(R.id.jin_lian_ka_name);
		jin_lian_ka_card=(EditText)findViewById(R.id.jin_lian_ka_card);
		jin_lian_ka_jinliancard=(EditText)findViewById(R.id.jin_lian_ka_jinliancard);
		jin_lian_ka_balance=(EditText)findViewById(R.id.jin_lian_ka_balance);
		jin_lian_ka_activate_pass=(EditText)findViewById(R.id.jin_lian_ka_activate_pass);
		jin_lian_ka_set_pass=(EditText)findViewById(R.id.jin_lian_ka_set_pass);
		jin_lian_ka_set_pass_con=(EditText)findViewById(R.id.jin_lian_ka_set_pass_con);
		jin_lian_imageView=(ImageView)findViewById(R.id.jin_lian_imageView);
		jin_lian_button=(Button)findViewById(R.id.jin_lian_button);
		// initData attaches listeners to jin_lian_button and jin_lian_imageView, so it must run
		// after the findViewById calls above.
		initData();
		
	}
	private void initData() {
		userId=SharedPreference.getString(this, "userId");
		jin_lian_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardnumber=jin_lian_ka_jinliancard.getText().toString();
				sfz=jin_lian_ka_card.getText().toString();
				initpsd=jin_lian_ka_activate_pass.getText().toString();
				cardpaypsd=jin_lian_ka_set_pass.getText().toString();
				String card=jin_lian_ka_set_pass_con.getText().toString();
				jin_lian_balance=jin_lian_ka_balance.getText().toString();
				name=jin_lian_ka_name.getText().toString();
				//判断金联卡的支付密码和确认支付密码是否一致
				if(!cardpaypsd.equals(card)){
					Tools.ShowToastCommon(AddJinLianKaActivity.this, getResources().getString(R.string.network_timeout_pay), 2);
				}else if(cardnumber.length()<8){
					Tools.ShowToastCommon(AddJinLianKaActivity.this, getResources().getString(R.string.network_timeout_number), 2);
				}else if(initpsd.length()<6){
					Tools.ShowToastCommon(AddJinLianKaActivity.this, getResources().getString(R.string.network_timeout_init), 2);
				}else{
					JSONObject obj = new JSONObject();
					try {
						obj.put("userid", userId);
						obj.put("cardnumber", cardnumber);
						obj.put("sfz", sfz);
						obj.put("initpsd", initpsd);
						obj.put("cardpaypsd", cardpaypsd);
						obj.put("cardmoney", jin_lian_balance);
						obj.put("realname", name);
						// The JSON text goes through Tools.unicodeStr and is sent as the key query
						// parameter.
						String url = "http://www.membercard.example:8088/jlwApi/tdd_jlwcard/activateCard.html?key="
								+ Tools.unicodeStr(obj.toString());
						// The call returns at once. The result arrives later in the landHandler1
						// callbacks.
						client.get(url, new landHandler1());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		jin_lian_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	class landHandler1 extends AsyncHttpResponseHandler{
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
			LogUtils.e("content111111111111"+content);
			try {
				JSONObject jobj = tools.dealData(content);
				// A "Y" reply shows rtnMsg and closes the screen. An "N" reply shows rtnMsg and
				// keeps the form open. Any other rtnType shows nothing, and parse errors are only
				// printed.
				if ("Y".equals(jobj.optString("rtnType"))) {
					Tools.ShowToastCommon(AddJinLianKaActivity.this,
							jobj.optString("rtnMsg"), 0);
					finish();
				}
				if("N".equals(jobj.optString("rtnType"))){
					Tools.ShowToastCommon(AddJinLianKaActivity.this,
							jobj.optString("rtnMsg"), 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(AddJinLianKaActivity.this,
					getResources().getString(R.string.network_timeout_back), 2);
		}

	}
	/**
	 * Both objects are created with the activity, before onCreate, so they exist by the time of
	 * any click.
	 */
	private Tools tools=new Tools();
	private AsyncHttpClient client = new AsyncHttpClient();
}
