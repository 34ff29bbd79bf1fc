/*
 * Runs the wallet's bank-card screens: it loads the user's bound card, shows an empty-state panel
 * when there is none, checks a pay password with the server, and drives a verification-code
 * payment or card-binding flow through WalletCommonProtocol. onCreate reads the user id from
 * shared preferences and the order details from the launching intent, and subclasses must call
 * setContentView with a layout id so the empty-state panel gets inserted. Card data comes from
 * getBankCardList and then getIdentityInfo, which fill currentBankInfo and the name, card number
 * and mobile fields before handing the bean to the subclass through upDateBankInfo. A payment runs
 * createOrder and then sendValidateCode, which stores jytOrder_id; sendCodeAndPay later submits
 * the code the subclass has put in validateCode. The network callbacks read and write shared
 * instance fields, so these calls only work in this order.
 */
package com.pelrevex.main.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.payment.PayType;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

/**
 * Subclasses supply the card rendering and the UI that fills fields such as validateCode,
 * bankTypeCode, idCardNo and bankName before the matching request methods run.
 */
public abstract class WalletBaseActivity extends BasicActivity {
    /**
     * Called with currentBankInfo after each non-empty card response, so a single load can call it
     * twice: once from getBankCardList and again from getIdentityInfo.
     */
    public abstract void upDateBankInfo(BankInfoBean bankInfo);
    protected String bankCardNo;
    protected String mobile;
    protected BankInfoBean currentBankInfo;
    protected EditText etPwdInput;
    protected String validateCode;
    protected Button btn_cart_finande,btnAddBank;
    protected TextView tvNoInfo;
    protected LinearLayout bankCardInfoLayout;
    protected View noInfoLayout;
    protected String bankTypeCode;
    protected String name;
    protected String jytOrder_id;
    protected String idCardNo;
    protected boolean inputPwd;
    protected CustomDialog dlgSetPayPwd;
    protected String pwd;
    /**
     * Stays false until a code-sending request succeeds; once true, sendValidateCode resends
     * through sendValidateAgain instead of starting a new payment request. Nothing in this class
     * sets it back to false.
     */
    protected boolean hasValidateCode =false;
    protected String orderId;
    protected float amount;
    protected String userId;
    /**
     * Set by the subclass and notified by pwdConfirm; when null, a failed check only produces the
     * error toast.
     */
    protected PwdCheckoutListener pwdCheckoutListener;
    /**
     * Overwritten in onCreate from the "orderType" extra, which also defaults to 1.
     */
    protected int orderType =1;
    protected ImageView imgNoBank;
    private String rtnType;
    protected String walletMainIsPayPsd;
    protected String getCashFlag;
    protected String chongzhi;
    protected String bankName;
    /**
     * Filled only by a successful JYTBindPay response and read by JYTBindPayNum, so a binding
     * confirmation needs that request to have succeeded first.
     */
    private String bindOrderId;
    protected String type;
    /**
     * Receives the outcome of the server-side pay password check made in pwdConfirm.
     */
    public interface PwdCheckoutListener{
        public void success();
        public void failed();
    }
    /**
     * Opens AddBankCardActivity and passes on the three flags this screen got from its own intent,
     * so the card-adding screen sees the same context.
     */
    private View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WalletBaseActivity.this, AddBankCardActivity.class);
            intent.putExtra("walletMainIsPayPsd", walletMainIsPayPsd);
            intent.putExtra("getCashFlag", getCashFlag);
            intent.putExtra("chongzhi", chongzhi);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    };
    /**
     * Jumps to FinancialTabActivity with the same slide-in animation as the add-card button.
     */
    private View.OnClickListener clickListener1= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tools.JumpToNextActivity(WalletBaseActivity.this,FinancialTabActivity.class);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId= SharedPreference.getString(this, "userId");
        // Builds the password dialog once here, which also sets etPwdInput; checkoutPwd depends on
        // that field.
        createPwdInputDlg();
        orderId=getIntent().getStringExtra("orderId");
        // A missing "amount" extra gives 0, and that value is then sent as the charge and
        // transaction amount.
        amount= getIntent().getFloatExtra("amount",0);
        orderType=getIntent().getIntExtra("orderType", 1);
        inputPwd=getIntent().getBooleanExtra("inputPayPwd",true);
        walletMainIsPayPsd=getIntent().getStringExtra("walletMainIsPayPsd");
        getCashFlag=getIntent().getStringExtra("getCashFlag");
        chongzhi=getIntent().getStringExtra("chongzhi");
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initNoInfoView();

    }
    /**
     * Builds the empty-state panel with its image, text, an add-card button and a finance button,
     * and wires the two click listeners defined above.
     */
    private void initNoInfoView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        noInfoLayout = inflater.inflate(R.layout.cart_no_info_layout, null);
        imgNoBank = (ImageView)noInfoLayout.findViewById(R.id.iv_cart_null);
        imgNoBank.setImageResource(R.drawable.img_cry);
        btnAddBank=(Button)noInfoLayout.findViewById(R.id.btn_cart_null);
        btnAddBank.setText(R.string.wallet_add_bank);
        btnAddBank.setOnClickListener(clickListener);
        btn_cart_finande=(Button)noInfoLayout.findViewById(R.id.btn_cart_finande);
        btn_cart_finande.setText(R.string.wallet_add_finance);
        btn_cart_finande.setOnClickListener(clickListener1);
        tvNoInfo=(TextView)noInfoLayout.findViewById(R.id.tv_cart_null);
        tvNoInfo.setText(R.string.wallet_no_bank_info);
        // The empty-state view goes in as the second child of the activity's root layout
        ViewGroup root = (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
        // Index 1 needs the root to hold at least one child already. The panel fills its parent,
        // and the card responses show or hide it.
        root.addView(noInfoLayout, 1,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * Asks for the user's card list. A non-empty result hides the panel, takes only the first
     * card, updates the subclass and then calls getIdentityInfo. An empty result shows the panel
     * and stops the chain.
     */
    protected void getBankCardList(){
        HashMap<String,Object> map=new HashMap<String,Object>();
        // Reads the user id from preferences into a local variable, which hides the field of the
        // same name.
        String userId=SharedPreference.getString(this, "userId");
        map.put("custNo",userId);
        WalletCommonProtocol.getInstance().getJYTBankCardList(map, new HttpResponseHandler<JSONArray>("listCard") {
            @Override
            public void onResult(JSONArray jsonArray) {
                LogUtils.e("jsonArray = " + jsonArray.toString());
                if(jsonArray.isEmpty()){
                    noInfoLayout.setVisibility(View.VISIBLE);
                }else{
                    noInfoLayout.setVisibility(View.GONE);
                    Log.d("tag", "onResult: "+jsonArray.toString());
                    // Only index 0 is used; with three cards returned, the second and third are
                    // ignored.
                    currentBankInfo=JSON.parseObject(jsonArray.get(0).toString(), BankInfoBean.class);
                    upDateBankInfo(currentBankInfo);
                    Log.d("tag", "onResult: "+currentBankInfo.getBank_icon());
                    // This phone_no value is replaced by user_mobile if getIdentityInfo later gets
                    // a non-empty response.
                    mobile=currentBankInfo.getPhone_no();
                    getIdentityInfo();
                }
            }

            @Override
            public void onError(ResponseError error) {
                // indexOf >= 0 matches the code anywhere in the message. In that case the identity
                // lookup still runs, and any other error only shows a toast.
                if (error.getMsg().indexOf("ERN00006") >= 0) {
                    getIdentityInfo();

                } else {
                    Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);
                }
            }
        });
    }


    /**
     * Fetches bank details keyed by the userId field set in onCreate and merges them into
     * currentBankInfo.
     */
    protected void getIdentityInfo(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        WalletCommonProtocol.getInstance().getBankInfo(map, new HttpResponseHandler<JSONArray>("listCard") {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResult(JSONArray jsonArray) {
                // An empty response shows the panel only when no card is known yet, so a card
                // already shown from getBankCardList stays visible.
                if(jsonArray == null || jsonArray.isEmpty()){
                    if(currentBankInfo==null){
                        noInfoLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    noInfoLayout.setVisibility(View.GONE);
                    JSONObject bankCard = jsonArray.getJSONObject(0);
                    BankInfoBean bankInfoBean=JSON.parseObject(bankCard.toString(), BankInfoBean.class);
                    // With no card yet, the whole bean is adopted. Otherwise only the eight fields
                    // below are copied onto the existing bean, and fields such as phone_no from
                    // the list response are kept.
                    if(currentBankInfo==null){
                        currentBankInfo=bankInfoBean;
                    }else {
                        currentBankInfo.setBank_name(bankInfoBean.getBank_name());
                        currentBankInfo.setUser_mobile(bankInfoBean.getUser_mobile());
                        currentBankInfo.setCard_num(bankInfoBean.getCard_num());
                        currentBankInfo.setUser_name(bankInfoBean.getUser_name());
                        currentBankInfo.setBank_daylimit(bankInfoBean.getBank_daylimit());
                        currentBankInfo.setBank_singlelimit(bankInfoBean.getBank_singlelimit());
                        currentBankInfo.setBank_icon(bankInfoBean.getBank_icon());
                        currentBankInfo.setId_card_no(bankInfoBean.getId_card_no());
                    }
                    // These fields are taken from the merged bean and later go into JYTQuickPay,
                    // JYTBindPay and sendCodeAndPay.
                    name=currentBankInfo.getUser_name();
                    bankCardNo=currentBankInfo.getBank_card_no();
                    mobile=currentBankInfo.getUser_mobile();
                    upDateBankInfo(currentBankInfo);

                }

            }

            // Failures here are silent and leave the panel and card fields as they were.
            @Override
            public void onError(ResponseError error) {

            }

        });
    }
    /**
     * Builds the dialog only on the first call; later calls return the same instance. The pay
     * button checks the input locally first and only then calls pwdConfirm.
     */
    protected CustomDialog createPwdInputDlg() {
        if (dlgSetPayPwd != null)
            return dlgSetPayPwd;

        etPwdInput = (EditText) LayoutInflater.from(this).
                inflate(R.layout.pay_pwd_input,null);
        LinearLayout view = new LinearLayout(this);
        // The input is as tall as the item_height dimension and as wide as its container.
        view.addView(etPwdInput,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.item_height)));
        dlgSetPayPwd = new CustomDialog.Builder(this)
                .setTitle("请输入支付密码")
                .setContentView(view)
                .setPositiveButton("立即支付",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // If the local check fails, a toast has already explained why and
                                // no request is sent.
                                if(checkoutPwd()){
                                    pwdConfirm();
                                }
                            }
                        })
                .setNegativeButton("取消支付",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create();
        return dlgSetPayPwd;
    }
    /**
     * Trims the input and stores it in pwd even when it is rejected; pwdConfirm reads that field.
     * For example, "  12345 " trims to "12345", which has length 5 and fails the six-character
     * minimum, while an empty string gets its own message.
     */
    private boolean checkoutPwd() {
        boolean result=false;
        pwd = etPwdInput.getText().toString().trim();
        if (pwd.isEmpty()) {
            Tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
        } else if (pwd.length() < 6) {
            Tools.ShowToastCommon(this, R.string.register_password_length, 2);
        } else {
            result=true;
        }
        return  result;
    }
    /**
     * Sends the user id under the lowercase key "userid" along with a digest that
     * MD5.toDigestLowCaseDiget computes from pwd and userId. Success calls listener.success; an
     * error calls failed first and then shows the server message.
     */
    protected void pwdConfirm(){
        HashMap<String,Object> map= new HashMap<String, Object>();
        map.put("userid",userId);
        MD5 md5 = new MD5();
        map.put("paypassword", md5.toDigestLowCaseDiget(pwd, userId));
        WalletCommonProtocol.getInstance().payPwdConfirm(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
               if(pwdCheckoutListener!=null){
                   pwdCheckoutListener.success();
               }

            }

            @Override
            public void onError(ResponseError error) {
                if(pwdCheckoutListener!=null){
                    pwdCheckoutListener.failed();
                }
                Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);

            }
        });

    }
    /**
     * Starts a payment for a card that is not yet known, using the card and identity fields the
     * subclass filled in plus orderId, orderType and amount. A progress dialog covers the request,
     * and a success stores jytOrder_id and marks that a code was sent.
     */
    protected void JYTQuickPay(){
        LogUtils.e("******************调用快捷支付功能******************* 是否发过验证码 ："+hasValidateCode);
        HashMap<String,Object> map =new HashMap<>();
        // userId is re-read from preferences so the request uses the current stored value.
        userId = SharedPreference.getString(this, "userId");
        map.put("custNo",userId);
        map.put("bankCardNo",bankCardNo);
        map.put("bankCode",bankTypeCode);
        map.put("orderId", orderId);
        map.put("orderType",orderType);
        map.put("idCardNo",idCardNo);
        map.put("name",name);
        map.put("mobile",mobile);
        map.put("tranAmount",amount);
        map.put("reqType","APP_Android");
        LogUtils.e("******************map******************* 是否发过验证码 ："+map);
        WalletCommonProtocol.getInstance().JYTBankQuickPay(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
                createDialog("正在发送验证码",true);
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onResult(JSONObject jsonObject) {
                // sendCodeAndPay and sendValidateAgain later read this id, so they depend on this
                // response having arrived.
                jytOrder_id = jsonObject.getString("jytOrderId");
                Tools.ShowToastCommon(WalletBaseActivity.this, "验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT);
                hasValidateCode = true;

            }

            @Override
            public void onError(ResponseError error) {
                Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);

            }
        });
    }
    /**
     * Works like JYTQuickPay but sends no order or amount. Its response also yields bindOrderId,
     * which JYTBindPayNum needs.
     */
    protected void JYTBindPay(){
        LogUtils.e("******************调用快捷支付功能******************* 是否发过验证码 ："+hasValidateCode);
        HashMap<String,Object> map =new HashMap<>();
        userId = SharedPreference.getString(this, "userId");
        map.put("custNo",userId);
        map.put("bankCardNo",bankCardNo);
        map.put("bankCode",bankTypeCode);
        map.put("idCardNo",idCardNo);
        map.put("name",name);
        map.put("mobile",mobile);
        map.put("reqType","APP_Android");
        WalletCommonProtocol.getInstance().JYTBankBindPay(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
                createDialog("正在发送验证码",true);
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onResult(JSONObject jsonObject) {
                jytOrder_id = jsonObject.getString("jytOrderId");
                bindOrderId = jsonObject.getString("bindOrderId");
                Tools.ShowToastCommon(WalletBaseActivity.this, "验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT);
                hasValidateCode = true;

            }

            @Override
            public void onError(ResponseError error) {
                Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);

            }
        });
    }
    /**
     * Confirms a card binding using bindOrderId from JYTBindPay. The verification code and card
     * number sent here come from static fields on Constants rather than from validateCode. A
     * success shows a toast and leaves the screen through onBackPressed, and no progress dialog is
     * shown.
     */
    protected void JYTBindPayNum(){
        LogUtils.e("调用快捷支付功能22222222222222222"+hasValidateCode);
        HashMap<String,Object> map =new HashMap<>();
        userId = SharedPreference.getString(this, "userId");
        Log.e("tesetest", userId);
        map.put("bindOrderId",bindOrderId);
        map.put("custNo", userId);
        map.put("bankCode",bankTypeCode);
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("bankCardNo", bankCardNo);
        // These two values are global statics, so whatever screen last set them decides what is
        // sent.
        map.put("verifyCode", Constants.verifyCode);
        map.put("cardNo", Constants.cardNo);
        map.put("bankName", bankName);
        WalletCommonProtocol.getInstance().JYTBankBindPayConfirm(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                Tools.ShowToastCommon(WalletBaseActivity.this, "绑定成功", Toast.LENGTH_SHORT);
                onBackPressed();

            }

            @Override
            public void onError(ResponseError error) {
                Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);

            }
        });
    }

    /**
     * Asks for a new code against the existing jytOrder_id, so it only makes sense after a first
     * code request succeeded. Neither result shows anything to the user.
     */
    protected void sendValidateAgain(){
        LogUtils.e("******************二次发送验证码******************* 是否发过验证码 ："+hasValidateCode);
        HashMap<String,Object> map =new HashMap<String, Object>();
        map.put("jytOrderId",jytOrder_id);
        map.put("mobile",mobile);
        WalletCommonProtocol.getInstance().getJYTValidateCode(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                hasValidateCode=true;

            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }
    /**
     * Creates a charge order for amount. On success the returned orderId replaces the intent value
     * before sendValidateCode runs, so the follow-up request carries the new order.
     */
    protected void createOrder(){
        HashMap<String,Object> map=new HashMap<String, Object>();
        userId=SharedPreference.getString(this, "userId");
        map.put("userId",userId);
        map.put("amount", amount);
        WalletCommonProtocol.getInstance().addChargeOrder(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResult(JSONObject jsonObject) {

                orderId = jsonObject.getString("orderId");
               sendValidateCode();
            }

            @Override
            public void onError(ResponseError error) {
                // The shared progress dialog is dismissed here because this handler does not
                // manage it in onFinish.
                dialog.dismiss();
                Log.e("sssssssssssss3333333", error.getMsg());
                Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);
            }
        });


    }
    /**
     * Submits the code in validateCode for jytOrder_id. When no card is known, it adds the full
     * card and identity details with payState "TD4001"; otherwise it sends only "TD4004". A
     * success shows the server's rtnMsg and closes the screen.
     */
    protected  void sendCodeAndPay(){
        HashMap<String,Object> map=new HashMap<String, Object>();
        map.put("jytOrderId",jytOrder_id);
        map.put("verifyCode",validateCode);
        map.put("mobile",mobile);
        if(currentBankInfo==null){
            map.put("payState","TD4001");
            map.put("userName",name);
            map.put("bankCode",bankTypeCode);
            map.put("cardNo",bankCardNo);
            map.put("userId",userId);
            map.put("bankName",bankName);
        }else {
            map.put("payState","TD4004");
        }
        Log.e("tesetest222",map.toString());

        WalletCommonProtocol.getInstance().JYTBankPayByCode(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // The id from the response overwrites the stored jytOrder_id.
                jytOrder_id=jsonObject.getString("jytOrderId");
                Tools.ShowToastCommon(WalletBaseActivity.this, jsonObject.getString("rtnMsg"), Toast.LENGTH_SHORT);
                onBackPressed();
            }

            @Override
            public void onError(ResponseError error) {
                Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);
                Log.e("tesetesterror", error.getMsg());
            }
        });
    }

    /**
     * Picks the code request. If no code has been sent yet and no card is known,
     * PayType.INTENT_TYPE_BANK_CORD equal to 1 leads to JYTQuickPay, while 2 or any other value
     * leads to JYTBindPay. With a known card it always uses payWithBankCard. Once a code has been
     * sent, it always uses sendValidateAgain.
     */
    protected void sendValidateCode() {
        LogUtils.e("******************发送验证码******************* 第一次 ："+hasValidateCode);
        if(!hasValidateCode){
            if(currentBankInfo==null){
                if(PayType.INTENT_TYPE_BANK_CORD==1){
                    Log.e("========", "++++++1111111111111111111+++++");
                    JYTQuickPay();
                }else if(PayType.INTENT_TYPE_BANK_CORD==2){
                    JYTBindPay();
                    Log.e("========", "++++++222222222222+++++");
                }else{
                    JYTBindPay();
                    Log.e("========", "++++++222222222222+++++");
                }
            }else {
                payWithBankCard();
                Log.e("ssssssssssssssssss", "testtest");
            }
        }else {
            sendValidateAgain();
        }
    }
    /**
     * Only reached from sendValidateCode when currentBankInfo is non-null. It uses the card number
     * stored on that bean rather than the bankCardNo field, and a different reqType from
     * JYTQuickPay.
     */
    protected  void payWithBankCard(){
        LogUtils.e("******************二次支付******************* ");
        HashMap<String,Object> map =new HashMap<String, Object>();
        map.put("custNo",userId);
        map.put("bankCardNo",currentBankInfo.getBank_card_no());
        map.put("orderId", orderId);
        map.put("tranAmount",amount);
        map.put("orderType",orderType);
        map.put("reqType","APP_ANDROID_QUICK");
        WalletCommonProtocol.getInstance().JYTBindCardAndPay(map, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
                createDialog("正在发送验证码",true);
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onResult(JSONObject jsonObject) {
                Log.d("tag", "onResult: 发送验证码" + jsonObject.toString());
                // Storing the id and setting the flag here means the next sendValidateCode call
                // resends the code for this same order.
                jytOrder_id = jsonObject.getString("jytOrderId");
                Tools.ShowToastCommon(WalletBaseActivity.this, "验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT);
                hasValidateCode = true;
            }

            @Override
            public void onError(ResponseError error) {
                Tools.ShowToastCommon(WalletBaseActivity.this, error.getMsg(), 2);

            }
        });
    }
}
