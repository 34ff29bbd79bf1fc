/*
 * Collects a card holder's name, ID number, phone, card number, bank type and, in recharge mode,
 * an amount, and checks them field by field. It then requests a verification code and finally
 * either pays an order or binds the card. The bank type is chosen in BankListActivity, which
 * leaves its pick in statusMap under "bankMap" for onResume to read and remove.
 * PayType.INTENT_TYPE_BANK_CORD selects the flow: 1 needs an order id before a code is sent and
 * pays through payOrder, while other values send a code right after validation and finish with
 * JYTBindPayNum. A 60-second TimeCount clears hasValidateCode when it ends, so a confirm tap after
 * that is refused.
 */
package com.pelrevex.main.wallet;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.payment.PayType;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.RegularUtils;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.bean.BankInfoBean;

import java.util.HashMap;

/**
 * 添加银行卡
 *
 */
public class AddBankCardActivity extends WalletBaseActivity {

    private EditText etBankUserName;
    private EditText etBankIdentifyId;
    private EditText etPayMoney;
    private EditText etPhoneNum;
    private EditText etBankNo;
    private EditText etValidateCode;
    private Button btnSendCode;
    private Button btnAddBank;
    /**
     * Shown in place of btnSendCode with the remaining seconds while TimeCount runs; onFinish
     * hides it again and brings btnSendCode back.
     */
    private Button wallet_add_btn_send_validate_un;
    private View vSelectBankType;
    private TextView tvBankName;
    private TextView tvPayTag;
    /**
     * Amount row; initView makes it visible only when the chongzhi extra equals "chongzhi".
     */
    private LinearLayout linearLayout;

    private View view;
    private ImageView back_image;
    /**
     * Taken from whichever of the two intent extras is non-zero; stays 0 when neither is given.
     */
    private int intentFromID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
        // 60000 ms in total with a 1000 ms tick gives a one-minute countdown that TimeCount.onTick
        // reports in whole seconds.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void initView() {
        super.initView();
        title_text.setText(R.string.wallet_add_bank);
        etBankUserName = (EditText) findViewById(R.id.wallet_bank_edit_user);
        etBankIdentifyId = (EditText) findViewById(R.id.wallet_bank_edit_identify_id);
        etPayMoney = (EditText) findViewById(R.id.wallet_add_edit_money);
        // The watcher limits the typed amount to two decimals and allows a leading zero only
        // before a point; see mTextWatcher.
        etPayMoney.addTextChangedListener(mTextWatcher);
        etPhoneNum = (EditText) findViewById(R.id.wallet_add_edit_phone);
        etBankNo = (EditText) findViewById(R.id.wallet_add_edit_card_num);
        etValidateCode = (EditText) findViewById(R.id.wallet_add_edit_validate);
        tvPayTag = (TextView) findViewById(R.id.wallet_add_edit_money_tag);

        linearLayout=findViewById(R.id.tixian);
        wallet_add_btn_send_validate_un=findViewById(R.id.wallet_add_btn_send_validate_un);
        btnSendCode = (Button) findViewById(R.id.wallet_add_btn_send_validate);
        btnSendCode.setOnClickListener(this);
        btnAddBank = (Button) findViewById(R.id.wallet_btn_recharge);
        btnAddBank.setOnClickListener(this);
        vSelectBankType = findViewById(R.id.wallet_add_layout_bank_type);
        vSelectBankType.setOnClickListener(this);
        tvBankName = (TextView) findViewById(R.id.wallet_add_text_bank_type);

        back_image=findViewById(R.id.back_image);
        back_image.setOnClickListener(this);

        // Must run after etPayMoney and tvPayTag are bound, because it may lock and prefill the
        // amount field.
        setInitInfo();
        walletMainIsPayPsd = getIntent().getStringExtra("walletMainIsPayPsd");
        getCashFlag = getIntent().getStringExtra("getCashFlag");
        chongzhi = getIntent().getStringExtra("chongzhi");
        // Zero means the extra is absent; the intentfromTixianID check runs second, so if both
        // extras are non-zero that one wins.
        if (getIntent().getIntExtra("intentfromChongzhiID", 0) != 0){
            intentFromID = getIntent().getIntExtra("intentfromChongzhiID",0);
        }
        if (getIntent().getIntExtra("intentfromTixianID", 0) != 0){
            intentFromID = getIntent().getIntExtra("intentfromTixianID",0);
        }

