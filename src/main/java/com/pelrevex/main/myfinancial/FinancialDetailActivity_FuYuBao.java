/*
 * Shows the detail page of one investment product and walks the user from it toward buying. The
 * product id and a numeric status arrive as intent extras. The status sets which purchase button
 * shows, and a server request for the id fills the text fields and the progress bar once its
 * answer arrives. Tapping the purchase button starts a chain of two requests: userIsAuth checks
 * identity verification, then getIdentityInfo loads the bank cards. The flags both requests leave
 * behind are passed to isIntent, which opens the buy screen or one of two prompt dialogs.
 */
package com.pelrevex.main.myfinancial;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.ProblemIntroductionHtmlActivity;
import com.pelrevex.main.activity.RelatePicdActivity;
import com.pelrevex.main.activity.TouZiJiLuActivity;
import com.pelrevex.main.financial.AddBankCardForFinaciActivity;
import com.pelrevex.main.person.UserAuthActivity;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialDetailActivity_FuYuBao extends BasicActivity {


    /**
     * Replaced in onCreate by the parsed status extra, and then used only to choose the purchase
     * button state.
     */
    int statusInt = 1;
    private ImageView imageViewTouZi;
    private TextView textViewTouZi;
    private RelativeLayout relativeLayoutTouZi;
    private ImageView imageViewFengKong;
    private TextView textViewFengKong;
    private RelativeLayout relativeLayoutFengKong;
    /**
     * Holds the id echoed back by the server and is filled only in setData. Until that response
     * arrives it is "", which is what the investment-record screen receives if its row is tapped
     * first.
     */
    private String ygb_moneyflow_id = "";
    private static final String money = "0.00";
    /**
     * Written by the identity check in userIsAuth and read later by isIntent when getIdentityInfo
     * finishes, so it reflects the most recent purchase tap.
     */
    private boolean isuserA;
    /**
     * True only when the card list from getIdentityInfo is non-null and non-empty.
     */
    private boolean bandCode;
    /**
     * The card list as JSON text, handed unchanged to the buy screen. It stays null until a
     * non-empty list is received.
     */
    private String arrayBankInfo;
    /**
     * Set, together with userCardNumber, only when auth_status is something other than "0".
     * Otherwise it keeps any earlier value or null, and that value goes to the bind-card screen.
     */
    private String userName;
    private String userCardNumber;
    private String moneyflowMinamount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The status is parsed first. initView must run before setTestForBtn,
        // which dereferences the buttons. initData comes last because its callback writes into the
        // views. A missing or non-numeric "status" extra makes Integer.parseInt throw
        // NumberFormatException, and the activity fails to start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuyubao_list_item);
        ygbMoneyflowId = getIntent().getStringExtra("ygbMoneyflowId");
        status = getIntent().getStringExtra("status");
        statusInt = Integer.parseInt(status);
        initView();
        setTestForBtn(statusInt);
        initData();
    }

    //项目名称 年化收益率 项目总额 投资期限 起投金额 项目类型 剩余可投 付息方式 募集期 付息日 还款日 立即购买
    private TextView name;
    private TextView annualYield;//年化收益率
    private TextView totalProject;//项目总额
    private TextView investmentTerm;//投资期限
    private TextView startAmount;//起投金额
    private TextView projectType;//项目类型
    private TextView surplusInvestment;//剩余可投
    private TextView paymentMethod;//付息方式
    private TextView recruitmentPeriod;//募集期
    private TextView interestStartTime;//付息日
    private TextView repaymentTime;//还款日
    private RelativeLayout productIntroduction;//产品介绍
    private RelativeLayout windControlProblem;//风控及相关问题
    private Button nowPurchase;//立即购买
    private Button nowPurchaseNot;//不能购买
    private TextView textViewJinDuValue;//金额百分比
    private TextView textViewJinDu;//进度条

    private TextView textViewQixi;
    private TextView textViewHuiKuan;
    private TextView textViewBaoZhang;

    private String status;
    private String ygbMoneyflowId;

    @Override
    public void initView() {
        // title_text and back_image are inherited fields. The base initView runs first, before
        // this method sets the page title and rebinds the back button.
        super.initView();
        title_text.setText("项目详情");
        back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        name = (TextView) findViewById(R.id.fuyubao_name);
        annualYield = (TextView) findViewById(R.id.fuyubao_annual_yield);
        totalProject = (TextView) findViewById(R.id.fuyubao_total_project);
        investmentTerm = (TextView) findViewById(R.id.fuyubao_investment_term);
        startAmount = (TextView) findViewById(R.id.fuyubao_start_amount);
        projectType = (TextView) findViewById(R.id.fuyubao_project_type);
        surplusInvestment = (TextView) findViewById(R.id.fuyubao_surplus_investment);
        paymentMethod = (TextView) findViewById(R.id.fuyubao_payment_method);
        recruitmentPeriod = (TextView) findViewById(R.id.fuyubao_recruitment_period);
        interestStartTime = (TextView) findViewById(R.id.fuyubao_interest_start_time);
        repaymentTime = (TextView) findViewById(R.id.fuyubao_repayment_time);
        productIntroduction = (RelativeLayout) findViewById(R.id.product_introduction_rel);
        // Each clickable view here shares the activity as listener, and onClick tells them apart
        // by view id.
        productIntroduction.setOnClickListener(this);
        windControlProblem = (RelativeLayout) findViewById(R.id.wind_control_problem_rel);
        windControlProblem.setOnClickListener(this);
        nowPurchase = (Button) findViewById(R.id.fuyubao_now_purchase_btn);
        nowPurchase.setOnClickListener(this);
        // No click listener is registered for this button, so taps on the inactive-state button
        // reach no code here.
        nowPurchaseNot = (Button) findViewById(R.id.fuyubao_now_purchase_btn_not);
        textViewJinDuValue = (TextView) findViewById(R.id.fuyubao_surplus_jindu_value);//进度百分比
        textViewQixi = (TextView) findViewById(R.id.fuyubao_project_qixi);
        textViewHuiKuan = (TextView) findViewById(R.id.fuyubao_surplus_huikuan);
        textViewBaoZhang = (TextView) findViewById(R.id.fuyubao_surplus_baozhang);
        textViewJinDu = (TextView) findViewById(R.id.fuyubao_surplus_jindu);//进度条

        // Row, label and icon all get the same listener, and onClick groups their three ids into
        // one case. A tap anywhere on the row therefore opens the same screen.
        relativeLayoutTouZi = (RelativeLayout) findViewById(R.id.rl_wind_control_problem_touzi);//投资记录
        textViewTouZi = (TextView) findViewById(R.id.wind_control_problem_touzi);
        imageViewTouZi = (ImageView) findViewById(R.id.wind_control_problem_img_touzi);
        relativeLayoutTouZi.setOnClickListener(this);
        imageViewTouZi.setOnClickListener(this);
        textViewTouZi.setOnClickListener(this);

        relativeLayoutFengKong = (RelativeLayout) findViewById(R.id.rl_wind_control_problem_fengkong);//风控措施
        textViewFengKong = (TextView) findViewById(R.id.wind_control_problem_fengkong);
        imageViewFengKong = (ImageView) findViewById(R.id.wind_control_problem_img_fengkong);
        relativeLayoutFengKong.setOnClickListener(this);
        imageViewFengKong.setOnClickListener(this);
        textViewFengKong.setOnClickListener(this);
    }

    /**
     * 按钮的状态
     */
    public void setTestForBtn(int statusInt) {
        // Only status 1 shows the active purchase button. Statuses 0, 2, 3, 4 and 5 hide it and
        // put a label on the inactive button, and 2 and 4 share the same label. Any other value
        // changes neither button, so both keep their layout visibility.
        switch (statusInt) {
            case 0:
                nowPurchaseNot.setText("未开始");
                nowPurchase.setVisibility(View.GONE);
                nowPurchaseNot.setVisibility(View.VISIBLE);
                break;
            case 1:
                nowPurchase.setText("立即购买");
                nowPurchase.setVisibility(View.VISIBLE);
                nowPurchaseNot.setVisibility(View.GONE);
                break;
            case 2:
                nowPurchaseNot.setText("已售罄 ");
                nowPurchase.setVisibility(View.GONE);
                nowPurchaseNot.setVisibility(View.VISIBLE);
                break;
            case 3:
                nowPurchaseNot.setText("已结束 ");
                nowPurchase.setVisibility(View.GONE);
                nowPurchaseNot.setVisibility(View.VISIBLE);
                break;
            case 4:
                nowPurchaseNot.setText("已售罄 ");
                nowPurchase.setVisibility(View.GONE);
                nowPurchaseNot.setVisibility(View.VISIBLE);
                break;
            case 5:
                nowPurchaseNot.setText("募集期已结束");
                nowPurchase.setVisibility(View.GONE);
                nowPurchaseNot.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Requests the product by the id from the intent. onError is empty, so a failed request leaves
     * every field as the layout defines it.
     */
    private void initData() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("ygb_moneyflow_id", ygbMoneyflowId);

        WalletCommonProtocol.getInstance().getProjectdateCode(map, new HttpResponseHandler<Object>() {

            @Override
            public void onError(ResponseError error) {
            }

            @Override
            public void onResult(Object jsonObject) {
                try {
                    // The response object is turned into text and reparsed as an org.json object.
                    // If it is not valid JSON, the stack trace is printed and setData is skipped
                    // entirely.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                    LogUtils.e("tag", "onResult: " + jsonObject);
                    setData(jsonObject1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //返回键
            case R.id.back_image:
                finish();
                break;

            //产品介绍
            case R.id.product_introduction_rel:
                // The product-introduction and risk-control rows open the same HTML screen and
                // differ only in "type": "0" here, "1" below. Both pass the displayed minimum
                // amount with its "元" suffix still attached.
                Intent intent = new Intent(this, ProblemIntroductionHtmlActivity.class);
                intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
                intent.putExtra("type", "0");
                intent.putExtra("statusInt", status);
                intent.putExtra("oneymoney", startAmount.getText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                ActivityManagerApplication.addActivity(this);
                break;

            //投资记录
            case R.id.rl_wind_control_problem_touzi:
            case R.id.wind_control_problem_touzi:
            case R.id.wind_control_problem_img_touzi:
                Intent intentTouZi = new Intent(FinancialDetailActivity_FuYuBao.this, TouZiJiLuActivity.class);
                // Unlike the other screens, this one gets the id returned by the server, not the
                // one from the intent.
                intentTouZi.putExtra("ygb_moneyflow_id", ygb_moneyflow_id);
                startActivity(intentTouZi);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                ActivityManagerApplication.addActivity(this);
                break;

            //点击风控措施相关问题
            case R.id.wind_control_problem_rel:
                // Reuses the intent variable declared in the product-introduction case. This case
                // opens the picture screen, with type "1".
                intent = new Intent(this, RelatePicdActivity.class);
                intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
                intent.putExtra("statusInt", status);
                intent.putExtra("type", "1");
                intent.putExtra("oneymoney", startAmount.getText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                ActivityManagerApplication.addActivity(this);
                break;

            //风控措施
            case R.id.rl_wind_control_problem_fengkong:
            case R.id.wind_control_problem_fengkong:
            case R.id.wind_control_problem_img_fengkong:
                Intent intentFengKong = new Intent(this, ProblemIntroductionHtmlActivity.class);
                intentFengKong.putExtra("ygbMoneyflowId", ygbMoneyflowId);
                intentFengKong.putExtra("type", "1");
                intentFengKong.putExtra("statusInt", status);
                intentFengKong.putExtra("oneymoney", startAmount.getText().toString());
                startActivity(intentFengKong);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                ActivityManagerApplication.addActivity(this);
                break;

            //立即购买
            case R.id.fuyubao_now_purchase_btn:
                // Starts the asynchronous purchase chain: identity check, then card lookup, then
                // the routing in isIntent.
                userIsAuth();
                break;
        }
    }

    /**
     * optString returns "" for absent keys, so missing fields show up as empty text. The numeric
     * parses further down throw NumberFormatException on "".
     */
    public void setData(JSONObject jsonObject) {
        Log.d("tag", "setData:富余包详情页 " + jsonObject.toString());
        String moneyflow_name = jsonObject.optString("moneyflow_name");//名称    项目编号
        String moneyflow_returnrate = jsonObject.optString("moneyflow_returnrate");//年化收益率
        String moneyflow_zamount = jsonObject.optString("moneyflow_zamount");//项目总额
        String jctime = jsonObject.optString("jctime");//投资期限
        String moneyflow_minamount = jsonObject.optString("moneyflow_minamount");//起投金额
        moneyflowMinamount = jsonObject.optString("moneyflow_minamount");//起投金额
        String cp_type = jsonObject.optString("cp_type");//项目类型
        String syamount = jsonObject.optString("syamount");//剩余可投
        String ymjamount = jsonObject.optString("ymjamount");//进度条可用
        String fx_type = jsonObject.optString("fx_type");//付息方式    项目保障
        ygb_moneyflow_id = jsonObject.optString("ygb_moneyflow_id");
        String mjtime = "";//募集期
        Log.d("tag", "setData: ");
        String moneyflow_statrttime = jsonObject.optString("moneyflow_statrttime");//付息日
        String moneyflow_endtime = jsonObject.optString("moneyflow_endtime");//还款日

        // Numeric type codes are mapped to display labels. An unknown code is shown as the raw
        // string from the server.
        if ("0".equals(cp_type)) {
            cp_type = "体验产品";
        } else if ("1".equals(cp_type)) {
            cp_type = "活期产品";
        } else if ("2".equals(cp_type)) {
            cp_type = "定期产品";
        }

        // Same mapping for the interest-payment type. The resulting text fills both paymentMethod
        // and textViewHuiKuan.
        if ("1".equals(fx_type)) {
            fx_type = "按月付息";
        } else if ("2".equals(fx_type)) {
            fx_type = "到期返本息";
        } else if ("3".equals(fx_type)) {
            fx_type = "按月返本";
        }


        //进度条
        if (ymjamount.equals(moneyflow_zamount) == true) {
            ViewGroup.LayoutParams layoutParams = textViewJinDu.getLayoutParams();
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()); //改变控件的大小
            textViewJinDu.setLayoutParams(layoutParams);
            textViewJinDuValue.setText("100%");
        } else {
            Double aDoubleYmjamount = Double.valueOf(ymjamount);
            Double aDoubleMoneyflow_zamount = Double.valueOf(moneyflow_zamount);
            // With nothing raised yet, a 1dp sliver keeps the bar visible beside "0%".
            if (aDoubleYmjamount == 0.0) {
                textViewJinDuValue.setText("0%");
                ViewGroup.LayoutParams layoutParams = textViewJinDu.getLayoutParams();
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()); //改变控件的大小
                textViewJinDu.setLayoutParams(layoutParams);
            } else {
                // A zero total with a non-zero raised amount leaves the bar and its text as the
                // layout defines them, and no division takes place.
                if (aDoubleMoneyflow_zamount == 0.0) {

                } else {
                    // Example: ymjamount "2500" and total "10000" give 25.0, so the bar is 25dp
                    // wide and the text reads "25%". Math.rint rounds halves to even, so 12.5
                    // shows as "12%".
                    float baiFenBia = (float) ((Double.valueOf(aDoubleYmjamount / aDoubleMoneyflow_zamount)) * 100);
                    ViewGroup.LayoutParams layoutParams = textViewJinDu.getLayoutParams();
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baiFenBia, getResources().getDisplayMetrics()); //改变控件的大小
                    textViewJinDu.setLayoutParams(layoutParams);
                    DecimalFormat df = new DecimalFormat(".00");
                    df.format(baiFenBia);
                    textViewJinDuValue.setText((int) (Math.rint(baiFenBia)) + "%");
                }
            }
        }

        // The pattern adds grouping and always prints two decimals. Below, the text from the first
        // "." onward is cut off: 1234567.891 formats to "1,234,567.89" and displays as
        // "1,234,567元".
        NumberFormat nf = new DecimalFormat("#,##0.00");

        name.setText(moneyflow_name);
        // The served rate is reduced by one before display, so "8.2" shows as "7.2", in decimal so
        // that no binary remainder shows. A non-numeric rate throws NumberFormatException.
        BigDecimal aDoubleLiLvA = new BigDecimal(moneyflow_returnrate).subtract(BigDecimal.ONE);
        // BigDecimal.toString keeps the scale of the served string, so "8.20" displays as "7.20",
        // not "7.2".
        annualYield.setText(aDoubleLiLvA + "");
        // The total is rounded to two places by getTotalPrice before formatting.
        // Double.parseDouble throws NumberFormatException on an empty or non-numeric amount.
        String moneyflow_zamountString = nf.format(getTotalPrice(Double.parseDouble(moneyflow_zamount)));
        if (moneyflow_zamountString.contains(".")) {
            totalProject.setText(moneyflow_zamountString.substring(0, moneyflow_zamountString.indexOf(".")) + "元");
        } else {
            totalProject.setText(nf.format(getTotalPrice(Double.parseDouble(moneyflow_zamount))) + "元");
        }
        investmentTerm.setText(jctime + "天");
        // The raw minimum amount plus the "元" suffix. isIntent strips the suffix again before
        // passing the amount to the buy screen.
        startAmount.setText(moneyflow_minamount + "元");
        projectType.setText(cp_type);
        // The remaining amount follows the same round, format and truncate path as the total.
        String syamountSring = nf.format(getTotalPrice(Double.parseDouble(syamount)));
        if (syamountSring.contains(".")) {
            String s = syamountSring.substring(0, syamountSring.indexOf("."));
            surplusInvestment.setText(syamountSring.substring(0, syamountSring.indexOf(".")) + "元");
        } else {
            surplusInvestment.setText(nf.format(getTotalPrice(Double.parseDouble(syamount))) + "元");
        }
        paymentMethod.setText(fx_type);
        textViewHuiKuan.setText(fx_type);
        recruitmentPeriod.setText(mjtime + "天");
        interestStartTime.setText(moneyflow_statrttime);
        repaymentTime.setText(moneyflow_endtime);

    }

    /**
     * Rounds half-up to two decimal places. new BigDecimal(double) starts from the exact binary
     * value of the argument, so 10000.456 becomes 10000.46.
     */
    private double getTotalPrice(double value) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 判断用户是否实名认证
     */
    private void userIsAuth() {
        // The user id comes from shared preferences.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", SharedPreference.getString(this, "userId"));
        UserProtocolHandler.getInstance().selectUserIsAuth(hashMap, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onError(ResponseError error) {
            }

            @Override
            public void onResult(com.alibaba.fastjson.JSONObject jsonObject) {
                // Every non-null response continues to getIdentityInfo. A non-"Y" rtnType and an
                // auth_status of "0" are both treated as unverified. Only the verified branch
                // records the card id and real name that the bind-card screen needs later.
                if (jsonObject != null) {
                    if ("Y".equals(jsonObject.getString("rtnType"))) {
                        String authStatus = jsonObject.getString("auth_status");
                        if ("0".equals(authStatus)) {//未认证
                            isuserA = false;
                            getIdentityInfo();
                        } else {
                            isuserA = true;
                            Log.e("TAG", "已进行实名认证 onResult");
                            userCardNumber = jsonObject.getString("cardid");//从服务返回的身份证号
                            userName = jsonObject.getString("realName");//真实姓名
                            getIdentityInfo();
                        }
                    } else {
                        isuserA = false;
                        getIdentityInfo();
                    }
                } else {
                    // With a null response the chain stops here, and the toast is the only
                    // feedback.
                    Tools.ShowToastCommon(FinancialDetailActivity_FuYuBao.this, "", 0);
                }
            }
        });
    }

    /**
     * Fetches the user's bank cards for the same user id and then calls isIntent with the
     * verification flag left by userIsAuth. onError is empty, so a failed request ends the
     * purchase flow with no feedback.
     */
    protected void getIdentityInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", SharedPreference.getString(this, "userId"));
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
            public void onError(ResponseError error) {
            }

            @Override
            public void onResult(JSONArray jsonArray) {

                // Null and empty lists both count as no card. A non-empty list sets bandCode and
                // keeps its JSON text for the buy screen.
                if (jsonArray == null || jsonArray.isEmpty()) {
                    LogUtils.e("jsonArray = " + jsonArray);
                    if (jsonArray == null || jsonArray.isEmpty()) {
                        bandCode = false;
                        isIntent(isuserA, bandCode);
                    } else {
                        Log.d("tag", "onResult");
                        bandCode = true;
                        arrayBankInfo = jsonArray.toString();
                        isIntent(isuserA, bandCode);
                    }
                } else {

                    Log.d("tag", "onResult");
                    bandCode = true;
                    arrayBankInfo = jsonArray.toString();
                    isIntent(isuserA, bandCode);
                }
            }
        });
    }

    /**
     * 判断跳转到哪一个页面
     */
    private void isIntent(boolean isuserA, boolean bandCode) {
        // Routing follows a three-way decision. A card plus verification opens the buy screen. A
        // card without verification leads to the verification prompt. No card at all leads to the
        // bind-card prompt, whether or not the user is verified. For example, a verified user with
        // zero cards gets the bind-card prompt, carrying the name and id stored by userIsAuth.
        if (bandCode && isuserA) {
            ////跳转到购买界面
            Intent intent = new Intent(this, FinancialBuyActivity.class);
            intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
            intent.putExtra("bankInfo", arrayBankInfo);
            intent.putExtra("financialName", name.getText().toString());
            //起投金额（购买界面自己加单位）
            intent.putExtra("oneymoney", startAmount.getText().toString().replace("元", ""));
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (!isuserA && bandCode) {
            //跳转到实名认证页面
            final ButtonDialog dialog = new ButtonDialog(this);
            dialog.setText("请先去实名认证？");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setButtonListener(new ButtonDialog.OnButtonListener() {

                @Override
                public void onLeftButtonClick(ButtonDialog buttonDialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(ButtonDialog buttonDialog) {
                    dialog.cancel();
                    Intent intent = new Intent(FinancialDetailActivity_FuYuBao.this, UserAuthActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        } else {
            //跳转到添加银行卡的界面
            final ButtonDialog dialog = new ButtonDialog(this);
            dialog.setText("未绑卡，请先绑卡!");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setButtonListener(new ButtonDialog.OnButtonListener() {

                @Override
                public void onLeftButtonClick(ButtonDialog buttonDialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(ButtonDialog buttonDialog) {
                    dialog.cancel();
                    // For a user who was never verified, userCardNumber and userName hold whatever
                    // they had before, null if never set, and that is what this screen receives.
                    Intent intent = new Intent(FinancialDetailActivity_FuYuBao.this, AddBankCardForFinaciActivity.class);
                    //邦卡时需要的姓名，身份证号
                    intent.putExtra("userCardNumber", userCardNumber);
                    intent.putExtra("userName", userName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
    }
}
