/*
 * Runs the client side of a payment: it checks whether the user has a payment password, collects
 * and verifies it, loads the user's first bank card, requests SMS codes and submits the bank-card
 * payment, reporting outcomes through PaymentCallback. Steps chain through asynchronous
 * HttpResponseHandler callbacks from WalletCommonProtocol rather than through return values. init
 * supplies the order fields, and reset or checkoutSetPayPwd supplies the activity and callback;
 * both must be set before the flow starts. bankInfoBean, jytOrder_id and hasValidateCode are
 * shared by the card, code and pay steps, so the card list must load before any code is sent.
 */
package com.pelrevex.main.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.AddBankCardActivity;
import com.pelrevex.main.wallet.WalletSetPayPwdActivity;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 付款统一管理类，请使用init方法进行初始化
 */
public class PaymentManager {
    /**
     * May be null; every use checks it before calling, so a null callback only means outcomes are
     * not reported.
     */
    PaymentCallback payCallback;// 支付回调，用于处理支付成功或是失败
    /**
     * Used as the Context for dialogs, toasts and Intents; both reset and checkoutSetPayPwd
     * replace it.
     */
    BasicActivity activity;// 最好将此activity使用弱引用进行存储
    private static PaymentManager paymentManager;
    /**
     * Set only in checkoutSetPayPwd; pwdConfirm reads it later to choose between the bank-card
     * step and wallet payment.
     */
    private int payType;

    /**
     * Cached after the first createJytPayDlg call, so it keeps the activity that was current when
     * it was built.
     */
    private CustomDialog dlgJytPay;
    private EditText etValidateCode;
    protected EditText etPwdInput;
    private CustomDialog dlgSetPayPwd;
    private Button btnSendCode;

    private BankInfoBean bankInfoBean;
    /**
     * Becomes true once a code request succeeds; sendValidateCode uses it to choose between the
     * first request and a resend, and the pay button refuses to submit while it is false.
     */
    private boolean hasValidateCode;

    /**
     * Filled by checkoutPwd and read by pwdConfirm, so checkoutPwd must run first.
     */
    private String pwd;
    private String userId;
    private String orderId;// 订单Id
    private int orderType;// 订单类型
    /**
     * Keeps its previous value (0 initially) when init gets an unparsable amount, because the
     * exception is only logged.
     */
    private float amount;// 金额
    /**
     * Payment order id returned by payWithBankCard; sendValidateAgain and sendCodeAndPay send it
     * back, so they depend on that first request succeeding.
     */
    private String jytOrder_id;

    /**
     * 注意：如果在支付流程中途该Activity要被回收，请务必调用此方法
     *
     * @param activity 重置回调是为了防止内存泄露的问题
     */
    public void reset(BasicActivity activity, PaymentCallback paymentCallback) {
        this.payCallback = paymentCallback;
        this.activity = activity;
    }

    // -------------------创建支付类----------------------------------

    /**
     * 支付管理类，必须在支付之前调用此方法
     *
     * @param orderType 需要支付的订单类型，具体参见OrderType你管理类
     */
    public void init(String orderId, String amount, int orderType, String userId) {
        // Must run before checkoutSetPayPwd: the password check, the card list, the payment
        // request and the jump Intents all read these fields.
        this.userId = userId;
        this.orderId = orderId;
        this.orderType = orderType;
        try {
            // For example, "12.50" becomes 12.5f; "abc" throws, the exception is caught, and
            // amount stays unchanged.
            this.amount = Float.parseFloat(amount);
        } catch (Exception e) {
            LogUtils.e("金额解析失败" + e.getMessage());
        }
    }