        // Only the exact value "chongzhi" reveals the amount row and relabels it; checkoutInfo
        // uses the same test to decide whether the amount is validated.
        if (chongzhi != null) {
            if ("chongzhi".equals(chongzhi)) {
                linearLayout.setVisibility(View.VISIBLE);
                tvPayTag.setText("充值金额（元）");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // BankListActivity puts the tapped bank's map here before going back; the entry is removed
        // after use so a later resume does not apply it again.
        if (statusMap.containsKey("bankMap")) {
            HashMap hashMap = (HashMap) statusMap.get("bankMap");
            bankTypeCode = hashMap.get("bank_code").toString();
            bankName = hashMap.get("bank_name").toString();
            tvBankName.setText(bankName);
            statusMap.remove("bankMap");
        }

    }

    private void setInitInfo() {
        // When a password check succeeds the listener runs payOrder, which validates every field
        // again before sending.
        pwdCheckoutListener = new PwdCheckoutListener() {
            @Override
            public void success() {
                payOrder();
            }

            @Override
            public void failed() {
            }
        };
        // A positive amount already set on the inherited field locks the input and shows that
        // amount, e.g. 100.0f is displayed as "100.0"; zero or a negative amount leaves it
        // editable.
        if (!(amount <= 0)) {
            etPayMoney.setEnabled(false);
            etPayMoney.setText("" + amount);
            tvPayTag.setText(R.string.order_prove_price_text);
        }


    }

    /**
     * 创建订单
     */
    private boolean checkoutOrderId() {
        // With no order yet, a valid form starts createOrder but still returns false, so the
        // send-code click stops there; only once orderId is set does this return true and let the
        // code be sent.
        if (orderId == null || orderId.isEmpty()) {
            boolean isSuccess = checkoutInfo();
            if (isSuccess) {
                createOrder();
            }
        } else {
            Log.e("checkoutOrderId", "checkoutOrderId");
            return true;
        }

        return false;
    }

    /**
     * 支付订单
     */
    private void payOrder() {

        // Both the form and the code are checked here because the password listener can call this
        // outside the confirm click.
        if (checkoutInfo() && checkoutValidateCode()) {
            sendCodeAndPay();
        }
    }

    @Override
    public void upDateBankInfo(BankInfoBean bankInfoBean) {
    }

    /**
     * 检查所有信息
     *
     * @return
     */
    private boolean checkoutInfo() {
        boolean isSuccess = false;
        // The checks run in this order and stop at the first failure, so only that field's toast
        // appears; each passing check copies its trimmed text into a shared field.
        if (checkBankUserName()
                && checkBankIdentifyId()
                && checkoutPhoneNum()
                && checkoutBankTypeInfo()
                && checkoutBankCode()
                ) {
            // The amount is checked only in recharge mode; with no chongzhi extra the five field
            // checks alone decide the result.
            if (chongzhi != null) {
                if ("chongzhi".equals(chongzhi)) {
                    if (checkoutAmount()) {
                        isSuccess = true;
                    }
                }
            } else {
                isSuccess = true;
            }

        }
        return isSuccess;
    }
    //验证码验证

    private boolean checkoutValidateCode() {
        boolean isSuccess = false;
        validateCode = etValidateCode.getText().toString();
        if (validateCode != null) {
            isSuccess = true;
            Constants.verifyCode = validateCode;
        } else {
            Tools.ShowToastCommon(this, R.string.register_captcha_error, 2);
            return isSuccess;
        }
        return isSuccess;
    }

    private boolean checkoutAmount() {
        boolean isSuccess = false;
        String moneyStr = etPayMoney.getText().toString().trim();
        if (moneyStr.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.input_money_is_null, 2);
        } else {
            try {
                // "0.5" parses but fails the 1.0 minimum with its own toast, while "abc" throws
                // and shows the input-error toast.
                amount = Float.parseFloat(moneyStr);
                if (amount < 1.0f) {
                    Tools.ShowToastCommon(this, "金额必须大于等于1元", 2);
                    return isSuccess;
                }
            } catch (Exception e) {
                Tools.ShowToastCommon(this, "金额输入有误", 2);
                return isSuccess;
            }

            isSuccess = true;
            LogUtils.e("amount = " + amount);
        }
        return isSuccess;
    }

