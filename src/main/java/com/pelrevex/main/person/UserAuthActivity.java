/*
 * Shows the real-name authentication form and submits it. On the button tap, validate trims the
 * name and ID number, checks them and stores them in fields. updateIsAuth then sends userid,
 * realName and cardid to the server. An rtnType of "Y" closes the screen; any other outcome shows
 * a toast and keeps the form open.
 */
package com.pelrevex.main.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.RegularUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户实名认证
 */ 
public class UserAuthActivity extends BasicActivity {
	private EditText nameEdt=null;
	private EditText identityNumEdt=null;
	private Button user_auth_btn=null;
	/**
	 * Set by validate and read by updateIsAuth; updateIsAuth only runs after validate has returned
	 * true, so both hold trimmed, non-empty values.
	 */
	private String name;
	private String identityNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_auth);
		initView();
	}

	@Override
	public void initView() {
		// title_text is inherited from BasicActivity and is used only after super.initView has
		// run.
		super.initView();
		title_text.setText("实名认证");
		nameEdt=(EditText) findViewById(R.id.ev_user_auth_name);
		identityNumEdt=(EditText) findViewById(R.id.ev_identity_num);
		user_auth_btn=(Button) findViewById(R.id.user_auth_btn);
		user_auth_btn.setOnClickListener(this);
	}

	private boolean validate(){
		boolean bool=false;
		name=nameEdt.getText().toString().trim();
		identityNum=identityNumEdt.getText().toString().trim();
		// Checks run in order: empty name, empty ID, then the 18-digit ID rule. Only the first
		// failure shows its toast. For example, a name of spaces trims to "" and stops there.
		if (TextUtils.isEmpty(name)){
			Tools.ShowToastCommon(this,"姓名不能为空",0);
		}else {
			if (TextUtils.isEmpty(identityNum)){
				Tools.ShowToastCommon(this,"身份证号不能为空",0);
			}else {
				if (RegularUtils.isIDCard18(identityNum)){
					bool=true;
				}else {
					Tools.ShowToastCommon(this,"身份证号不正确",0);
				}
			}
		}
		return bool;
	}



	@Override
	public void onClick(View v) {
		// The superclass handler runs first for every click; back_image is then also handled
		// below.
		super.onClick(v);
		switch (v.getId()){
			case R.id.back_image:
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case R.id.user_auth_btn:
				if (validate()){
					updateIsAuth();
				}
				break;
		}
	}

	/**
	* 用户认证
	*/
	private void updateIsAuth(){
		final HashMap<String,Object>hashMap=new HashMap<>();
		hashMap.put("userid",SharedPreference.getString(getApplicationContext(), "userId"));
		hashMap.put("realName",name);
		hashMap.put("cardid",identityNum);
		UserProtocolHandler.getInstance().updateUserAuth(hashMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				tools=new Tools();
				// A null result from dealData gets the same timeout toast as onFailure. A non-"Y"
				// rtnType shows the server's rtnMsg instead.
				JSONObject jsonObject=tools.dealData(content);
				Log.d("tag", "onSuccess: "+jsonObject);
				if (jsonObject!=null){
					if("Y".equals(jsonObject.optString("rtnType"))){
						finish();
						overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					}else{
						Tools.ShowToastCommon(UserAuthActivity.this,jsonObject.optString("rtnMsg"),0);
					}
		        }else{
			        Tools.ShowToastCommon(UserAuthActivity.this,getString(R.string.network_timeout_back),0);
		        }
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Tools.ShowToastCommon(UserAuthActivity.this,getString(R.string.network_timeout_back),0);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

}