    /**
     * 金运通绑卡支付
     */
    public CustomDialog createJytPayDlg() {

        // Returns the existing dialog so its views and listeners are built only once;
        // etValidateCode and btnSendCode stay bound to that instance.
        if (dlgJytPay != null) {
            return dlgJytPay;
        }
        View root = LayoutInflater.from(activity).inflate(
                R.layout.layout_jyt_input_code, null);
        etValidateCode = (EditText) root.findViewById(R.id.jyt_input_code_edit);
        btnSendCode = (Button) root.findViewById(R.id.jyt_btn_send_code);
        btnSendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendValidateCode();
                // The button is disabled at once and the 60-second countdown starts; MyThread
                // posts ticks to handler, which re-enables the button on the last tick.
                btnSendCode.setEnabled(false);
                new MyThread().start();
            }
        });
        dlgJytPay = new CustomDialog.Builder(activity)
                .setTitle("发送验证码")
                .setContentView(root)
                .setPositiveButton("立即支付", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.e("***********************获取到验证码**************" + hasValidateCode);
                        // A code typed before any successful send is rejected, because
                        // sendCodeAndPay needs the jytOrder_id that the first send returns.
                        if (!hasValidateCode) {
                            Tools.ShowToastCommon(activity, R.string.not_get_validate_code, 1);
                            return;
                        }
                        String code = etValidateCode.getText().toString().trim();
                        if (code.isEmpty()) {
                            Tools.ShowToastCommon(activity, R.string.register_captcha_null, 1);
                            return;
                        }
                        // The dialog stays open here; sendCodeAndPay dismisses it when the server
                        // answers.
                        sendCodeAndPay(code);
                    }
                })
                .setNegativeButton("取消支付", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (payCallback != null) {
                            payCallback.payCancel();
                        }
                        dlgJytPay.dismiss();
                    }
                })
                .create();
        dlgJytPay.setCanceledOnTouchOutside(false);
        // The cancel, success and error paths call dismiss() themselves, while the early returns
        // above keep the dialog up for another try.
        dlgJytPay.autoDismiss = false;
        // A back-key cancel also reports payCancel, matching the negative button; touches outside
        // the dialog cannot cancel it.
        dlgJytPay.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (payCallback != null) {
                    payCallback.payCancel();
                }
            }
        });
        return dlgJytPay;
    }

    /**
     * 检查是否设置了支付密码
     */
    public void checkoutSetPayPwd(BasicActivity base, int payType) {
        // Stores payType and the activity for the later steps, since pwdConfirm and both dialogs
        // read them.
        this.payType = payType;
        activity = base;
        LogUtils.e("****************检查是否设置支付密码******************");
        // An "existPay" entry in the activity's statusMap caches an earlier positive server answer
        // and skips the request; on this path only the wallet, JLK and JYT types act, and other
        // types return without doing anything.
        if (activity.statusMap.containsKey("existPay")) {
            if (payType == PayType.PAY_TYPE_WALLET) {
                createPwdInputDlg().show();
            } else if (payType == PayType.PAY_TYPE_JLK) {
                getBankCardList(activity);
            } else if (payType == PayType.PAY_TYPE_JYT) {
                createPwdInputDlg().show();
            }
            return;
        }
        // With no cached answer, the server is asked whether a password exists.
        HashMap map = new HashMap();
        map.put("userid", userId);
        WalletCommonProtocol.getInstance().checkoutSetPayPwd(map,
                new HttpResponseHandler<JSONObject>("userPayMap") {
                    @Override
                    public void onResult(JSONObject object) {
                        LogUtils.e("object = " + object.toString());
                        String result = object.getString("existPay");
                        // 0 用户没有设置密码
                        if ("0".equals(result)) {
                            // Wallet and JYT pass inputPayPwd true to the set-password screen;
                            // every other type passes false.
                            if (payType == PayType.PAY_TYPE_WALLET || payType == PayType.PAY_TYPE_JYT) {
                                jumpToSetPwd(true);// 跳转到设置支付密码界面
                            } else {
                                jumpToSetPwd(false);
                            }
                        } else {
                            // The positive answer is cached so the next call skips the request.
                            // Unlike the cached branch above, every type except wallet and JYT
                            // goes to the card list here.
                            activity.statusMap.put("existPay", true);
                            if (payType == PayType.PAY_TYPE_WALLET || payType == PayType.PAY_TYPE_JYT) {
                                createPwdInputDlg().show();
                            } else {
                                getBankCardList(activity);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponseHandler<JSONObject>.ResponseError error) {
                    }
                });
    }

    /**
     * Returns true only for a trimmed password of at least 6 characters; for example, " 12345 "
     * trims to 5 characters and is rejected. On failure it shows a toast and leaves the dialog
     * open.
     */
    private boolean checkoutPwd() {
        pwd = etPwdInput.getText().toString().trim();
        if (pwd.isEmpty()) {
            Tools.ShowToastCommon(activity, R.string.login_pwd_not_null, 2);
        } else if (pwd.length() < 6) {
            Tools.ShowToastCommon(activity, R.string.register_password_length, 2);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 验证支付密码对话框
     */
    public CustomDialog createPwdInputDlg() {
        // Returns the existing dialog so that etPwdInput keeps pointing at the field that
        // checkoutPwd reads.
        if (dlgSetPayPwd != null) {
            return dlgSetPayPwd;
        }
        // The root of the inflated layout is the EditText itself; it is wrapped in a LinearLayout
        // with item_height as its height.
        etPwdInput = (EditText) LayoutInflater.from(activity).inflate(R.layout.pay_pwd_input, null);
        LinearLayout view = new LinearLayout(activity);
        view.addView(etPwdInput,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        activity.getResources().getDimensionPixelOffset(
                                R.dimen.item_height)));

        dlgSetPayPwd = new CustomDialog.Builder(activity)
                .setTitle("请输入支付密码")
                .setContentView(view)
                .setPositiveButton("立即支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a password that passes the length check is sent; otherwise the
                        // dialog stays up.
                        if (checkoutPwd()) {
                            pwdConfirm();
                        }
                    }
                })
                .setNegativeButton("取消支付", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (payCallback != null) {
                            payCallback.payCancel();
                        }
                        dlgSetPayPwd.dismiss();
                    }
                }).create();
        dlgSetPayPwd.setCanceledOnTouchOutside(false);
        dlgSetPayPwd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (payCallback != null) {
                    payCallback.payCancel();
                }
            }
        });
        dlgSetPayPwd.autoDismiss = false;
        return dlgSetPayPwd;
    }

    /**
     * 注意：需要设置密码输入对话框
     */
    public void pwdConfirm() {
        // Requires checkoutPwd to have filled pwd; only the digest of pwd combined with userId
        // goes into the request, not the plain text.
        HashMap map = new HashMap();
        map.put("userid", userId);
        MD5 md5 = new MD5();
        String pw = md5.toDigestLowCaseDiget(pwd, userId);
        map.put("paypassword", pw);
        WalletCommonProtocol.getInstance().payPwdConfirm(map,
                new HttpResponseHandler<JSONObject>() {

                    @Override
                    public void onResult(JSONObject object) {
                        LogUtils.i("TAG", object.toString());
                        // Once the password is accepted, JYT goes on to load the bank card, and
                        // every other type asks the activity for wallet pay parameters.
                        if (payType == PayType.PAY_TYPE_JYT) {// 银行卡支付
                            getBankCardList(activity);
                        } else {
                            activity.getPayParam(PayType.PAY_TYPE_WALLET, orderType);
                        }
                        // Closed only on success; on error the toast shows the server message and
                        // the user can try again.
                        dlgSetPayPwd.dismiss();
                    }

                    @Override
                    public void onError(HttpResponseHandler<JSONObject>.ResponseError error) {
                        Tools.ShowToastCommon(activity, error.getMsg(), 2);
                    }
                });

    }

    /**
     * Loads the user's bank cards and uses only the first one: if there is a card, it fills
     * bankInfoBean and opens the code dialog; if there are none, it opens the add-card screen.
     */
    public void getBankCardList(BasicActivity base) {

        if (base.statusMap.containsKey("")) {
            activity = base;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        WalletCommonProtocol.getInstance().getBankInfo(map,
                new HttpResponseHandler<JSONArray>("listCard") {
                    @Override
                    public void onResult(JSONArray listCard) {
                        LogUtils.e("listCard = " + listCard.toString());
                        if (!(listCard.isEmpty())) {
                            // fastjson fills the bean from the first card, and then the same
                            // element is read again with org.json to copy fields whose JSON keys
                            // differ from the bean's setters, for example card_num into both the
                            // bank card number and card_num, and user_mobile into phone_no.
                            bankInfoBean = JSON.parseObject(listCard.get(0).toString(), BankInfoBean.class);
                            try {
                                org.json.JSONArray jsonArray = new org.json.JSONArray(listCard.toString());
                                if (jsonArray.length() == 0) {
                                    return;
                                } else {
                                    bankInfoBean.setBank_card_no(jsonArray.getJSONObject(0).optString("card_num"));
                                    bankInfoBean.setPhone_no(jsonArray.getJSONObject(0).optString("user_mobile"));
                                    bankInfoBean.setBank_code(jsonArray.getJSONObject(0).optString("bank_code"));
                                    bankInfoBean.setBank_icon(jsonArray.getJSONObject(0).optString("bank_icon"));
                                    bankInfoBean.setBank_name(jsonArray.getJSONObject(0).optString("bank_name"));
                                    bankInfoBean.setId_card_no(jsonArray.getJSONObject(0).optString("id_card_no"));
                                    bankInfoBean.setCard_num(jsonArray.getJSONObject(0).optString("card_num"));
                                    bankInfoBean.setBank_singlelimit(jsonArray.getJSONObject(0).optString("bank_singlelimit"));
                                    bankInfoBean.setUser_name(jsonArray.getJSONObject(0).optString("user_name"));
                                }
                            } catch (JSONException e) {
                                // A parse failure is only printed; the dialog still opens with
                                // whatever fastjson filled in.
                                e.printStackTrace();
                            }
                            createJytPayDlg().show();
                        } else {
                            jumpToAddNew();
                        }
                    }

                    @Override
                    public void onError(HttpResponseHandler<JSONArray>.ResponseError error) {
                        // Error messages containing that marker go to getIdentityInfo, which
                        // fetches the card list again; all other errors are only shown as a toast.
                        if (error.getMsg().indexOf("ERN00006") >= 0) {
                            getIdentityInfo();
                        } else {
                            Tools.ShowToastCommon(activity, error.getMsg(), 2);
                        }
                    }
                });

    }

    /**
     * 发送验证码进行二次支付
     *
     * @param validateCode 验证码
     */
    public void sendCodeAndPay(String validateCode) {
        // Final payment step: it sends the typed code with the order id from payWithBankCard and
        // the phone, name and card number from bankInfoBean; payState is a fixed value.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("jytOrderId", jytOrder_id);
        map.put("verifyCode", validateCode);
        map.put("payState", "TD4004");
        map.put("mobile", bankInfoBean.getPhone_no());
        map.put("userName", bankInfoBean.getUser_name());
        map.put("cardNo", bankInfoBean.getBank_card_no());
        map.put("userId", userId);
        WalletCommonProtocol.getInstance().JYTBankPayByCode(map,
                new HttpResponseHandler<JSONObject>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        activity.dismissDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog opened here is closed again in onFinish.
                        activity.createDialog("正在支付请稍等...", true).show();
                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {
                        Tools.ShowToastCommon(activity, "支付成功", 0);
                        // Only when Constants.YUER equals "type" does success open
                        // OrderTabActivity and finish the current activity; the callback and the
                        // dismissal below run in every case.
                        if ("type".equals(Constants.YUER)) {
                            Intent intent = new Intent(activity, OrderTabActivity.class);
                            activity.startActivity(intent);
                            Constants.YUER = "";
                            activity.finish();
                        }
                        if (payCallback != null) {
                            payCallback.paySuccess();
                        }
                        dlgJytPay.dismiss();
                        // Both outcomes leave Constants.YUER set to "alipayError".
                        Constants.YUER = "alipayError";
                    }

                    @Override
                    public void onError(HttpResponseHandler<JSONObject>.ResponseError error) {
                        if (payCallback != null) {
                            payCallback.payFailed();
                        }
                        dlgJytPay.dismiss();
                        Tools.ShowToastCommon(activity, error.getMsg(), 2);
                        Constants.YUER = "alipayError";
                    }
                });
    }


    /**
     * 点击发送验证码
     */
    public void sendValidateCode() {
        LogUtils.e("******************发送验证码******************* 第一次 ："+hasValidateCode);
        // The first press creates the payment order and its code; later presses only resend a code
        // for the order that already exists.
        if (!hasValidateCode) {
            payWithBankCard();
        } else {
            sendValidateAgain();
        }
    }

    /**
     * 再次发送验证码
     */
    public void sendValidateAgain() {
        LogUtils.e("******************二次发送验证码******************* 是否发过验证码 ："+hasValidateCode);
        // Resends a code for the existing jytOrder_id to the card's phone number; failures are
        // ignored, and the countdown runs anyway.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("jytOrderId", jytOrder_id);
        map.put("mobile", bankInfoBean.getPhone_no());
        WalletCommonProtocol.getInstance().getJYTValidateCode(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                hasValidateCode = true;
            }

            @Override
            public void onError(HttpResponseHandler<JSONObject>.ResponseError error) {
            }
        });
    }

    /**
     * 使用银行卡支付金运通
     */
    public void payWithBankCard() {
        LogUtils.e("******************二次支付******************* ");
        // Creates the bank-card payment on the server, which also sends the first code; amount is
        // sent as a float and reqType as the fixed ReqType value.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("custNo", userId);
        param.put("bankCardNo", bankInfoBean.getBank_card_no());
        param.put("orderId", orderId);
        param.put("tranAmount", amount);
        param.put("orderType", orderType);
        param.put("reqType", ReqType.APP_ANDROID_QUICK);
        WalletCommonProtocol.getInstance().JYTBindCardAndPay(param,
                new HttpResponseHandler<JSONObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        activity.createDialog("正在发送验证码", true).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        activity.dismissDialog();
                    }

                    @Override
                    public void onResult(JSONObject object) {
                        // Storing jytOrder_id and setting hasValidateCode here is what lets the
                        // pay button and later resends go ahead.
                        jytOrder_id = object.getString("jytOrderId");
                        hasValidateCode = true;
                        Tools.ShowToastCommon(activity, "验证码已经发送到您的手机，请注意查收", 0);
                    }

                    @Override
                    public void onError(
                            HttpResponseHandler<JSONObject>.ResponseError error) {
                        Tools.ShowToastCommon(activity, error.getMsg(), 2);
                    }

                });
    }

    /**
     * Fetches the card list again after the marker error from getBankCardList. It refreshes
     * bankInfoBean, copying only the bank name, mobile, card number and user name onto an existing
     * bean, but it does not open the code dialog. An empty list leads to the add-card screen, and
     * errors are ignored.
     */
    public void getIdentityInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        WalletCommonProtocol.getInstance().getBankInfo(map,
                new HttpResponseHandler<JSONArray>("listCard") {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onResult(JSONArray array) {
                        if (array != null && !array.isEmpty()) {
                            JSONObject json = array.getJSONObject(0);
                            BankInfoBean bean = JSON.parseObject(json.toString(), BankInfoBean.class);
                            if (bankInfoBean == null) {
                                bankInfoBean = bean;
                            } else {
                                bankInfoBean.setBank_name(bean.getBank_name());
                                bankInfoBean.setUser_mobile(bean.getUser_mobile());
                                bankInfoBean.setCard_num(bean.getCard_num());
                                bankInfoBean.setUser_name(bean.getUser_name());
                            }

                        } else {
                            jumpToAddNew();
                        }
                    }

                    @Override
                    public void onError(HttpResponseHandler<JSONArray>.ResponseError error) {
                    }
                });
    }

    /**
     * The add-card screen receives the order fields so it can continue the payment; inputPayPwd is
     * always false here.
     */
    private void jumpToAddNew() {
        Intent intent = new Intent(activity, AddBankCardActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("inputPayPwd", false);
        intent.putExtra("orderId", orderId);// 订单Id
        intent.putExtra("orderType", orderType);// 订单类型
        activity.startActivity(intent);
    }

    /**
     * inputPayPwd comes from checkoutSetPayPwd and is true only for wallet and JYT.
     */
    private void jumpToSetPwd(boolean inputPayPwd) {
        Intent intent = new Intent(activity, WalletSetPayPwdActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("inputPayPwd", inputPayPwd);
        intent.putExtra("orderId", orderId);// 订单Id
        intent.putExtra("orderType", orderType);// 订单类型
        activity.startActivity(intent);
    }

    /**
     * Countdown for the send-code button: 60 ticks one second apart, each sending arg1 as the
     * seconds left, from 60 down to 1; arg2 is 3, but handleMessage does not read it.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            for (int i = 60; i > 0; i--) {
                try {
                    Thread.sleep(1000);
                    handler.obtainMessage(0, i, 3).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs this
     * PaymentManager and runs the button updates there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                btnSendCode.setText("剩余" + msg.arg1 + "s");
                // The last tick (arg1 == 1) restores the label and enables the button, so a new
                // code can be requested after about 60 seconds.
                if (msg.arg1 == 1) {
                    btnSendCode.setEnabled(true);
                    btnSendCode.setText("获取验证码");
                }
            }
        }
    };

}
