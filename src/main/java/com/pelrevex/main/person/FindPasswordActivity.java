/*
 * Drives a two-mode phone verification screen. When the application's password flag is 1, it
 * checks an SMS code and then leads into a password reset; otherwise it binds a new phone number
 * to the account. The code button validates the number and requests a code. The submit buttons
 * validate the number and code, then send either a code check or a phone update. All three
 * requests share one response handler, and the deal_with_flag field records which request was sent
 * last so the handler knows how to treat a success. A background thread feeding a main-thread
 * Handler runs the 60-second resend countdown.
 */
package com.pelrevex.main.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码/绑定手机号码
 */
public class FindPasswordActivity extends BasicActivity {
    private ImageView back_image;
    private TextView title_text;

    private EditText et_phone = null;
    /**
     * Holds the last number read from et_phone by getCaptcha or chaeckCaptcha. The request
     * builders and the success handler read this copy, so the value sent is the one in the box at
     * the time of the tap.
     */
    private String phone_number = "";
    private Button get_captcha_btn = null;
    private EditText et_captcha = null;
    private String captcha = "";
    private Button register_now_btn = null;
    private FrameLayout ll_submit_btn = null;
    private TextView tv_edit_phone = null;

    /**
     * Records the latest request: 1 sends a code, 2 binds the phone, 3 checks the code in reset
     * mode, and 0 means none yet. It is set just before each post and read by
     * landHandler.onSuccess, so it only ever reflects the most recent request.
     */
    private int deal_with_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password);
        // The views are bound now only if a network is available at creation. Otherwise a toast is
        // shown and binding waits for a connectivity broadcast, so until then no click listeners
        // exist.
        if (null != info && info.isAvailable()) {
            initView();
        } else {
            tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 2);
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // initView runs from the receiver whenever a connectivity change reports the
                    // network as available.
                    network = isNetworkAvailable(context);
                    if (network)
                        initView();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        }
    }

    @Override
    public void initView() {
        super.initView();
        back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        // init() replaces this title with the one for the current mode.
        title_text.setText("忘记密码");

        et_phone = (EditText) findViewById(R.id.et_phone);
        get_captcha_btn = (Button) findViewById(R.id.get_captcha_btn);
        get_captcha_btn.setOnClickListener(this);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        register_now_btn = (Button) findViewById(R.id.register_now_btn);
        register_now_btn.setOnClickListener(this);
        ll_submit_btn = (FrameLayout) findViewById(R.id.ll_submit_btn);
        ll_submit_btn.setOnClickListener(this);
        tv_edit_phone = (TextView) findViewById(R.id.tv_edit_phone);
        // init must come after all findViewById calls because it writes to title_text,
        // register_now_btn and tv_edit_phone.
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        if (mApplication.getPassword_flag() == 1) {
//			忘记密码
            title_text.setText(R.string.find_password_title);
            register_now_btn.setText(R.string.find_password_next);
            tv_edit_phone.setVisibility(View.GONE);
        } else {
//			绑定手机号
            title_text.setText(R.string.binding_phone_title);
            register_now_btn.setText(R.string.binding_phone_text);
            tv_edit_phone.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws nothing unless the drawable has bounds. Setting them to
            // its minimum size places the edit icon at its natural size to the left of the button
            // text.
            Drawable drawable = getResources().getDrawable(R.drawable.edit_phone);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            register_now_btn.setCompoundDrawables(drawable, null, null, null);
            register_now_btn.setCompoundDrawablePadding(10);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that follow too closely after the previous one are dropped, so a quick double tap
        // cannot send two requests.
        if (tools.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            // Both submit views run the same validation and request path.
            case R.id.ll_submit_btn:
            case R.id.register_now_btn:
                chaeckCaptcha();
                break;
            case R.id.get_captcha_btn:
                // The network is checked only before requesting a code; the submit path posts
                // without this check.
                if (NetWorkUtils.isAvailable(this))
                    getCaptcha();
                else
                    tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 1);
                break;
            default:
                break;
        }
    }

    /**
     * 返回上一级
     */
    private void goBack() {
        if (mApplication.getPassword_flag() == 1) {
            finish();
        } else {
            // In bind mode, going back opens SecuritySettingActivity. onKeyDown still calls super
            // afterwards, so the default back handling also runs.
            tools.JumpToNextActivity(this, SecuritySettingActivity.class);
        }
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    /**
     * 获取验证码
     */
    private String getCaptcha() {
        phone_number = et_phone.getText().toString();
        StringBuffer str = new StringBuffer();
        // The number must be non-empty and at least 11 characters long; for example, "12345" gets
        // the error toast. Only a minimum length is enforced, so longer input is sent as typed.
        if (TextUtils.isEmpty(phone_number)) {
            str.append(getResources().getString(R.string.register_phone_null));
            tools.ShowToastCommon(this, str.toString(), 1);
        } else if (phone_number.length() < 11) {
            str.append(getResources().getString(R.string.register_phone_error_null));
            tools.ShowToastCommon(this, str.toString(), 1);
        } else if ("".equals(str.toString())) {
            getCodeJson();
        } else {
            tools.ShowToastCommon(this, str.toString(), 1);
        }
        return "";
    }

    /**
     * 获取验证码
     */
    private void getCodeJson() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // The button is disabled before the request so a code can't be requested twice. It is
            // re-enabled on failure, on a non-"Y" reply, or when the countdown reaches 1.
            get_captcha_btn.setEnabled(false);
            createDialog("正在发送验证码", true);
            dialog.show();
            params.put("mobile", phone_number);
            // Type "2" is sent in reset mode and "6" in bind mode; checkCaptcha and
            // updatePhoneNumber use the same values for their modes.
            if (mApplication.getPassword_flag() == 1) {
                params.put("type", "2");
            } else {
                params.put("type", "6");
            }
            deal_with_flag = 1;
            // The parameters travel as JSON passed through tools.unicodeStr and appended as the
            // key query parameter, rather than as separate form fields.
            String url = "http://api.example:8088/jlwApi/tdd_memberedit/createMobileCode.html?key=" + tools.unicodeStr(params.toString());
            client.post(url, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    /**
     * 验证输入
     */
    private String chaeckCaptcha() {
        // Both values are re-read here so the request matches what the boxes hold at the time of
        // the tap.
        phone_number = et_phone.getText().toString();
        captcha = et_captcha.getText().toString();
        StringBuffer str = new StringBuffer();
        // Unlike getCaptcha, this path checks only that the number and the code are non-empty, not
        // the number's length.
        if ("".equals(phone_number)) {
            str.append(getResources().getString(R.string.register_phone_null));
            tools.ShowToastCommon(this, str.toString(), 1);
        } else if ("".equals(captcha)) {
            str.append(getResources().getString(R.string.register_captcha_null));
            tools.ShowToastCommon(this, str.toString(), 1);
        } else if ("".equals(str.toString())) {
            if (mApplication.getPassword_flag() == 1) {
//				忘记密码，验证验证码
                checkCaptcha();
            } else {
//				绑定手机号，修改服务器手机号接口
                updatePhoneNumber();
            }
        } else {
            tools.ShowToastCommon(this, str.toString(), 1);
        }
        return "";
    }

    /**
     * 验证验证码
     */
    private void checkCaptcha() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone_number);
            params.put("type", "2");
            params.put("code", captcha);
            deal_with_flag = 3;
            String url = "http://api.example:8088/jlwApi/tdd_memberedit/checkMobileCode.html?key=" + tools.unicodeStr(params.toString());
            client.post(url, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    /**
     * 绑定手机号
     */
    private void updatePhoneNumber() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // This endpoint takes the number under "phoneMob" rather than "mobile".
            params.put("phoneMob", phone_number);
            params.put("type", "6");
            params.put("code", captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        deal_with_flag = 2;
        String url = "http://api.example:8088/jlwApi/tdd_memberedit/checkVerificationCodeAfterUpdatePhomeMob.html?key=" + tools.unicodeStr(params.toString());
        client.post(url, new landHandler());
        System.gc();
    }

    /**
     * One instance is created per request; what a "Y" reply triggers depends on deal_with_flag at
     * the moment the reply arrives.
     */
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
            // A null from dealData counts as an unusable reply: the progress dialog is closed, a
            // toast is shown and the code button is enabled again.
            JSONObject jobj = tools.dealData(content);
            if (null == jobj) {
                dialog.dismiss();
                tools.ShowToastCommon(FindPasswordActivity.this, getResources().getString(R.string.data_null_text), 2);
                get_captcha_btn.setEnabled(true);
            } else {
                if ("Y".equals(jobj.optString("rtnType"))) {
//					获取验证码
                    if (deal_with_flag == 1) {
                        dialog.dismiss();
                        tools.ShowToastCommon(FindPasswordActivity.this, jobj.optString("rtnMsg"), 0);
                        // Starts the countdown; the button stays disabled until the handler sees
                        // arg1 equal to 1.
                        new MyThread().start();
                    } else if (deal_with_flag == 2) {
//						更改手机号成功
                        get_captcha_btn.setEnabled(true);
                        // The new number is saved under "phoneMob" before the screen closes, so
                        // later reads of that preference see it.
                        SharedPreference.saveToSP(FindPasswordActivity.this, "phoneMob", phone_number);
                        finish();
                    } else if (deal_with_flag == 3) {
//						忘记密码
                        get_captcha_btn.setEnabled(true);
                        Intent intent = new Intent();
                        // Reset mode hands the number, the code and fromFindPass=true to
                        // ResetLoginPasswordActivity. This screen isn't finished, so going back
                        // returns here.
                        intent.setClass(FindPasswordActivity.this, ResetLoginPasswordActivity.class);
                        intent.putExtra("phone_number", phone_number);
                        intent.putExtra("code", "" + captcha);
                        intent.putExtra("fromFindPass", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                } else {
                    // Only the code request opened the dialog and disabled the button, so only
                    // that request undoes both here. Every mode shows the server's rtnMsg.
                    if (deal_with_flag == 1) {
                        dialog.dismiss();
                        get_captcha_btn.setEnabled(true);
                    }
                    tools.ShowToastCommon(FindPasswordActivity.this, jobj.optString("rtnMsg"), 1);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Any transport failure closes the dialog and re-enables the button, whichever request
            // was sent.
            dialog.dismiss();
            get_captcha_btn.setEnabled(true);
            tools.ShowToastCommon(FindPasswordActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }

    /**
     * 验证码倒计时线程
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Sends k = 60 down to 1, one per second. The first label appears after one second,
            // and the last message (k = 1) arrives about 60 seconds after the start. arg2 is never
            // read.
            for (int k = 60; k > 0; k--) {
                try {
                    Thread.sleep(1000);
                    // The message is handed to the main thread because the button may only be
                    // changed there.
                    handler.obtainMessage(0, k, 3).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                get_captcha_btn.setText("剩余" + msg.arg1 + "s");
                // At k = 1 the label is set to "剩余1s" and then at once replaced by the original
                // text, and the button is re-enabled.
                if (msg.arg1 == 1) {
                    get_captcha_btn.setEnabled(true);
                    get_captcha_btn.setText("获取验证码");
                }
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press calls goBack; key repeats are ignored. super still runs for
        // every press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
