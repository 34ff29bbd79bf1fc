/*
 * Runs the purchase screen for one financial product, paid either by a bound bank card (intPayType
 * 5) or by the wallet balance (intPayType 0). Both paths first create a contract with buy(), which
 * stores the server's merOrderId in buyOrderId. The card path then sends an SMS code
 * (sendVerifyCode) and, once the user types it, asks for the pay password and submits the code
 * (commitPay). The wallet path goes straight from the new contract to the password dialog and then
 * to getPayParam. Every outcome reaches paymentCallbackL, which reports the contract status
 * through updateContract and opens BuySuccessActivity on success.
 */
package com.pelrevex.main.myfinancial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.BuySuccessActivity;
import com.pelrevex.main.activity.SelectPayTypeNewActivity;
import com.pelrevex.main.myfinancial.http.MyWalletHttpHandler;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.WalletBaseActivity;
import com.pelrevex.main.wallet.WalletSetPayPwdActivity;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 理财产品购买Activity
 */
public class FinancialBuyActivity extends WalletBaseActivity {


    /**
     * Shows the selected pay method's detail: the card's "(尾号xxxx)" tail for card pay, or the
     * formatted balance text in money for wallet pay.
     */
    private TextView wallet_money = null;
    private EditText buyEdt = null;
    private Button buy_now_btn = null;

    /**
     * Raw wangzhanMoney string from the getUserIncomes reply; initData formats it into money.
     */
    private String walletMoney = "";

    /**
     * Trimmed amount text, captured by check() on every validation; buy, sendVerifyCode,
     * getPayParam and BuySuccessActivity all reuse this captured value rather than re-reading the
     * field.
     */
    private String buyMoney = "";

    private boolean isCheck = false;
    private Tools tools = new Tools();
    private CheckBox agreement_checkbox = null;
    private TextView tv_buy_agreement_btn = null;
    private String userId = "";
    private String proId = "";
    private String financialName = "";
    /**
     * merOrderId returned when buy() creates the contract; it is the order id for the card and
     * wallet payment calls and is sent as contractId by updateContract.
     */
    private String buyOrderId = "";
    /**
     * Raw "bankInfo" intent extra, a JSON array whose first element becomes bankInfoBeannew.
     */
    private String arrayBankInfo;

    /**
     * Bound card parsed in onCreate; the activity finishes before initView when it is null, so
     * every later use may assume it is set.
     */
    private BankInfoBean bankInfoBeannew;

    private boolean flag = false;
    //支付方式
    private int pay_index = 2;

    private String contractId = "";
    //合同状态
    private String contractStatus = "0";

    private TextView wallet_money_text;
    private ImageView pay_type_icon;
    private View picView;
    private ImageView pay_popwind_bank_icon;
    private TextView pic_bank_name;
    private ImageView pay_popwind_aomunt_icon;
    private PopupWindow popupWindow;
    private TextView tv_cancle_popwindow;
    private RelativeLayout relative_bank;
    private RelativeLayout relative_qianbao;
    private TextView tv_check_pay_type;
    /**
     * Minimum investment text from the intent; when present it becomes the amount hint, e.g. "100"
     * gives "100元起投,请输入金额".
     */
    private String oneymoney;
    /**
     * Mirrors the agreement checkbox; starts true because initView also starts the box checked,
     * and check() rejects a purchase while it is false.
     */
    private boolean isAgreeFlag = true;
    private String authStatus = "1";
    private String bank_daylimit;

