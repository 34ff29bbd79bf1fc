/*
 * Shows the account security settings screen and sends the user on to the password,
 * payment-password, real-name authentication and about screens. On each resume it makes two server
 * calls: checkoutSetPayPwdSet stores whether a payment password exists into `type` and the row
 * label, and userIsAuth stores the authentication status into `authStatus` and its label. onClick
 * reads those two fields to decide where a tap leads. Until the responses arrive, a tap on the
 * payment-password row does nothing because `type` is still empty. A tap on the authentication row
 * also does nothing, because `authStatus` starts as "1". The back key returns to MainActivity with
 * the menu index set to 3.
 */
package com.pelrevex.main.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.WalletSetPayPwdActivity;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

public class SecuritySettingActivity extends BasicActivity{
	private RelativeLayout top_layout_left = null;
	private TextView top_title_text = null;
	private ImageView back_image;
	private LinearLayout edit_pwd_layout = null;
	private LinearLayout modify_password;
	private LinearLayout user_is_auth_layout = null;
	private TextView user_is_auth = null;
	private TextView trade_modify;
	/**
	 * "1" when the server reports no payment password, which leads to the set screen, and "2"
	 * otherwise, which leads to the modify screen; it stays "" until the first response.
	 */
	private String type = "";
	private LinearLayout reset_password_layout;

	private RelativeLayout edit_about_layout = null;


