/*
 * Shows one fund product's details and lets the user reserve it. onCreate reads the detail id from
 * the launching intent, binds the views, registers click handling and sends a GET request through
 * AsyncHttpClient. The success callback unpacks the JSON reply and fills every field. It also
 * stores product_id, product_name and sale_status, which onClick later sends to the reservation
 * request and to the CommonProjectHtmlActivity pages. Both requests turn a parameter map into
 * fastjson text and append it to a fixed endpoint as the key query parameter. The reservation
 * reply either shows the success layout or a toast.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrevex.main.AppManager;
import com.pelrevex.main.R;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金详情界面
 */
public class FundDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * 返回
     */
    private ImageView imageViewBack;

    /**
     * Success panel, hidden until a reservation reply reports success; it then takes the place of
     * scrollViewShow.
     */
    private LinearLayout linearLayoutSucceed;

    /**
     * Link in the success panel; clicking it rebuilds FinancialTabActivity instead of only closing
     * this screen.
     */
    private TextView textViewBackLiCai;

    /**
     * 标题 预约保存
     */
    private TextView textViewTitle;
    /**
     * 基金详情id
     */
    private String id;
    /**
     * 收益率
     */
    private TextView textViewShouYi;
    /**
     * 产品期限
     */
    private TextView textViewCloseLine;
    /**
     * 起投金额
     */
    private TextView textViewOrigin;
    /**
     * Shows the combined text for minimum investment and increment, built from tagWanStart and
     * tagWan at the end of the details callback.
     */
    private TextView textViewoOigin1;
    /**
     * 管理费用
     */
    private TextView textViewManageMoney;
    /**
     * 认购费率
     */
    private TextView textViewSubscriptionMoney;
    /**
     * 产品状态
     */
    private TextView textViewProductState;

    /**
     * 产品亮点
     */
    private LinearLayout linearLayoutAdvantage;
    /**
     * 风控措施
     */
    private LinearLayout linearLayoutMeasure;

    /**
     * 构建代表发行风险的控件ll_fund_details_issue
     */
    private LinearLayout linearLayoutIssue;
    /**
     * 预约
     */
    private Button buttonYuYue;
    /**
     * 不预约
     */
    private Button buttonNoYuYue;
    /**
     * 基金名称icon
     */
    private ImageView imageViewNameIcon;
    /**
     * 基金名称
     */
    private TextView textViewName;
    /**
     * 总额
     */
    private TextView textViewTotalMoney;

    /**
     * Created in initData; every request goes through it via get, so initData must run before
     * getData.
     */
    private AsyncHttpClient httpClient;

    /**
     * 用户信息
     */
    private String userId;

    /**
     * 滚动控件
     */
    private ScrollView scrollViewShow;


    /**
     * product_id, product_name and sale_status are filled only by a successful details reply.
     * Until then product_id and sale_status are null and product_name is empty, and clicks send
     * those values.
     */
    private String product_id;
    private String product_name = "";
    private String sale_status;
    /**
     * 递增金额
     */
    private String tagWan;
    /**
     * Formatted minimum investment, such as 5万元 or 8000.0元; tagWan holds the increment in the same
     * format.
     */
    private String tagWanStart;
    /**
     * Created at the start of initView; used only to close the running FinancialTabActivity
     * instance before starting a new one.
     */
    private AppManager man;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail id stays null when the intent is missing or has no "id" extra, and getData
        // then sends a null id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_details);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
        }
        initView();

    }

    /**
     * Binds every view before initData, setListener and getData run, because the request callback
     * and the click handler write to these fields.
     */
    private void initView() {
        man=new AppManager();
        buttonNoYuYue = (Button) findViewById(R.id.bt_fund_details_no_yuyue);
        textViewShouYi = (TextView) findViewById(R.id.tv_fund_details_return_rate);
        textViewTitle = (TextView) findViewById(R.id.tv_fund_details_title);
        linearLayoutSucceed = (LinearLayout) findViewById(R.id.ll_fund_details_succeed);
        textViewBackLiCai = (TextView) findViewById(R.id.tv_fund_details_back);
        scrollViewShow = (ScrollView) findViewById(R.id.sv_fund_details);
        imageViewBack = (ImageView) findViewById(R.id.iv_fund_details_back);
        imageViewNameIcon = (ImageView) findViewById(R.id.iv_fund_details_nameicon);
        textViewName = (TextView) findViewById(R.id.tv_fund_details_name);
        textViewTotalMoney = (TextView) findViewById(R.id.tv_fund_details_totalmoney);
        textViewCloseLine = (TextView) findViewById(R.id.tv_fund_details_closeline);
        textViewOrigin = (TextView) findViewById(R.id.tv_fund_details_origin);
        textViewoOigin1 = (TextView) findViewById(R.id.tv_fund_details_origin1);
        textViewManageMoney = (TextView) findViewById(R.id.tv_fund_details_manage);
        textViewSubscriptionMoney = (TextView) findViewById(R.id.tv_fund_details_subscriptionmoney);
        textViewProductState = (TextView) findViewById(R.id.tv_fund_details_productstate);
        linearLayoutAdvantage = (LinearLayout) findViewById(R.id.ll_fund_details_advantage);
        linearLayoutMeasure = (LinearLayout) findViewById(R.id.ll_fund_details_measure);
        linearLayoutIssue = (LinearLayout) findViewById(R.id.ll_fund_details_issue);
        buttonYuYue = (Button) findViewById(R.id.bt_fund_details_yuyue);
        // Order matters: initData creates httpClient, which getData needs through get. Listeners
        // are attached before the reply arrives, so early clicks use null product fields.
        initData();
        setListener();
        getData();

    }

    /**
     * buttonNoYuYue gets no listener, so the not-reservable state has no click action.
     */
    private void setListener() {
        imageViewBack.setOnClickListener(this);
        linearLayoutAdvantage.setOnClickListener(this);
        linearLayoutMeasure.setOnClickListener(this);
        linearLayoutIssue.setOnClickListener(this);
        buttonYuYue.setOnClickListener(this);
        textViewBackLiCai.setOnClickListener(this);
    }

    /**
     * userId is read once here, so a later login change is not seen until the screen is recreated.
     */
    private void initData() {
        httpClient = new AsyncHttpClient();
        userId = SharedPreference.getString(this, "userId");
    }

    @Override
    public void onClick(View v) {
        // All click targets share this one handler, which dispatches on the view id.
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_fund_details_back:
                    // Passes the static FinancialTabActivity.instance to the AppManager, opens a
                    // new FinancialTabActivity, then closes this screen.
                    man.finishActivity(FinancialTabActivity.instance);
                    startActivity(new Intent(this, FinancialTabActivity.class));
                    finish();
                    break;
                case R.id.iv_fund_details_back:
                    finish();
                    break;
                case R.id.ll_fund_details_advantage:
                    //产品亮点
                    Intent intentAdvantage = new Intent(this, CommonProjectHtmlActivity.class);
                    // "product_id" carries this screen's detail id, while "iiid" carries the
                    // product_id from the reply; the two ids differ in origin.
                    intentAdvantage.putExtra("product_id", id);
                    // The type extra picks the page: "0" for highlights, "2" for risk measures and
                    // "1" for issue risk.
                    intentAdvantage.putExtra("type", "0");
                    intentAdvantage.putExtra("iiid", product_id);
                    intentAdvantage.putExtra("sale_status",sale_status);
                    intentAdvantage.putExtra("user_name", SharedPreference.getString(this, "phoneMob"));
                    intentAdvantage.putExtra("reserve_product", product_name);
                    startActivity(intentAdvantage);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.ll_fund_details_measure:
                    //构建风控措施
                    Intent intentMeasure = new Intent(this, CommonProjectHtmlActivity.class);
                    intentMeasure.putExtra("product_id", id);
                    intentMeasure.putExtra("sale_status",sale_status);
                    intentMeasure.putExtra("type", "2");
                    intentMeasure.putExtra("iiid", product_id);
                    intentMeasure.putExtra("user_name", SharedPreference.getString(this, "phoneMob"));
                    intentMeasure.putExtra("reserve_product", product_name);
                    startActivity(intentMeasure);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.ll_fund_details_issue:
                    //构建发行风险
                    Intent intentIssue = new Intent(this, CommonProjectHtmlActivity.class);
                    intentIssue.putExtra("product_id", id);
                    intentIssue.putExtra("iiid", product_id);
                    intentIssue.putExtra("sale_status",sale_status);
                    intentIssue.putExtra("type", "1");
                    intentIssue.putExtra("user_name", SharedPreference.getString(this, "phoneMob"));
                    intentIssue.putExtra("reserve_product", product_name);
                    startActivity(intentIssue);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.bt_fund_details_yuyue:
                    //预约

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The reservation parameters are the stored userId, the phone number from
                    // preferences, and the product_id and name from the details reply.
                    map.put("user_id", userId);
                    map.put("user_name", SharedPreference.getString(this, "phoneMob"));
                    map.put("product_id", product_id);
                    map.put("reserve_product", product_name);
                    getFundYuYueData(map, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // A failed reservation request logs the content and shows a
                            // network-error toast; the success callback handles an error reported
                            // by the server.
                            Log.d("tag", "onFailure: 预约" + content);
                            Tools.ShowToastCommon(FundDetailsActivity.this, "网络异常", 2);
                        }

                        @Override
                        public void onSuccess(String content) {

                            super.onSuccess(content);
                            Log.d("tag", "onSuccess: 预约" + content);
                            try {
                                JSONObject joContent = new JSONObject(content);
                                // optString returns an empty string when "value" is missing, so
                                // the length check below skips such replies without feedback.
                                String value = joContent.optString("value");
                                int length = value.length();
                                if (length > 1) {
                                    // Drops the value's first and last characters and parses what
                                    // remains as a JSON object holding rtnType, rtnMsg and, for
                                    // details, result.
                                    String valueStr = value.substring(1, length - 1);
                                    JSONObject joValue = new JSONObject(valueStr);

                                    String rtnType = joValue.optString("rtnType");

                                    // Success needs both rtnType "Y" and an exact rtnMsg text. A
                                    // "Y" reply with any other message is shown only as a toast,
                                    // and the page does not change.
                                    if (rtnType.equals("Y")) {
                                        //成功
                                        if (joValue.optString("rtnMsg").equals("预约成功")) {
                                            // Shows the success panel, hides the details and
                                            // retitles the screen; nothing here switches back.
                                            linearLayoutSucceed.setVisibility(View.VISIBLE);
                                            scrollViewShow.setVisibility(View.GONE);
                                            textViewTitle.setText("预约成功");

                                        } else {

                                            Tools.ShowToastCommon(FundDetailsActivity.this, joValue.optString("rtnMsg"), 0);

                                        }
                                    } else {

                                        Tools.ShowToastCommon(FundDetailsActivity.this, joValue.optString("rtnMsg"), 0);

                                    }


                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only printed, so the user gets
                                // no message.
                                e.printStackTrace();
                            }


                        }
                    });
                    break;
            }
        }

    }


    /**
     * 获取网络的数据
     */
    public void getData() {
        // The details request sends only the id taken from the intent.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        getFundDetailsData(map, new AsyncHttpResponseHandler() {
            //    基金产品
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // A null body is ignored, and parse or number errors are caught at the end, so a
                // bad reply leaves the layout's default texts.
                if (content != null) {
                    Log.d("tag", "onSuccess:基金详情 " + content);
                    try {
                        JSONObject joContent = new JSONObject(content);
                        if (joContent.optString("value") != null) {
                            String value = joContent.optString("value");
                            int length = value.length();
                            // Same unwrapping as the reservation reply: a value of one character
                            // or less is ignored.
                            if (length > 1) {
                                String valueNewStr = value.substring(1, length - 1);
                                JSONObject joValue = new JSONObject(valueNewStr);

                                String rtnType = joValue.optString("rtnType");
                                // rtnType "N" shows the server message. Any other rtnType, even an
                                // empty one, is treated as success if a result object exists.
                                if (rtnType.equals("N")) {
                                    Tools.ShowToastCommon(FundDetailsActivity.this, joValue.optString("rtnMsg"), 2);
                                } else {
                                    if (joValue.optJSONObject("result") != null) {
                                        JSONObject jsonObject = joValue.optJSONObject("result");
                                        product_name = jsonObject.optString("product_name");
                                        String manage_money = jsonObject.optString("manage_money");

                                        String product_status = jsonObject.optString("product_status");
                                        String subscribe_rate = jsonObject.optString("subscribe_rate");
                                        String start_money = jsonObject.optString("start_money");
                                        String invest_time = jsonObject.optString("invest_time");
                                        String return_rate = jsonObject.optString("return_rate");
                                        String times = jsonObject.optString("times");
                                        String scale = jsonObject.optString("scale");
                                        product_id = jsonObject.optString("product_id");
                                        String manage_unit = jsonObject.optString("manage_unit");
                                        // sale_status is kept for the detail pages and also
                                        // chooses which of the two buttons is visible.
                                        sale_status = jsonObject.optString("sale_status");
                                        //为0时显示预约按钮，否则显示不可预约按钮
                                        if (sale_status.equals("0")) {
                                            buttonNoYuYue.setVisibility(View.GONE);
                                            buttonYuYue.setVisibility(View.VISIBLE);
                                        } else {
                                            buttonNoYuYue.setVisibility(View.VISIBLE);
                                            buttonYuYue.setVisibility(View.GONE);
                                        }


                                        String invest_unit = jsonObject.optString("invest_unit");
// 总额的装换
                                        Double aLong = Double.valueOf(scale);
                                        // Uses the default locale's currency format. The substring
                                        // drops the first character and the last three, for
                                        // example "¥1,500,000.00" becomes "1,500,000" before the
                                        // unit is added.
                                        NumberFormat format = NumberFormat.getCurrencyInstance();
                                        BigDecimal loanAmount = new BigDecimal(aLong);
                                        String money = format.format(loanAmount);
                                        Log.d("tag", "onSuccess:总额的转化 " + money);
                                        // Formats of three characters or fewer leave the total
                                        // text unchanged.
                                        if (money.length() > 3) {
                                            String start = money.substring(1, money.length() - 3);
                                            textViewTotalMoney.setText(start + "元");
                                        }

//                                        基金的收益率
                                        if (return_rate.equals("浮动收益")) {
                                            textViewShouYi.setText(return_rate);
                                        } else {
                                            textViewShouYi.setText(return_rate + "%");
                                        }
//                                        产品期限

                                        if (invest_unit.equals("月")) {
                                            textViewCloseLine.setText(invest_time + "个" + invest_unit);
                                        } else {
                                            textViewCloseLine.setText(invest_time + invest_unit);
                                        }
//                                        起投金额是万转化

                                        Double startAount = Double.valueOf(start_money);
                                        // Only amounts above 10000 become 万 units: 50000 gives
                                        // 5.0, written "5万元", and 15000 gives 1.5, written
                                        // "1.5万元". Exactly 10000 is not above the limit, so it is
                                        // written "10000.0元".
                                        if (startAount > 10000.000) {
                                            double wan = startAount / 10000.0;

                                            String strNumber = wan + "";

                                            if (strNumber.contains(".")) {
                                                Log.d("tag", "onSuccess: " + wan);
                                                // Splits on a dot or a space; Double's text form
                                                // always has a dot, so split[0] is the whole part
                                                // and split[1] is the fraction digits.
                                                String[] split = strNumber.split("[ .]");
                                                Log.d("tag", "onSuccess: " + split.length);
                                                Log.d("tag", "onSuccess: " + split[0] + "==" + split[1]);
                                                if (split[1] != null && split[0] != null) {
                                                    // A fraction of "0" means a whole number of 万, so
                                                    // the ".0" is dropped.
                                                    if (split[1].equals("0")) {
                                                        textViewOrigin.setText(split[0] + "万元");
                                                        tagWanStart = split[0] + "万元";
                                                    } else {
                                                        textViewOrigin.setText(wan + "万元");
                                                        tagWanStart = wan + "万元";
                                                    }

                                                }

                                                Log.d("tag", "onSuccess: +" + wan);


                                            }

                                        } else {

                                            // Amounts of 10000 or less keep Double's text form, so
                                            // 8000 is written "8000.0元".
                                            textViewOrigin.setText(startAount + "元");
                                            tagWanStart = startAount + "元";

                                        }
//                                        ----------------------截获times
                                        if (!times.equals("0")) {
                                            Double _WanDouble = Double.valueOf(times);
                                            if (_WanDouble > 10000.000) {
                                                double _wan = _WanDouble / 10000.0;

                                                String _strNumber = _wan + "";

                                                if (_strNumber.contains(".")) {
                                                    Log.d("tag", "onSuccess: " + _wan);
                                                    String[] split = _strNumber.split("[ .]");
                                                    Log.d("tag", "onSuccess: " + split.length);
                                                    Log.d("tag", "onSuccess: " + split[0] + "==" + split[1]);
                                                    if (split[1] != null && split[0] != null) {
                                                        if (split[1].equals("0")) {

                                                            tagWan = split[0] + "万元";
                                                        } else {

                                                            tagWan = _wan + "万元";
                                                        }

                                                    }

                                                    Log.d("tag", "onSuccess: +" + _wan);


                                                }

                                            } else {


                                                // Increments of 10000 or less keep Double's text
                                                // form, for example 1000 becomes "1000.0元".
                                                tagWan = _WanDouble + "元";
                                            }

                                        }


                                        // A times of "0" leaves out the increment clause;
                                        // otherwise the text reads start amount, then "起投，以", then
                                        // tagWan and "整数倍递增".
                                        if (times.equals("0")) {
                                            textViewoOigin1.setText(tagWanStart + "起投");
                                        } else {
                                            textViewoOigin1.setText(tagWanStart + "起投，以" + tagWan + "整数倍递增");
                                        }

                                        //管理费用
                                        textViewManageMoney.setText(manage_money + "%" + manage_unit);
                                        //认购费率
                                        textViewSubscriptionMoney.setText(subscribe_rate + "%");
                                        //产品状态
                                        if (product_status.equals("0")) {
                                            textViewProductState.setText("在售");
                                        } else {
                                            textViewProductState.setText("停售");

                                        }
//                                        基金名称
                                        textViewName.setText(product_name);

                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // Catches the Double.valueOf failures on scale, start_money and times;
                        // processing stops at the first bad number.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed details request is only logged; the screen keeps its default texts and
                // the user gets no message.
                Log.d("tag", "onFailure: 基金详情");
            }
        });

    }

    /**
     * 基金详情产品网络接口
     */
    public void getFundDetailsData(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // The map is turned into fastjson text, passed through Tools.unicodeStr, and sent as the
        // single key query parameter of a GET request.
        String url = "http://www.fundapp.example:8088/jlbao/jlb_fund/selectFundDetail.html?key="
                + Tools.unicodeStr(convertMap2Json(map).toString());
        get(url, responseHandler);
    }

    /**
     * 发起GET请求
     */
    public void get(String url,
                    AsyncHttpResponseHandler responseHandler) {
        // Relies on httpClient from initData; calling this earlier throws a NullPointerException.
        httpClient.get(url, responseHandler);
    }

    /**
     * 将传入的Map集合的数据装换为Json数据
     */

    public com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String, Object> map) {
        // Copies every map entry into a fastjson object, in the key order of the HashMap, which is
        // not guaranteed.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            json.put(key, map.get(key));
        }
        return json;
    }

    /**
     * 预约接口
     */

    public void getFundYuYueData(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // Same encoding as the details request, sent to the reservation endpoint; the result goes
        // back through the handler passed in from onClick.
        String url = "http://www.fundapp.example:8088/jlbao/jlb_fund/insertFundReserve.html?key="
                + Tools.unicodeStr(convertMap2Json(map).toString());
        get(url, responseHandler);
    }
}
