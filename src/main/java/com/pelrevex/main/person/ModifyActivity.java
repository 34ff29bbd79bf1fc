/*
 * Lets a signed-in user change their payment password. A tap on set_pass0 reads the three password
 * boxes and checks them in a fixed order, toasting the first problem it finds. If all checks pass,
 * it hashes the old and new passwords with the stored user id and sends them through
 * WalletCommonProtocol. A "Y" reply closes the screen; any other reply shows the server's message.
 */
package com.pelrevex.main.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyActivity extends BasicActivity implements View.OnClickListener {
        private EditText set_password,set_new_password, set_new1_password;
        private Button set_pass0, set_pass1;

        private TextView title_text;
        private ImageView back_image;
        private Tools tools = new Tools();
        private String ecsalt = null;
        /**
         * These are copies of the three inputs taken on each tap and read later by
         * getRegisterJson.
         */
        private String setpassword,newpassword,newpassword2;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_modify);
                initView();
                initData();
        }



        private void initData() {

        }


        @Override
        public void initView() {
                super.initView();
                set_password = (EditText) findViewById(R.id.set_password);
                set_new_password = (EditText) findViewById(R.id.set_new_password);
                set_new1_password = (EditText) findViewById(R.id.set_new1_password);
                set_pass0 = (Button) findViewById(R.id.set_pass0);
                set_pass0.setOnClickListener(this);
                set_pass1 = (Button) findViewById(R.id.set_pass1);
                set_pass1.setOnClickListener(this);

                title_text = (TextView) findViewById(R.id.modify_title_text);
                back_image = (ImageView) findViewById(R.id.modify_back_image);
                back_image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                // Only the back image and set_pass0 have cases here; every other click falls to
                // default.
                switch (v.getId()) {
                        case R.id.modify_back_image:
                                finish();
                                break;
                        case R.id.set_pass0:
                                EditPassword();
                                break;
                        default:
                                break;
                }
        }
        /**
         * Returns true only when every check passes and the request has been sent.
         */
        private boolean EditPassword() {
                boolean valid = false;
                setpassword = set_password.getText().toString();
                newpassword=set_new_password.getText().toString();
                newpassword2 = set_new1_password.getText().toString();
                StringBuffer str = new StringBuffer();
                // The checks run in order and stop at the first failure. The new password is
                // bounded only through its equality with the confirmation: for example, new "abc"
                // with confirmation "abc" fails the 6–20 length check on the confirmation.
                if (TextUtils.isEmpty(setpassword)) {
                        str.append(getResources().getString(R.string.register_origin_pwd_null));
                        tools.ShowToastCommon(this, str.toString(), 1);
                } else if(setpassword.length() < 6 || setpassword.length() > 20 ){
                        str.append(getResources().getString(R.string.register_password_length));
                        tools.ShowToastCommon(this, str.toString(), 1);
                } else if(newpassword2.length() < 6 || newpassword2.length() > 20 ){
                        str.append(getResources().getString(R.string.register_password_length));
                        tools.ShowToastCommon(this, str.toString(), 1);
                }else if (TextUtils.isEmpty(newpassword2)) {
                        str.append(getResources().getString(R.string.register_re_pwd_null));
                        tools.ShowToastCommon(this, str.toString(), 1);
                } else if(!newpassword2.equals(newpassword)){
                        str.append(getResources().getString(R.string.register_pwd_conform));
                        tools.ShowToastCommon(this, str.toString(), 1);
                }else {
                        if("".equals(str.toString())){
                                getRegisterJson();
                        }else{
                                tools.ShowToastCommon(this, str.toString(), 1);
                        }
                        valid = true;
                }
                return valid;
        }



        /**
         * 修改支付密码
         */
        @SuppressLint("DefaultLocale")
        private void getRegisterJson() {
                // The stored user id is sent as the userid field and is also passed as the second
                // argument to both hashes, so the old and new passwords are hashed the same way.
                String userid = SharedPreference.getString(getApplicationContext(), "userId");

                MD5 mMD5=new MD5();
                String mpassword =mMD5.toDigestLowCaseDiget(setpassword, userid);
                String newPwd = mMD5.toDigestLowCaseDiget(newpassword, userid);
                // The old hash goes under "paypassword" and the new one under "newPaypassword".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", userid);
                map.put("newPaypassword",newPwd);
                map.put("paypassword", mpassword);

                WalletCommonProtocol.getInstance().setPayPwd(map, new AsyncHttpResponseHandler() {
                    public void onFinish() {
                        super.onFinish();
                    }

                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            // If dealData returns null, the optString call below throws. The catch
                            // swallows that, so no toast appears.
                            JSONObject jsonObject = tools.dealData(content);
                            // On success a toast is shown and the screen closes; otherwise the
                            // screen stays open with the server's rtnMsg shown.
                            if ("Y".equals(jsonObject.optString("rtnType"))) {
                                Tools.ShowToastCommon(ModifyActivity.this,"修改支付密码成功",0);
                                finish();
                            } else {
                                Tools.ShowToastCommon(ModifyActivity.this,jsonObject.optString("rtnMsg"),0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A transport failure only reaches super, so the user sees no message.
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
        }


}