	private String youmiPathString = Environment.getExternalStorageDirectory() + "/Android/data/com.pelrevex.main/cache/";
	private String youmiPathString2 = Environment.getExternalStorageDirectory() + "/taoduoduo/";
	private BasicActivity activity;
	private int payType;
	/**
	 * Starts at "1", so a tap on the authentication row has no effect unless the server has
	 * returned auth_status "0".
	 */
	private String authStatus="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		findViewById();
		init();
	}
	private void findViewById(){
		back_image = (ImageView) this.findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);
		back_image.setOnClickListener(this);
		top_layout_left = (RelativeLayout) this.findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		top_title_text = (TextView) this.findViewById(R.id.title_text);
		edit_pwd_layout = (LinearLayout) this.findViewById(R.id.edit_pwd_layout);
		edit_pwd_layout.setOnClickListener(this);
		trade_modify = (TextView) this.findViewById(R.id.trade_modify);

		user_is_auth_layout = (LinearLayout) this.findViewById(R.id.user_is_auth_layout);
		user_is_auth_layout.setOnClickListener(this);
		user_is_auth = (TextView) this.findViewById(R.id.user_is_auth);

		modify_password = (LinearLayout) this.findViewById(R.id.modify_password);
		modify_password.setOnClickListener(this);

		reset_password_layout= (LinearLayout) this.findViewById(R.id.reset_password_layout);
		reset_password_layout.setOnClickListener(this);

		edit_about_layout = (RelativeLayout) this.findViewById(R.id.edit_about_layout);
		edit_about_layout.setOnClickListener(this);
	}

	private void init(){
		top_title_text.setVisibility(View.VISIBLE);
		top_title_text.setText("安全设置");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both checks run on every resume, so the labels, `type` and `authStatus` are fetched
		// again after returning from any screen opened here.
		checkoutSetPayPwdSet(this);
		userIsAuth();
	}
	@Override
	public void onClick(View v) {
		// Taps that the tools helper counts as a fast double click are ignored entirely.
		if(!tools.isFastDoubleClick()){
			switch (v.getId()) {
				case R.id.back_image:
					SecuritySettingActivity.this.finish();
					break;
				case R.id.edit_pwd_layout:
					// Stores 2 as the password flag on the shared application object before
					// opening EditPasswordActivity.
					mApplication.setPassword_flag(2);
					tools.JumpToNextActivityNot(SecuritySettingActivity.this, EditPasswordActivity.class);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					break;
				case R.id.user_is_auth_layout:
					// Only status "0" opens the authentication screen; "1", any other value or a
					// failed request leaves the tap without effect.
					if("0".equals(authStatus)){
						tools.JumpToNextActivityNot(SecuritySettingActivity.this,UserAuthActivity.class);
					}
					break;
				case R.id.modify_password:
					// For "1" the set-payment-password screen gets the extra "safety" and this
					// activity finishes. For "2" ModifyActivity opens and this activity stays
					// underneath. For "" neither branch runs.
					if ("1".equals(type)) {
						Intent intent = new Intent(this, WalletSetPayPwdActivity.class);
						intent.putExtra("safety", "safety");
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					}
					if ("2".equals(type)) {
						tools.JumpToNextActivityNot(SecuritySettingActivity.this, ModifyActivity.class);
						overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					}
					break;
				case R.id.reset_password_layout:
                    // Asks the server again rather than reading the cached `type`.
                    checkoutSetPayPwd();
					break;
				case R.id.edit_about_layout:
					tools.JumpToNextActivityNot(SecuritySettingActivity.this, AboutActivity.class);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					break;
				default:
					break;
			}
		}
	}
    private void checkoutSetPayPwd(){
        HashMap<String,Object>map = new HashMap<>();
        String userId = SharedPreference.getString(this, "userId");
        map.put("userid",userId);
        WalletCommonProtocol.getInstance().checkoutSetPayPwd(map, new HttpResponseHandler<JSONObject>("userPayMap") {
            @Override
            public void onResult(JSONObject object) {
                LogUtils.e("object = " + object.toString());
                // Only exactly "1" opens the reset-code screen; any other value, or a missing one,
                // shows the "no payment password set" toast. checkoutSetPayPwdSet instead treats
                // every value except "0" as an existing password.
                String existPay = object.getString("existPay");
                if("1".equals(existPay)){
                    tools.JumpToNextActivityNot(SecuritySettingActivity.this, ResetPasswordCodeActivity.class);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    Tools.ShowToastCommon(SecuritySettingActivity.this, "您还未设置支付密码", 1);
                }
            }

            @Override
            public void onError(ResponseError error) {
            }
        });
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held key sends repeats with a count above 0, so goBack runs once per press. The event
		// is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			goBack();
		} 
		return super.onKeyDown(keyCode, event);
	}
	private void goBack(){
		// Stores menu index 3 on the application object before MainActivity is opened.
		mApplication.setMenu_index(3);
		tools.JumpToNextActivity(SecuritySettingActivity.this, MainActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	/*
	检查用户是否已经设置支付密码
	 */
	public void checkoutSetPayPwdSet(BasicActivity activity) {
		this.payType = payType;
		// Keeps the given activity for jumpToSetPwd, which starts its screen from it.
		this.activity = activity;
		LogUtils.e("****************检查是否设置支付密码******************");
		HashMap<String, Object> map = new HashMap<>();
		map.put("userid", SharedPreference.getString(this, "userId"));
		WalletCommonProtocol.getInstance().checkoutSetPayPwd(map, new HttpResponseHandler<JSONObject>("userPayMap") {
			@Override
			public void onResult(JSONObject object) {
				LogUtils.e("object = "+object.toString());
				//existPay 0 设置  其他 修改
				String existPay = object.getString("existPay");
				// For example, existPay "0" shows "设置" and sets `type` "1"; "1", any other value
				// or a missing one shows "修改" and sets `type` "2".
				if ("0".equals(existPay)) {
					trade_modify.setText("设置");
					type = "1";
				} else {
					trade_modify.setText("修改");
					type = "2";
				}
			}
			@Override
			public void onError(ResponseError error) {
			}
		});

	}
	private void jumpToSetPwd(boolean flag){
		// Starts WalletSetPayPwdActivity from the activity stored by checkoutSetPayPwdSet.
		Intent intent = new Intent(activity,WalletSetPayPwdActivity.class);
		activity.startActivity(intent);
	}
	private void userIsAuth(){
		HashMap<String,Object>hashMap=new HashMap<>();
		hashMap.put("userId", SharedPreference.getString(getApplicationContext(),"userId"));
		UserProtocolHandler.getInstance().selectUserIsAuth(hashMap, new HttpResponseHandler<JSONObject>() {
			@Override
			public void onResult(JSONObject jsonObject) {
				if (jsonObject!=null){
					// When rtnType is "Y", auth_status "0" shows the "认证" label and any other
					// status shows a grey "已认证". When rtnType is not "Y", the label reads "认证" but
					// `authStatus` keeps its earlier value.
					if("Y".equals(jsonObject.getString("rtnType"))){
						authStatus=jsonObject.getString("auth_status");
						if("0".equals(authStatus)){
							user_is_auth.setText("认证");
						}else {
							user_is_auth.setText("已认证");
							user_is_auth.setTextColor(Color.GRAY);
						}
					}else{
						user_is_auth.setText("认证");
					}
				}else{
					Tools.ShowToastCommon(SecuritySettingActivity.this,"",0);
				}
			}

			@Override
			public void onError(ResponseError error) {

			}
		});
	}
}