    /**
     * Sixty-second resend countdown for the SMS code, swapping between the clickable send button
     * and the disabled one that shows the remaining seconds.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发

            // On finish the clickable button returns with "重新发送" (resend) so the user can request
            // another code.
            wallet_add_btn_send_validate.setVisibility(View.VISIBLE);
            wallet_add_btn_send_validate_un.setVisibility(View.GONE);
            wallet_add_btn_send_validate.setText("重新发送");
            wallet_add_btn_send_validate.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick hides the real button and shows the disabled copy; integer division makes
            // 59400 ms remaining read "验证码(59秒)".
            wallet_add_btn_send_validate.setClickable(false);
            wallet_add_btn_send_validate.setVisibility(View.GONE);
            wallet_add_btn_send_validate_un.setVisibility(View.VISIBLE);
            wallet_add_btn_send_validate_un.setText("验证码(" + millisUntilFinished / 1000 + "秒)");
        }
    }


    /**
     * Started only after the server confirms the SMS was sent, so a failed request leaves the send
     * button clickable.
     */
    private TimeCount time;
    private Button wallet_add_btn_send_validate_un;
    private Button wallet_add_btn_send_validate;
    /**
     * Code typed by the user, read on the buy button just before the password step and sent by
     * commitPay.
     */
    private String verifyCode;
    private LinearLayout liear_verify_input;
    private EditText wallet_add_edit_validate;
    /**
     * jytOrderId from the send-code reply; commitPay must send this same id with the code, so the
     * code has to be requested before paying.
     */
    private String jytVerifyOrderId;
    private String jytCommitOrderId;
    /**
     * Display text "可用余额…元" built by initData; stays null until the balance reply arrives.
     */
    private String money;
    /**
     * Last four characters of the card number, e.g. "6222021234567890" gives "7890".
     */
    private String weihaoStr;
    private TextView tv_xiane;
    /**
     * Current pay method: 5 for bank card and 0 for wallet. buy, pwdConfirm and the buy button all
     * branch on it, so it must be set before the flow starts.
     */
    private int intPayType;
    private View rootVoew;
    private TextView pic_my_money;
    private TextView pic_bank_name_num;
    private Dialog mywebdialog;
    private WebView web;
    private String protocol="";
    /**
     * Funnel for every payment outcome; initData recreates it on each call, and each outcome
     * forwards a contract status to updateContract.
     */
    private PaymentCallback paymentCallbackL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_buy);
        // 60000 ms total with a tick every 1000 ms, giving the 60-second resend wait.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        orderId = getIntent().getStringExtra("orderId");
        userId = SharedPreference.getString(getApplicationContext(), "userId");
        proId = getIntent().getStringExtra("ygbMoneyflowId");
        financialName = getIntent().getStringExtra("financialName");
        oneymoney = getIntent().getStringExtra("oneymoney");
        if (getIntent().getStringExtra("bankInfo") != null) {
            arrayBankInfo = getIntent().getStringExtra("bankInfo");
            try {
                // Only the first element of the array is used. An empty array or bad JSON throws
                // JSONException, is caught, and leaves the bean null, which ends the activity
                // below.
                bankInfoBeannew = JSON.parseObject(new JSONArray(arrayBankInfo).get(0).toString(), BankInfoBean.class);
                Log.e("TAG bank_info", "onCreate: " + arrayBankInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("TAG bank_info", "onCreate: " + arrayBankInfo);
        }
        // initView and the payment calls dereference bankInfoBeannew, so the screen closes here
        // instead of failing later.
        if (bankInfoBeannew == null) {
            finish();
            return;
        }
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance and rebuilds paymentCallbackL on every resume. On first launch
        // initView has already called initData, so the request runs twice. The amount field is
        // cleared so a returning user must re-enter it.
        initData();
        buyEdt.setText("");
    }

    @Override
    public void initView() {
        super.initView();
        rootVoew = findViewById(R.id.activity_financial_wallet_pay);
        back_image = (ImageView) findViewById(R.id.back_image);
        pay_type_icon = (ImageView) findViewById(R.id.pay_type_icon);
        wallet_money_text = (TextView) findViewById(R.id.wallet_money_text);

        back_image.setOnClickListener(this);
        // The pay-method popup layout is inflated once and reused by every initPop call, so its
        // views and listeners are wired only here.
        picView = getLayoutInflater().inflate(R.layout.activity_change_paytype, null);
        pay_popwind_bank_icon = (ImageView) picView.findViewById(R.id.bank_icon);
        pic_bank_name = (TextView) picView.findViewById(R.id.pic_bank_name);
        pic_my_money = (TextView) picView.findViewById(R.id.pic_my_money);
        tv_xiane = (TextView) findViewById(R.id.tv_xiane);
        pic_bank_name.setText(bankInfoBeannew.getBank_name());
        pic_bank_name_num = (TextView) picView.findViewById(R.id.pic_bank_name_num);
        if (!TextUtils.isEmpty(bankInfoBeannew.getCard_num())) {
            // Takes the last four digits for the "(尾号xxxx)" labels; an empty card number skips
            // this and leaves weihaoStr unset.
            weihaoStr = bankInfoBeannew.getCard_num().substring(bankInfoBeannew.getCard_num().length() - 4, bankInfoBeannew.getCard_num().length());
        }
        pic_bank_name_num.setText("(尾号" + weihaoStr + ")");
        pay_popwind_aomunt_icon = (ImageView) picView.findViewById(R.id.my_icon);
        // Bank icons are relative paths joined onto a fixed host.
        ImageLoader.getInstance().displayImage("http://www.payapp.example/" + bankInfoBeannew.getBank_icon(), pay_popwind_bank_icon);
        pay_popwind_aomunt_icon.setBackgroundResource(R.drawable.icon_amout_pay);
        relative_bank = (RelativeLayout) picView.findViewById(R.id.relative_bank);
        tv_check_pay_type = (TextView) findViewById(R.id.tv_check_pay_type);
        tv_cancle_popwindow = (TextView) picView.findViewById(R.id.tv_cancle_popwindow);
        relative_qianbao = (RelativeLayout) picView.findViewById(R.id.relative_qianbao);
        liear_verify_input = (LinearLayout) findViewById(R.id.liear_verify_input);
        wallet_add_btn_send_validate = (Button) findViewById(R.id.wallet_add_btn_send_validate);
        wallet_add_btn_send_validate_un = (Button) findViewById(R.id.wallet_add_btn_send_validate_un);
        wallet_add_edit_validate = (EditText) findViewById(R.id.wallet_add_edit_validate);
        wallet_add_btn_send_validate.setOnClickListener(this);
        //默认银行卡支付  隐藏验证码布局
        liear_verify_input.setVisibility(View.GONE);
        relative_qianbao.setOnClickListener(this);
        tv_check_pay_type.setOnClickListener(this);
        tv_cancle_popwindow.setOnClickListener(this);
        relative_bank.setOnClickListener(this);
        title_text.setText("在线支付");
        wallet_money = (TextView) findViewById(R.id.wallet_money);
        buyEdt = (EditText) findViewById(R.id.buy_money);
        if (oneymoney != null) {
            buyEdt.setHint(oneymoney + "元起投,请输入金额");
        }
        buy_now_btn = (Button) findViewById(R.id.buy_now_btn);
        buy_now_btn.setOnClickListener(this);
        agreement_checkbox = (CheckBox) findViewById(R.id.agreement_checkbox);
        tv_buy_agreement_btn = (TextView) findViewById(R.id.tv_buy_agreement_btn);
        tv_buy_agreement_btn.setOnClickListener(this);

        // The box starts checked to match isAgreeFlag's initial true; the listener below keeps the
        // two in step.
        buy_now_btn.setEnabled(true);
        agreement_checkbox.setEnabled(true);
        agreement_checkbox.setChecked(true);

        agreement_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeFlag = isChecked;
            }
        });

        // A reusable dialog holding a WebView plus a dismiss button; outside touches do not close
        // it.
        mywebdialog = new Dialog(this, R.style.mydialog);
        View view = LayoutInflater.from(this).inflate(R.layout.sexy_activity_layout, null);
        web = (WebView) view.findViewById(R.id.alert_content);
        TextView btn_know = (TextView) view.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mywebdialog.dismiss();
            }
        });
        mywebdialog.setContentView(view);
        mywebdialog.setCanceledOnTouchOutside(false);

        // Card pay is the default. These lines repeat the relative_bank branch in onClick, so the
        // initial look and a later switch back to card stay identical. The verify input hidden
        // earlier is shown again here.
        intPayType = 5;
        wallet_money_text.setText(bankInfoBeannew.getBank_name());
        ImageLoader.getInstance().displayImage("http://www.payapp.example/" + bankInfoBeannew.getBank_icon(), pay_type_icon);
        wallet_money.setText("(尾号" + weihaoStr + ")");
        liear_verify_input.setVisibility(View.VISIBLE);
        tv_xiane.setVisibility(View.VISIBLE);
        // "无限额" (no limit) gets its own text; any other limit is shown with ".00元" appended, e.g.
        // "5000" gives "该卡本次最多可购买5000.00元".
        if ("无限额".equals(bankInfoBeannew.getBank_singlelimit())) {
            tv_xiane.setText("该卡无限额");
        } else {
            tv_xiane.setText("该卡本次最多可购买" + bankInfoBeannew.getBank_singlelimit() + ".00元");
        }


        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Sending a code first validates the form, then creates the contract; buy's reply
            // triggers sendVerifyCode because the card method is selected.
            case R.id.wallet_add_btn_send_validate://发送验证码
                if (!check()) {
                    buy(intPayType);
                }
                break;
            case R.id.tv_cancle_popwindow://取消
                // These three views live inside picView, which only appears through initPop, so
                // popupWindow is already set whenever they are clicked.
                popupWindow.dismiss();
                break;
            case R.id.relative_bank:
                popupWindow.dismiss();
                intPayType = 5;
                wallet_money_text.setText(bankInfoBeannew.getBank_name());
                ImageLoader.getInstance().displayImage("http://www.payapp.example/" + bankInfoBeannew.getBank_icon(), pay_type_icon);
                wallet_money.setText("(尾号" + weihaoStr + ")");
                liear_verify_input.setVisibility(View.VISIBLE);
                tv_xiane.setVisibility(View.VISIBLE);
                break;
            // Wallet pay hides the SMS code input and card limit, and shows the balance text kept
            // in money.
            case R.id.relative_qianbao://钱包支付
                popupWindow.dismiss();
                intPayType = 0;
                liear_verify_input.setVisibility(View.GONE);
                tv_xiane.setVisibility(View.GONE);
                pay_type_icon.setImageResource(R.drawable.icon_amout_pay);
                wallet_money_text.setText("钱包支付");
                wallet_money.setText(money);
                break;
            case R.id.back_image:
                final ButtonDialog buttondialog = new ButtonDialog(this);
                buttondialog.setText("是否继续支付？");
                buttondialog.setRightButtonText("是");
                buttondialog.setLeftButtonText("否");
                buttondialog.setButtonListener(new ButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(ButtonDialog var1) {
                        buttondialog.cancel();
                        finish();
                    }

                    @Override
                    public void onRightButtonClick(ButtonDialog var1) {
                        buttondialog.cancel();
                    }

                });
                break;
            case R.id.tv_check_pay_type:
                initPop();
                break;
            case R.id.tv_buy_agreement_btn://合同模版协议
                if (proId != null) {
                    getProAgreeMentByProId();
                }

                break;
            case R.id.buy_now_btn:
                // check() returns true when validation fails. Wallet pay creates the contract now.
                // Card pay assumes the contract and code were made by the send-code button, and
                // only needs a non-empty typed code before asking for the password.
                if (!check()) {
                    if (intPayType == 0) {//钱包支付
                        buy(intPayType);
                    } else if (intPayType == 5) {//银行卡支付
                        verifyCode = wallet_add_edit_validate.getText().toString();
                        if (TextUtils.isEmpty(verifyCode)) {
                            tools.ShowToastCommon(FinancialBuyActivity.this, "验证码为空", 1);
                            return;
                        }
                        checkoutSetPayPwd();
                    }
                }
                break;
        }

    }

    private void userIsAuth() {
        // Asks the server for the user's real-name status. A status of "0" shows a prompt to
        // verify first; any other status on a "Y" reply opens SelectPayTypeNewActivity with the
        // typed amount and proId. A null reply shows an empty toast, and errors are ignored.
        HashMap<String, Object> parma = new HashMap<>();
        parma.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
        final UserProtocolHandler userProtocolHandler;
        userProtocolHandler = UserProtocolHandler.getInstance();
        userProtocolHandler.selectUserIsAuth(parma, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject res) {
                if (res != null) {
                    if ("Y".equals(res.getString("rtnType"))) {
                        authStatus = res.getString("auth_status");
                        if ("0".equals(authStatus)) {
                            Tools.ShowToastCommon(FinancialBuyActivity.this, "请先去安全设置中实名认证", Toast.LENGTH_SHORT);
                        } else {
                            Intent intentPay = new Intent(FinancialBuyActivity.this, SelectPayTypeNewActivity.class);
                            intentPay.putExtra("financialBuyFlag", "financialBuyFlag");
                            intentPay.putExtra("money", buyEdt.getText().toString());
                            intentPay.putExtra("proId", proId);
                            intentPay.putExtra("comeFromIntentPay", "2");
                            startActivity(intentPay);
                            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                        }
                    }
                } else {
                    Tools.ShowToastCommon(FinancialBuyActivity.this, "", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(final ResponseError error) {

            }
        });
    }


    /**
     * Returns true when the purchase must not go ahead, after toasting why. Checks run in order:
     * empty amount, unticked agreement, amount not above zero, missing proId. So "abc" fails as
     * "余额必须大于0" because parseMoney turns it into 0.
     */
    private boolean check() {
        buyMoney = buyEdt.getText().toString().trim();
        if (TextUtils.isEmpty(buyMoney)) {
            isCheck = true;
            tools.ShowToastCommon(FinancialBuyActivity.this, getResources().getString(R.string.buy_money_name_han), 1);
            return isCheck;
        } else if (!isAgreeFlag) {
            isCheck = true;
            tools.ShowToastCommon(FinancialBuyActivity.this, "请先遵守协议", 1);
            return isCheck;
        } else if (parseMoney(buyMoney) <= 0) {
            isCheck = true;
            tools.ShowToastCommon(FinancialBuyActivity.this, "余额必须大于0", 1);
            return isCheck;
        } else if (TextUtils.isEmpty(proId)) {
            isCheck = true;
            tools.ShowToastCommon(FinancialBuyActivity.this, "无产品数据", 1);
            return isCheck;
        }
        return false;
    }

    /**
     * Any text Float cannot parse counts as 0, so check() reports it as a non-positive amount
     * instead of throwing.
     */
    private float parseMoney(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initData() {
        // Loads the wallet balance for the popup's wallet row, then rebuilds paymentCallbackL. The
        // reply's "result" field is itself a JSON string and is parsed a second time.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
        MyWalletHttpHandler.getInstance().getUserIncomes(params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    org.json.JSONObject jobj = tools.dealData(content);
                    if (jobj == null) {
                        tools.ShowToastCommon(FinancialBuyActivity.this, getResources().getString(R.string.data_null_text), 2);
                    } else {
                        if ("Y".equals(jobj.optString("rtnType"))) {

                            org.json.JSONObject jsonObject = new org.json.JSONObject(jobj.optString("result"));
                            walletMoney = jsonObject.optString("wangzhanMoney");

                            // Rounds to two places, then groups thousands: 1234.567 becomes
                            // "可用余额1,234.57元".
                            NumberFormat nf = new DecimalFormat("#,##0.00");
                            money = "可用余额" + (walletMoney != "" ? nf.format(getTotalPrice(Double.parseDouble(walletMoney))) : "0.00") + "元";
                            pic_my_money.setText(money);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
        // Success reports status "1", which leads to BuySuccessActivity; failure and cancel both
        // report "0".
        paymentCallbackL = new PaymentCallback() {
            @Override
            public void paySuccess() {
                LogUtils.e("paySuccess");
                contractStatus = "1";
                updateContract(contractStatus);
            }

            @Override
            public void payFailed() {
                LogUtils.e("payFailed");
                contractStatus = "0";
                updateContract(contractStatus);
            }

            @Override
            public void payCancel() {
                LogUtils.e("payCancel");
                contractStatus = "0";
                updateContract(contractStatus);
            }

        };

    }

    /**
     * 立即购买按钮
     */
    private void buy(int buyIntPayType) {
        // Creates the purchase contract for proId and buyMoney. The reply's merOrderId goes into
        // buyOrderId, which every later payment call needs. The follow-up step is chosen from the
        // intPayType field rather than the buyIntPayType argument: wallet goes to the password
        // check, card goes to sending the SMS code.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
        params.put("proId", proId);
        params.put("money", buyMoney);
        params.put("payType", buyIntPayType);
        MyWalletHttpHandler.getInstance().lendOutMoneyForContract(params, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
                createDialog("正在生成订单", true);
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResult(final JSONObject object) {
                // 交易成功
                Log.i("TAG", "生成合同 onResult: " + object.toString());
                buyOrderId = object.getString("merOrderId");
                if (intPayType == 0) {
                    checkoutSetPayPwd();
                } else if (intPayType == 5) {
                    sendVerifyCode();

                }
            }

            @Override
            public void onError(final ResponseError error) {
                // Closes the progress dialog and shows the server's message; buyOrderId keeps its
                // previous value.
                dialog.dismiss();
                tools.ShowToastCommon(FinancialBuyActivity.this, error.getMsg(), 2);
            }
        });
    }

    //合同支付结果回调处理
    private void updateContract(final String contractStatusnew) {
        // Reports the payment outcome for the contract, whose id is buyOrderId. A "Y" reply with
        // status "1" opens BuySuccessActivity and registers this activity with
        // ActivityManagerApplication. A non-"Y" reply with status "0" restarts this screen from a
        // copy of its own intent. A "Y" reply with "0" changes nothing on screen.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("contractId", buyOrderId);
        params.put("contractStatus", contractStatusnew);

        MyWalletHttpHandler.getInstance().updateContract(params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    org.json.JSONObject jobj = tools.dealData(content);
                    if (jobj == null) {
                        tools.ShowToastCommon(FinancialBuyActivity.this, getResources().getString(R.string.data_null_text), 2);
                    } else {
                        if ("Y".equals(jobj.optString("rtnType"))) {

                            if ("1".equals(contractStatusnew)) {
                                Intent intent = new Intent(FinancialBuyActivity.this, BuySuccessActivity.class);
                                intent.putExtra("financialName", financialName);
                                intent.putExtra("financialMoney", buyMoney);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                                ActivityManagerApplication.addActivity(FinancialBuyActivity.this);
                            }

                        } else {
                            if ("0".equals(contractStatusnew)) {
                                startActivity(new Intent(getIntent()));
                                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The progress dialog is closed after any parsed reply, including one that threw
                // while being handled.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dialog.dismiss();

            }
        });

    }


    /**
     * 根据产品的id查询合同模版
     */
    private void getProAgreeMentByProId() {
        // Fetches the contract template for the product by its id. Any non-empty reply body is
        // passed as-is to FinancialProtoclActivity; an empty body only shows an empty toast.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ygb_moneyflow_id", proId);
        MyWalletHttpHandler.getInstance().getProAgreeMentByProId(params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    protocol = content;
                    Intent intent = new Intent(FinancialBuyActivity.this, FinancialProtoclActivity.class);
                    intent.putExtra("financialProtocl", protocol);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                } else {
                    Tools.ShowToastCommon(FinancialBuyActivity.this, content, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                tools.ShowToastCommon(FinancialBuyActivity.this, error.getMessage(), 1);
            }
        });

    }


    /**
     * On the first back-key press (repeat count 0) a confirm dialog is built, then the key still
     * goes to the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            final ButtonDialog buttondialog = new ButtonDialog(this);
            buttondialog.setText("是否继续支付？");
            buttondialog.setRightButtonText("是");
            buttondialog.setLeftButtonText("否");
            buttondialog.setButtonListener(new ButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(ButtonDialog var1) {
                    buttondialog.cancel();
                    FinancialBuyActivity.this.finish();
                    overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                }

                @Override
                public void onRightButtonClick(ButtonDialog var1) {
                    buttondialog.cancel();
                }

            });
        }
        return super.onKeyDown(keyCode, event);
    }

    private double getTotalPrice(double a) {
        // Rounds half-up to two decimals. It starts from the exact binary value of the double, so
        // 1.005 is stored as 1.00499… and becomes 1.0, while 2.5 rounds as expected.
        BigDecimal bd1 = new BigDecimal(a);
        BigDecimal bd2 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
        a = bd2.doubleValue();
        return a;
    }

    @Override
    public void upDateBankInfo(BankInfoBean bean) {

    }

    public void initPop() {
        // Creates a new bottom popup over the shared picView each time. The window is dimmed to
        // half opacity, and the dismiss listener restores it.
        popupWindow = new PopupWindow(picView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
        // A background drawable is set so touches outside the popup can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.customAnimation);
        popupWindow.showAtLocation(rootVoew, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha ranges from 0.0 to 1.0; initPop passes 0.5 and the dismiss listener passes
        // 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full window opacity whenever the pay-method popup closes, whether by a row tap,
     * cancel, or an outside touch.
     */
    public class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


    /**
     * 金运通绑卡支付(二次确认) -第二步
     */
    protected void sendVerifyCode() {
        // Asks the server to send the SMS code for the bound card, using buyOrderId and buyMoney.
        // The countdown starts only when the reply arrives, and the reply's jytOrderId is stored
        // for commitPay. orderType 2 and the fixed reqType are sent unchanged.
        LogUtils.e("******************二次支付******************* ");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custNo", userId);
        params.put("bankCardNo", bankInfoBeannew.getCard_num());
        params.put("orderId", buyOrderId);
        params.put("tranAmount", buyMoney);
        params.put("orderType", 2);
        params.put("reqType", "APP_ANDROID_QUICK");
        WalletCommonProtocol.getInstance().JYTBindCardAndPay(params, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
                createDialog("正在发送验证码", true);
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onResult(final JSONObject object) {
                Log.i("tag", "onResult: 发送验证码" + object.toString());
                jytVerifyOrderId = object.getString("jytOrderId");
                time.start();//开始计时
                tools.ShowToastCommon(FinancialBuyActivity.this, "验证码已经发送到您的手机，请注意查收", 0);
            }

            @Override
            public void onError(final ResponseError error) {
                tools.ShowToastCommon(FinancialBuyActivity.this, error.getMsg(), 2);
            }


        });
    }

    /**
     * Integer request codes kept as constants on this activity.
     */
    public class RequestCode {
        public static final int RESULT_PAY = 0;
        public static final int RESULT_SET_ADDR = 1;
    }

    /**
     * 支付密码检查接口
     */
    public void checkoutSetPayPwd() {
        // Shows the password dialog. The server is only asked whether a pay password exists when
        // the inherited statusMap has no "existPay" entry. When the reply says "0",
        // WalletSetPayPwdActivity is started first with the inherited amount, orderId and
        // orderType fields. Either way the flag is cached and the dialog is shown, so later
        // purchases skip the request.
        LogUtils.e("****************检查是否设置支付密码******************");
        if (statusMap.containsKey("existPay")) {
            createPwdInputDlg().show();

        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", userId);
            WalletCommonProtocol.getInstance().checkoutSetPayPwd(params, new HttpResponseHandler<JSONObject>("userPayMap") {
                @Override
                public void onResult(JSONObject object) {
                    LogUtils.e("object = " + object.toString());
                    String exist = object.getString("existPay");
                    if ("0".equals(exist)) {
                        Intent intent = new Intent(FinancialBuyActivity.this, WalletSetPayPwdActivity.class);
                        intent.putExtra("amount", amount);
                        intent.putExtra("inputPayPwd", true);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderType", orderType);
                        startActivity(intent);
                    }
                    statusMap.put("existPay", true);
                    createPwdInputDlg().show();
                }

                @Override
                public void onError(ResponseError error) {
                }
            });
        }
    }

    /**
     * 金运通验证码支付
     */
    protected void commitPay() {
        // Submits the typed SMS code against the send-code order id. Success reports paySuccess,
        // which marks the contract "1", then routes through onBackPressed. Failure reports
        // payFailed, which marks it "0".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("jytOrderId", jytVerifyOrderId);
        params.put("verifyCode", verifyCode);
        params.put("mobile", bankInfoBeannew.getUser_mobile());
        params.put("payState", "TD4004");
        Log.e("tesetest222", "jytOrderId=" + jytVerifyOrderId);
        WalletCommonProtocol.getInstance().JYTBankPayByCode(params, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject object) {
                Log.i("TAG", "onResult: 确认订单" + object.toString());
                jytCommitOrderId = object.getString("jytOrderId");
                paymentCallbackL.paySuccess();
                tools.ShowToastCommon(FinancialBuyActivity.this, object.getString("rtnMsg"), 0);
                onBackPressed();
            }

            @Override
            public void onError(ResponseError error) {
                paymentCallbackL.payFailed();
                tools.ShowToastCommon(FinancialBuyActivity.this, error.getMsg(), 2);
                Log.e("tesetesterror", error.getMsg());
            }
        });
    }

    /**
     * 校验密码
     *
     * @return 状态true,false
     */
    private boolean checkoutPwd()
    {
        // Accepts only a trimmed password of at least six characters, e.g. "12345" fails with the
        // length message; the typed text is kept in pwd for pwdConfirm.
        boolean state = false;
        pwd = etPwdInput.getText().toString().trim();
        if (pwd.isEmpty())
        {
            Tools.ShowToastCommon(this, R.string.login_pwd_not_null, 2);
        } else if (pwd.length() < 6)
        {
            Tools.ShowToastCommon(this, R.string.register_password_length, 2);
        } else
        {
            state = true;
        }
        return state;
    }

    /**
     * Builds the password dialog once and returns the cached instance afterwards, so etPwdInput
     * keeps pointing at the same field. The pay button runs pwdConfirm only after checkoutPwd
     * passes, and never closes the dialog itself. The cancel button and an outside-style cancel
     * both report payCancel, which marks the contract "0".
     */
    @Override
    public CustomDialog createPwdInputDlg() {

        if (dlgSetPayPwd != null) {

            return dlgSetPayPwd;
        }
        etPwdInput = (EditText) LayoutInflater.from(this).inflate(R.layout.pay_pwd_input, null);
        LinearLayout view = new LinearLayout(this);
        view.addView(etPwdInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.item_height)));
        dlgSetPayPwd = new CustomDialog.Builder(this).setTitle("请输入支付密码").setContentView(view).setPositiveButton("立即支付",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkoutPwd()) {
                            pwdConfirm();
                        }
                    }
                }).setNegativeButton("取消支付", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (paymentCallbackL != null) {
                    paymentCallbackL.payCancel();
                }
                dlgSetPayPwd.dismiss();
            }
        }).create();
        dlgSetPayPwd.setCanceledOnTouchOutside(false);
        dlgSetPayPwd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (paymentCallbackL != null) {
                    paymentCallbackL.payCancel();
                }
            }
        });
        dlgSetPayPwd.autoDismiss = false;
        return dlgSetPayPwd;
    }


    /**
     * Sends the password as an MD5 digest salted with userId. On success it continues with the
     * selected method, wallet to getPayParam and card to commitPay, then closes the dialog. On
     * error the dialog stays open for another try.
     */
    @Override
    public void pwdConfirm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        MD5 md5 = new MD5();
        params.put("paypassword", md5.toDigestLowCaseDiget(pwd, userId));
        WalletCommonProtocol.getInstance().payPwdConfirm(params, new HttpResponseHandler<JSONObject>() {

            @Override
            public void onResult(JSONObject object) {
                LogUtils.i("TAG", object.toString());
                if (intPayType == 0) {
                    getPayParam();
                } else if (intPayType == 5) {
                    commitPay();
                }
                dlgSetPayPwd.dismiss();
            }

            @Override
            public void onError(ResponseError error) {
                Tools.ShowToastCommon(FinancialBuyActivity.this, error.getMsg(), 2);
            }
        });
    }


    /**
     * 钱包支付
     */
    public void getPayParam() {
        // Pays from the wallet: the order fields are put into a JSON object, encoded with
        // unicodeStr, and passed as the "key" query parameter of a POST. payLandHandler turns the
        // reply into a payment outcome.
        LogUtils.e("getPayParam");
        AsyncHttpClient client = new AsyncHttpClient();
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("merOrderId", buyOrderId);
            obj.put("tranAmt", buyMoney);
            obj.put("payType", 0);
            obj.put("orderType", 2);
            obj.put("orderDesc", Constants.order_sn);
            LogUtils.e("***************钱包支付*******************");
            obj.put("prodInfo", Constants.order_sn);
            obj.put("merUserId", SharedPreference.getString(getApplicationContext(), "userId"));
            obj.put("reqType", "APP_ANDROID_WALLET");
            String url = "http://www.payapp.example:8088/api/tdd_order/orderPayment.html?key=" + tools.unicodeStr(obj.toString());
            LogUtils.e("url = " + url);
            client.post(url, new payLandHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the wallet payment reply onto paymentCallbackL: a "Y" rtnType is success, any other
     * parsed reply is failure with the server's rtnMsg. A null parse or a network failure only
     * shows a toast and reports no outcome.
     */
    class payLandHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            dialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            LogUtils.e("content = " + content);
            try {
                // 初始化数据返回
                org.json.JSONObject dataObject = tools.dealData(content);
                if (dataObject == null) {
                    Tools.ShowToastCommon(BasicActivity.instance, getResources().getString(R.string.data_null_text), 2);
                } else {
                    if ("Y".equals(dataObject.optString("rtnType"))) {

                        if (dataObject == null || dataObject.length() == 0) {
                            return;
                        }
                        LogUtils.e("***************钱包支付解析与回调*******************");
                        if (paymentCallbackL != null) {
                            paymentCallbackL.paySuccess();
                        }
                    } else {
                        if (paymentCallbackL != null) {
                            paymentCallbackL.payFailed();
                        }
                        Tools.ShowToastCommon(BasicActivity.instance, dataObject.optString("rtnMsg"), 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            tools.ShowToastCommon(BasicActivity.instance, getResources().getString(R.string.network_timeout_back), 2);
        }
    }

    /**
     * Replaces the default back action with a confirm prompt without calling super. "否" (no, stop
     * paying) finishes the activity and "是" keeps it open. commitPay's success path therefore ends
     * here rather than closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        final ButtonDialog buttondialog = new ButtonDialog(this);
        buttondialog.setText("是否继续支付？");
        buttondialog.setRightButtonText("是");
        buttondialog.setLeftButtonText("否");
        buttondialog.setButtonListener(new ButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(ButtonDialog var1) {
                buttondialog.cancel();
                finish();
            }

            @Override
            public void onRightButtonClick(ButtonDialog var1) {
                buttondialog.cancel();
            }

        });
    }
}