    private boolean checkBankUserName() {
        boolean isSuccess = false;
        name = etBankUserName.getText().toString().trim();
        if (name.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.bank_name_is_null, 2);
        } else {
            isSuccess = true;
            LogUtils.e("name = " + name);
        }
        return isSuccess;
    }

    private boolean checkBankIdentifyId() {
        boolean isSuccess = false;
        idCardNo = etBankIdentifyId.getText().toString().trim();
        if (idCardNo.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.bank_id_code_is_null, 2);
        } else if (!RegularUtils.isIDCard18(idCardNo)) {
            Tools.ShowToastCommon(this, R.string.bank_id_code_is_not_null,2);
        } else {
            isSuccess = true;
            LogUtils.e("idCardNo = " + idCardNo);
        }
        return isSuccess;
    }

    private boolean checkoutPhoneNum() {
        boolean isSuccess = false;
        mobile = etPhoneNum.getText().toString().trim();
        if (mobile.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.bank_phone_is_null, 2);
        } else if (mobile.length() < 11) {
            Tools.ShowToastCommon(this, R.string.person_wrong_number, 2);
        } else {
            isSuccess = true;
            LogUtils.e("mobile = " + mobile);
        }
        return isSuccess;
    }

    private boolean checkoutBankCode() {
        boolean isSuccess = false;
        bankCardNo = etBankNo.getText().toString().trim();
        if (bankCardNo != null) {
            isSuccess = true;
            Constants.cardNo=bankCardNo;
            LogUtils.e("bankCardNo = " + bankCardNo);
        } else {
            Tools.ShowToastCommon(this, R.string.bank_num_is_null, 2);
        }
        return isSuccess;
    }

    private boolean checkoutBankTypeInfo() {
        boolean isSuccess = false;
        // The name and the code both come from the bankMap that onResume reads; if either is
        // missing, no bank has been picked.
        if (bankName == null || bankName.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.bank_type_is_null, 2);
        } else if (bankTypeCode == null || bankTypeCode.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.bank_type_is_null, 2);
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Counts the characters after the point; e.g. "12.345" has 3, so it is cut to
                // "12.34" and the cursor moves to the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    etPayMoney.setText(s);
                    etPayMoney.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                etPayMoney.setText(s);
                etPayMoney.setSelection(2);
            }

            // A leading zero may only be followed by a point: "05" is reset to "0" and "0.5" is
            // kept. Each setText runs this watcher again, but the rewritten text passes every
            // test, so it stops.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    etPayMoney.setText(s.subSequence(0, 1));
                    etPayMoney.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wallet_add_layout_bank_type:

                // Opens the bank list; the choice comes back through statusMap and is read in
                // onResume.
                Tools.JumpToNextActivityNot(AddBankCardActivity.this,
                        BankListActivity.class);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case R.id.wallet_add_btn_send_validate:

                // Mode 1 needs an order first: checkoutOrderId returns false and ends the click
                // until orderId exists, and only then is the form checked and the code sent.
                if (PayType.INTENT_TYPE_BANK_CORD ==1) {
                    Log.e("===","---------充值----");
                    if (!checkoutOrderId()) {
                        return;

                    }
                    if(checkoutInfo()) {
                        sendValidateCode();
                        time.start();
                        break;
                    }
                }
                // Mode 2 and the fallback below behave the same: validate, send the code and start
                // the countdown.
                if(PayType.INTENT_TYPE_BANK_CORD ==2){
                    Log.e("===","------提现---11111111111----");
                    if (checkoutInfo()) {
                        Log.e("===","----------222222222222---");
                        sendValidateCode();
                        time.start();
                    }
                    break;
                }
                Log.e("===","--单纯-绑卡------333333333-");
                if (checkoutInfo()) {
                    sendValidateCode();
                    time.start();
                }

                break;
            case R.id.wallet_btn_recharge:

                    Log.e("====","userid"+userId);
                // hasValidateCode must be true in both walletMainIsPayPsd cases, or the tap stops
                // with a toast; TimeCount.onFinish clears it when the minute runs out.
                if (checkoutValidateCode()) {
                    walletMainIsPayPsd = getIntent().getStringExtra(
                            "walletMainIsPayPsd");
                    if (walletMainIsPayPsd != null
                            && "walletMainIsPayPsd".equals(walletMainIsPayPsd)) {
                        if (!hasValidateCode) {
                            Tools.ShowToastCommon(
                                    this,
                                    R.string.not_get_validate_code,
                                    1);
                            return;
                        }
                    }else{
                        if (!hasValidateCode) {
                            Tools.ShowToastCommon(
                                    this,
                                    R.string.not_get_validate_code,
                                    1);
                            return;
                        }
                    }
                    // Mode 1 pays the order through payOrder; every other mode binds the card
                    // through JYTBindPayNum.
                    if (PayType.INTENT_TYPE_BANK_CORD ==1) {
                        Log.e("tsrrrrrrrr","11111111111111111");
                        payOrder();
                    }else{
                        Log.e("tsrrrrrrrr","22222222222222222");
                        JYTBindPayNum();
                    }
                }

                break;
            case R.id.back_image:
                onBackPressed();
                break;
        }
    }

    private TimeCount time;
    /**
     * For messages with what == 0 it writes arg1 seconds onto btnSendCode, and at arg1 == 1 it
     * re-enables the button with the get-code label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                btnSendCode.setText("剩余" + msg.arg1 + "s");
                if (msg.arg1 == 1) {
                    btnSendCode.setEnabled(true);
                    btnSendCode.setText("获取验证码");
                }
            }
        }
    };

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * At the end the send button returns with resend text and hasValidateCode is cleared, so a
         * later confirm asks for a new code.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            btnSendCode.setVisibility(View.VISIBLE);
            wallet_add_btn_send_validate_un.setVisibility(View.GONE);
            btnSendCode.setText("重新发送");
            hasValidateCode = false;
        }


        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction: 45300 ms left is shown as 45.
            btnSendCode.setVisibility(View.GONE);
            wallet_add_btn_send_validate_un.setVisibility(View.VISIBLE);
            wallet_add_btn_send_validate_un.setText("验证码(" + millisUntilFinished / 1000 + "秒)");
        }
    }
}
