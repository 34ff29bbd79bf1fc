/*
 * Lets a signed-in user choose a transaction password, checks it locally and sends its digest to
 * the server through WalletCommonProtocol. The user id comes from SharedPreference, and two intent
 * extras, safety and walletFlag, decide where the back button leads. On the set button,
 * checkoutPwd must run before checkoutPwdConfirm, because the second check compares against the
 * pwd field the first one fills. A successful server reply marks existPay in the inherited
 * statusMap and can send a quick-pay broadcast carrying this screen's original intent extras.
 */
package com.pelrevex.main.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.person.SecuritySettingActivity;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

public class WalletSetPayPwdActivity extends WalletBaseActivity {

    /**
     * Read from SharedPreference in onCreate; it is sent as the userid entry and is also passed
     * with the password to the digest method.
     */
    private String userId;
    private String pwdConfirm;
    /**
     * Filled by checkoutPwd with the trimmed input; checkoutPwdConfirm and setPayPwd both read it
     * afterwards.
     */
    private String pwd;
    private EditText etPwdConfirm;
    private EditText etPwd;
    private Button btnSet;
    /**
     * Holds the safety extra; the exact value "safety" sends both exits back to
     * SecuritySettingActivity, and it is reset to an empty string after that.
     */
    private String safety;
    private MD5 md = new MD5();
    private Tools tools1;
    private ImageView back_image;
    /**
     * Only the exact value "walletFlag" stops the back button from opening OrderTabActivity; a
     * missing extra leaves it null and counts as a mismatch.
     */
    private String walletFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        // initView runs before the intent extras are read here, but it reads walletFlag from
        // getIntent() itself.
        initView();
        userId = SharedPreference.getString(this, "userId");
        Intent intent = getIntent();
        // Guards against a null intent; safety then stays null, and the equals checks in onClick
        // treat that the same as any other value.
        if(intent != null){
        	safety = intent.getStringExtra("safety");
        }
    }

    @Override
    public void upDateBankInfo(BankInfoBean bankInfoBean) {

    }

    @Override
    public void initView() {
        super.initView();
        tools1 = new Tools();
        title_text.setText("交易密码");
        etPwd = (EditText) findViewById(R.id.wallet_set_pay_pwd);
        etPwdConfirm = (EditText) findViewById(R.id.wallet_set_pay_pwd_confirm);
        back_image = (ImageView) findViewById(R.id.back_image);
        // The back image and the set button both route into onClick, which tells them apart by
        // view id.
        back_image.setOnClickListener(this);
        btnSet = (Button) findViewById(R.id.wallet_btn_set_pwd);
        btnSet.setOnClickListener(this);
        walletFlag = getIntent().getStringExtra("walletFlag");
    }

    //设置支付密码
    private void setPayPwd() {
            // Builds the request from the user id and the digested new password;
            // WalletCommonProtocol.setPayPwd turns this map into JSON in the URL key parameter.
            HashMap<String, Object> map = new HashMap<>();
            map.put("userid", userId);
            MD5 md5=new MD5();
            //把用户输入的密码MD5加密
            map.put("newPaypassword", md5.toDigestLowCaseDiget(pwd,userId));
            // The request is asynchronous, and onClick calls finish() as soon as this method
            // returns, without waiting for either callback.
            WalletCommonProtocol.getInstance().setPayPwd(map, new HttpResponseHandler<Object>() {
                @Override
                public void onResult(Object result) {
                    tools1.ShowToastCommon(WalletSetPayPwdActivity.this, "交易密码设置成功", Toast.LENGTH_SHORT);
                    // Records in the inherited statusMap that a pay password now exists; this
                    // happens only on success.
                    statusMap.put("existPay",true);
                    Log.d("tag", "onResult===: "+result.toString());
                    // Copies this activity's intent with its extras, sends it to
                    // WalletPaymentBroadCastReceiver with the JYT_QUICK_PAY action, and does so
                    // only when the inherited inputPwd is false.
                    if(!inputPwd)  sendBroadcast(new Intent(getIntent()).setClass(WalletSetPayPwdActivity.this, WalletPaymentBroadCastReceiver.class).setAction(WalletPaymentBroadCastReceiver.JYT_QUICK_PAY));
                }

                @Override
                public void onError(ResponseError error) {
                    // On failure only a toast is shown; statusMap is not touched and nothing is
                    // broadcast.
                    tools1.ShowToastCommon(WalletSetPayPwdActivity.this, "交易密码设置失败", Toast.LENGTH_SHORT);
                }
            });

    }

    //检查输入的密码是否合法
    private boolean checkoutPwd() {
        // Surrounding spaces are trimmed before the checks, so " 12345 " becomes five characters
        // and fails the six-character minimum.
        pwd = etPwd.getText().toString().trim();

        if (pwd.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
            return false;
        }

        // Six characters is the only length rule; there is no maximum and no check on which
        // characters are used.
        if (pwd.length() < 6) {
            Tools.ShowToastCommon(this, R.string.register_password_length, 2);
            return false;
        }

        return true;
    }

    //检查两次输入的密码是否一致
    private boolean checkoutPwdConfirm() {
        // Compares the trimmed confirmation with the pwd field, so it only gives a meaningful
        // result after checkoutPwd has run.
        pwdConfirm = etPwdConfirm.getText().toString().trim();
        if (!pwdConfirm.equals(pwd)) {
            Tools.ShowToastCommon(this, R.string.register_pwd_conform, 2);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_image:
                // When the back button is pressed, safety mode returns to the security settings.
                // Otherwise, unless walletFlag matches, it opens the order list with a toast
                // telling the user the order was created and can be paid from their orders.
                if("safety".equals(safety)){
                	Intent in = new Intent(this, SecuritySettingActivity.class);
                	startActivity(in);
                	safety = "";
                }else  {
                    if(walletFlag == null || !walletFlag.equals("walletFlag")){
                        Intent intent = new Intent(this, OrderTabActivity.class);
                        startActivity(intent);
                        Tools.ShowToastCommon(this, "订单已生成，请到我的订单中支付！", Toast.LENGTH_LONG);
                    }
                }
            	// Runs on every back-button path, including when walletFlag matches and nothing
            	// new is started.
            	finish();
                break;
            case R.id.wallet_btn_set_pwd:
                // The && stops early, so the confirmation is never compared when the first check
                // fails, and setPayPwd runs only when both checks pass.
                if (checkoutPwd() && checkoutPwdConfirm()) {
                    setPayPwd();//设置支付密码的数据接口

                    if("safety".equals(safety)){
                    	Intent in = new Intent(this, SecuritySettingActivity.class);
                    	startActivity(in);
                    	safety = "";
                    }
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reacts to the first back key event, because repeats have a count above zero. It
        // sets Constants.YUER, finishes with a slide animation, and still passes the event on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Constants.YUER  = "alipayError";
            finish();
            overridePendingTransition(R.anim.push_right_out,
                    R.anim.push_right_in);
        }
        return super.onKeyDown(keyCode, event);
    }

}
