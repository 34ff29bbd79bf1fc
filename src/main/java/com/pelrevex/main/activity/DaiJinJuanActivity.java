/*
 * Loads a user's coupons from a paged HTTP endpoint and splits them into two lists. Items with
 * identify "1" are vouchers, and several of them can be selected. The others are electronic
 * coupons, and at most one of those can be selected. onResume and pull-to-refresh clear both lists
 * and fetch page 1, while load-more fetches the next page and appends it. onClick keeps running
 * totals of the selected amounts, and on confirm it returns the comma-joined card numbers and the
 * summed amount as the activity result.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.DaiJinQuanListViewAdapter;
import com.pelrevex.main.adapter.DianZiQuanAdapter;
import com.pelrevex.main.homepagerclass.RefreshLoadmoreLayout;
import com.pelrevex.main.homepagerclass.XtomRefreshLoadmoreLayout;
import com.pelrevex.main.myfinancial.bean.DaiJinQuan;
import com.pelrevex.main.myfinancial.bean.DianZiQuan;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择代金券的界面
 */
public class DaiJinJuanActivity extends Activity implements XtomRefreshLoadmoreLayout.OnStartListener, View.OnClickListener {

    /**
     * Drives both pull-to-refresh and load-more; this activity is its start listener, and every
     * fetch finishes by calling refreshSuccess and loadmoreSuccess on it.
     */
    private RefreshLoadmoreLayout refreshLoadmoreLayout;
    private ImageView imageViewBack;
    private TextView textViewBangKa;
    private ListView listView;
    /**
     * Holds the same listData list that the fetch fills, so each change to listData must be
     * followed by notifyDataSetChanged.
     */
    private DaiJinQuanListViewAdapter adapter;
    private List<DaiJinQuan> listData;/** 代金券的集合*/
    /**
     * Page number sent as pageStart, starting at 1; onResume and refresh reset it to 1 and
     * load-more increments it.
     */
    private int pageStart = 1;
    private int pageSize = 30;
    private String userId;
    private LinearLayout linearLayoutSelect;/** 底部的两个控件父布局的*/
    private LinearLayout linearLayoutTop;/** 顶布局的*/
    private LinearLayout linearLayoutNoBand;/** 没有代金券时显示的布局*/
    private List<Integer> selectList;/** 选中代金券*/
    /**
     * Running sum of the yuE of the selected vouchers; it changes on every voucher toggle and is
     * reset to 0 with each reload.
     */
    private double selectMoney;
    /**
     * Fee of the single selected electronic coupon, or 0 when none is selected; it is subtracted
     * from the cap when vouchers are toggled.
     */
    private double selectMoneyDianZi;/** 选中的电子卡*/
    private String type = "";/** 区分是否从钱包界面跳转过来*/
    private TextView textViewSure;/** 确定的按钮*/
    /**
     * Each selected card number is appended with a trailing comma, which is removed when the
     * result intent is built.
     */
    private String daiJinQuanNumber = "";/** 型似aaaa,bbb,ccc*/
    private String money = "";/** 订单金额*/
    private CheckBox checkBoxAll;/** 全选的checkbox*/
    private DianZiQuanAdapter dianZiQuanAdapter;/** 电子券的适配器*/
    private List<DianZiQuan> dianZiQuanList;/** 电子券的集合*/
    private ListView listViewDianZiQuan;/** 电子券显示的listview*/
    /**
     * Filled only when confirm is pressed, as the sum of selected voucher yuE and electronic
     * coupon fees; it is sent back as selectQuanYuE.
     */
    private double selectYue = 0;/** 选中的总金额*/
    /**
     * Cap for voucher selection: the parsed money extra, or 1000.00 when type is 钱包; it is also
     * handed to DianZiQuanAdapter.
     */
    private Double aDoubleMoney;
    private Double aDoubleMoneyDianZi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_jin_juan);

        Intent intent = getIntent();
        // type is compared with 钱包 in several places to hide the bottom selection bar.
        type = intent.getStringExtra("type");/** 判断是否有订单的金额*/
        if (intent.getStringExtra("money") != null) {
            money = intent.getStringExtra("money");
            // A money extra that is not numeric makes Double.valueOf throw NumberFormatException
            // here.
            aDoubleMoney=Double.valueOf(money);
            aDoubleMoneyDianZi=Double.valueOf(money);
        }
        if(type.equals("钱包")){
            // With type 钱包 this value replaces any money extra that was passed in.
            aDoubleMoney=1000.00;
        }
        // Order matters: initData needs the views from initView, setData needs the adapters from
        // initData, and aDoubleMoney must already be set because initData passes it to an adapter.
        initView();
        initData();
        setData();
        setListener();

    }

    private void initView() {
        /**
         * 初始化userId
         */
        userId = SharedPreference.getString(this, "userId");
        linearLayoutTop = (LinearLayout) findViewById(R.id.ll_dai_jin_quan_dainzi_top);

        checkBoxAll = (CheckBox) findViewById(R.id.cb_dai_jin_quan_allselect);
        refreshLoadmoreLayout = (RefreshLoadmoreLayout) findViewById(R.id.rll_dai_jin_quan_refresh);
        imageViewBack = (ImageView) findViewById(R.id.iv_dai_jin_quan_back);
        textViewBangKa = (TextView) findViewById(R.id.tv_dai_jin_quan_bang);
        listView = (ListView) findViewById(R.id.lv_dai_jin_quan_show);/** 显示的listView*/
        linearLayoutNoBand = (LinearLayout) findViewById(R.id.ll_dai_jin_quan_noband);
        linearLayoutSelect = (LinearLayout) findViewById(R.id.ll_dai_jin_quan_select);
        textViewSure = (TextView) findViewById(R.id.tv_dai_jin_quan_sure);
        listViewDianZiQuan = (ListView) findViewById(R.id.lv_dai_jin_quan_dainzi);
        // Opened from the wallet, the screen is for viewing only, so the select and confirm bar is
        // hidden.
        if (type.equals("钱包")) {
            linearLayoutSelect.setVisibility(View.GONE);
        }

    }

    private void initData() {
        // Puts focus on the top layout at start, so that it holds focus rather than one of the
        // lists.
        linearLayoutTop.setFocusable(true);
        linearLayoutTop.setFocusableInTouchMode(true);
        linearLayoutTop.requestFocus();
        linearLayoutTop.requestFocusFromTouch();
        selectList = new ArrayList<>();

        listData = new ArrayList<DaiJinQuan>();
        // The activity is passed in as the click listener too; the item-icon cases in onClick read
        // the view tag as an int list position.
        adapter = new DaiJinQuanListViewAdapter(listData, this, this, type);

        /** 电子券的对象*/
        dianZiQuanList = new ArrayList<>();
        // aDoubleMoney is a Double value captured at construction, so the adapter keeps the cap as
        // it was here.
        dianZiQuanAdapter = new DianZiQuanAdapter(dianZiQuanList, this, this, type,aDoubleMoney);

    }

    private void setData() {
        listView.setAdapter(adapter);
        listViewDianZiQuan.setAdapter(dianZiQuanAdapter);
    }

    private void setListener() {
        imageViewBack.setOnClickListener(this);
        refreshLoadmoreLayout.setOnStartListener(this);/** 加载监听*/
        textViewBangKa.setOnClickListener(this);
        textViewSure.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after returning from BandDaiJinQuanActivity, so both lists are
        // reloaded from page 1 and new items arrive unselected; the totals are zeroed to match.
        listData.clear();
        selectMoney = 0;
        selectMoneyDianZi = 0;
        dianZiQuanList.clear();
        pageStart = 1;
        getDaiJinQianData();

    }

    @Override
    public void onStartRefresh(XtomRefreshLoadmoreLayout xtomCapitalrefreshLoadmoreLayout) {/** 刷新*/
        // Same reset as onResume: clear both lists and totals, then fetch page 1.
        listData.clear();
        selectMoney = 0;
        selectMoneyDianZi = 0;
        dianZiQuanList.clear();
        pageStart = 1;
        getDaiJinQianData();
    }

    @Override
    public void onStartLoadmore(XtomRefreshLoadmoreLayout xtomCapitalrefreshLoadmoreLayout) {
        // Does not clear anything; the next page's items are appended after the current ones.
        pageStart++;
        getDaiJinQianData();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.iv_dai_jin_quan_back:/** 返回键*/
                    finish();
                    break;
                case R.id.tv_dai_jin_quan_bang:/** 绑卡*/
                    startActivity(new Intent(this, BandDaiJinQuanActivity.class));
                    break;
                case R.id.tv_dai_jin_quan_sure:/** 确定*/
                    // Walks the vouchers in list order, so card numbers come out in display order,
                    // with vouchers before electronic coupons.
                    for (int i = 0; i < listData.size(); i++) {
                        DaiJinQuan daiJinQuan = listData.get(i);
                        if (daiJinQuan.isSelect()) {
                            String number = daiJinQuan.getNumber();
                            daiJinQuanNumber = daiJinQuanNumber + number + ",";/** 代金券的卡号*/

                            String yuEText = daiJinQuan.getYuE();
                            // yuE was stored as a two-decimal string when parsed, so it parses
                            // back cleanly, e.g. "12.50" becomes 12.5.
                            Double aDoubleSelectYuE = Double.valueOf(yuEText);
                            selectYue += aDoubleSelectYuE;

                        }
                    }
                    /** 选中的电子券*/
                    for (int i = 0; i < dianZiQuanList.size(); i++) {
                        DianZiQuan dianZiQuan = dianZiQuanList.get(i);
                        if (dianZiQuan.isSelect()) {
                            String fee = dianZiQuan.getFee();
                            String cardnumber = dianZiQuan.getCardnumber();

                            Double aDoubleFee = Double.valueOf(fee);
                            selectYue += aDoubleFee;

                            daiJinQuanNumber = daiJinQuanNumber + cardnumber + ",";/** 代金券的卡号*/

                        }
                    }
                    Log.d("tag", "onClick:选中 " + selectYue);

                    Intent intent = new Intent();/** 意图中存储所需类型的字符串  aaaa,bbbb,cccc这样的*/

                    if (daiJinQuanNumber.length() > 0) {
                        // Drops the trailing comma, e.g. "A1,B2," becomes "A1,B2".
                        String substring = daiJinQuanNumber.substring(0, daiJinQuanNumber.length() - 1);
                        intent.putExtra("selectStr", substring);
                        Log.d("tag", "onClick: " + substring);
                    } else {
                        daiJinQuanNumber = "";
                        // With nothing selected, the caller gets an empty selectStr.
                        intent.putExtra("selectStr", daiJinQuanNumber);

                    }
                    // Sent as a double extra, so the caller must read it with getDoubleExtra.
                    intent.putExtra("selectQuanYuE", selectYue);

                    setResult(RESULT_OK, intent);/** 往前一个界面传递过去*/
                    finish();

                    break;
                case R.id.iv_dai_jin_quan_item_select:/** 选中状态*/
                    // The tag holds the item's position in listData.
                    int tag = (int) view.getTag();
                    DaiJinQuan daiJinQuanTag = listData.get(tag);
                    // A toggle is allowed while the voucher total is below the order amount minus
                    // the electronic coupon. The check uses the total before this voucher is
                    // added: with an order of 100 and a 30 coupon, a total of 60 still lets a 50
                    // voucher in (60 < 70), giving 110. Once the total reaches the limit, only
                    // deselecting is allowed.
                    if (selectMoney < aDoubleMoney-selectMoneyDianZi) {/** money是订单金额*/
                        listData.get(tag).setSelect(!listData.get(tag).isSelect());
                        adapter.notifyDataSetChanged();
                    } else if(daiJinQuanTag.isSelect()){
                        listData.get(tag).setSelect(!listData.get(tag).isSelect());
                        adapter.notifyDataSetChanged();
                    }else{
                        // An unselected voucher past the limit is left unchanged, and the totals
                        // are untouched.
                        return;
                    }

                    String yuE = daiJinQuanTag.getYuE();
                    Double aDoubleYuE = Double.valueOf(yuE);
                    // isSelect now holds the new state, so the amount is added on select and
                    // subtracted on deselect.
                    if (daiJinQuanTag.isSelect()) {
                        selectMoney += aDoubleYuE;


                    } else {
                        selectMoney -= aDoubleYuE;
                    }
                    Log.d("tag", "onClick: " + selectMoney);
                    break;
                case R.id.iv_dian_zi_quan_item_select:/** 电子券的选中状态*/
                    // Reset first, because only the tapped coupon can be selected afterwards; if
                    // the tap deselected it, the total stays 0.
                    selectMoneyDianZi = 0;/** 电子券的面值*/
                    int tt = (int) view.getTag();
                    dianZiQuanList.get(tt).setSelect(!dianZiQuanList.get(tt).isSelect());
                    DianZiQuan dianZiQuan = dianZiQuanList.get(tt);
                    if (dianZiQuan.isSelect()) {
                        String fee = dianZiQuan.getFee();
                        Double aDoubleFee = Double.valueOf(fee);
                        selectMoneyDianZi += aDoubleFee;
                        /** 选择了这个电子券，其余层电子券的状态全部更改为false*/
                        for (int i = 0; i < dianZiQuanList.size(); i++) {
                            // Clears every other coupon, keeping the electronic coupons
                            // single-choice.
                            if (i != tt) {
                                DianZiQuan dianZiQuan1 = dianZiQuanList.get(i);
                                dianZiQuan1.setSelect(false);

                            }
                        }
                    }
                    // Redraws the whole list, since several items may have changed.
                    dianZiQuanAdapter.notifyDataSetChanged();

                    Log.d("tag", "onClick: 电子" + selectMoneyDianZi);
                    break;
            }
        }
    }

    /**
     * 获取代金券的数据
     */
    public void getDaiJinQianData() {

        // Built fresh for each request; only pageStart changes between pages.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", userId);
        map.put("pageStart", pageStart);
        map.put("pageSize", pageSize);
                /*获取代金券*/
        DaiJinQuan(map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Log.d("tag", "onSuccess: 获取代金券数据" + content);
                super.onSuccess(content);
                // A null body with no vouchers loaded shows the empty-state layout.
                if (content == null) {
                    if (listData.size() == 0) {
                        linearLayoutSelect.setVisibility(View.GONE);
                        linearLayoutNoBand.setVisibility(View.VISIBLE);

                    }
                } else {

                    try {
                        JSONObject jo = new JSONObject(content);
                        /*去掉首尾各一个字符*/
                        String value = jo.optString("value");
                        if (value.length() > 1) {
                            String subValue = value.substring(1, value.length() - 1);
                            Log.d("tag", "onSuccess: subValue" + subValue);

                            JSONObject jsonObject = new JSONObject(subValue);
                            Log.d("tag", "onSuccess: " + jsonObject.optString("rtnType"));

                            // When rtnType is "N", the rest of the response is skipped.
                            if (!jsonObject.optString("rtnType").equals("N")) {
                                Log.d("tag", "onSuccess://// " + jo.optBoolean("flag"));
                                // When flag is false no items were returned: show the empty state
                                // only if both lists are still empty, then end both the refresh
                                // and the load-more indicators.
                                if (!jsonObject.optBoolean("flag")) {
                                    if ((listData.size() + dianZiQuanList.size()) == 0) {
                                        linearLayoutSelect.setVisibility(View.GONE);
                                        linearLayoutNoBand.setVisibility(View.VISIBLE);

                                    }
                                    refreshLoadmoreLayout.loadmoreSuccess();
                                    refreshLoadmoreLayout.refreshSuccess();
                                } else {
                                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                                    Log.d("tag", "onSuccess: 获取代金券数据=---=" + jsonArray.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectBen = jsonArray.optJSONObject(i);
                                        String identify = jsonObjectBen.optString("identify");
                                        // Only identify "1" becomes a voucher; every other value,
                                        // including a missing one, becomes an electronic coupon.
                                        if (identify.equals("1") ) {

                                            String fee = jsonObjectBen.optString("fee");
                                            String cardnumber = jsonObjectBen.optString("cardnumber");
                                            String cardmoney = jsonObjectBen.optString("cardmoney");


                                            Double aDoubleFee = Double.valueOf(fee);
                                            // new BigDecimal(double) takes the exact binary value,
                                            // and setScale(2, HALF_UP) rounds it for display, e.g.
                                            // fee "12.5" becomes "12.50".
                                            BigDecimal bFee=new BigDecimal(aDoubleFee);
                                            BigDecimal scaleFee=bFee.setScale(2, BigDecimal.ROUND_HALF_UP);

                                            Double aDoubleCardmoney = Double.valueOf(cardmoney);
                                            BigDecimal bCardmoney=new BigDecimal(aDoubleCardmoney);
                                            BigDecimal scaleCardmoney=bCardmoney.setScale(2, BigDecimal.ROUND_HALF_UP);

                                            DaiJinQuan daiJinQuan = new DaiJinQuan();
                                            daiJinQuan.setYuE(scaleFee+"");
                                            daiJinQuan.setSelect(false);
                                            daiJinQuan.setTotalMoney(scaleCardmoney+"");
                                            daiJinQuan.setNumber(cardnumber);
                                            // Every voucher from the server is marked isdianji
                                            // true.
                                            daiJinQuan.setIsdianji(true);
                                            listData.add(daiJinQuan);

                                        }else{
                                            String cardnumber=jsonObjectBen.optString("cardnumber");
                                            String description=jsonObjectBen.optString("description");
                                            String endTime=jsonObjectBen.optString("endTime");
                                            String maketime=jsonObjectBen.optString("maketime");
                                            String fee=jsonObjectBen.optString("fee");

                                            DianZiQuan dianZiQuan=new DianZiQuan();
                                            dianZiQuan.setCardnumber(cardnumber);
                                            dianZiQuan.setDescription(description);
                                            dianZiQuan.setEndTime(endTime);
                                            dianZiQuan.setMaketime(maketime);
                                            dianZiQuan.setFee(fee);
                                            // New items always start unselected, which matches the
                                            // totals having been reset to 0 for page 1.
                                            dianZiQuan.setSelect(false);

                                            dianZiQuanList.add(dianZiQuan);

                                        }

                                    }
                                    int size = listData.size();
                                    if (size > 0) {
                                        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();/** 修改listView的高度*/
                                        // The list is sized to show every row: 180 dp per voucher
                                        // plus 10 dp between rows, converted to pixels. For 3
                                        // vouchers that is 540 + 20 = 560 dp.
                                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180 * size+(size-1)*10, getResources().getDisplayMetrics());
                                        listView.setLayoutParams(layoutParams);

                                        adapter.notifyDataSetChanged();
                                    }
                                    /** 电子券的个数*/
                                    int sizeDianZi = dianZiQuanList.size();
                                    if (sizeDianZi > 0) {
                                        Log.d("tag", "onSuccess: 个数"+sizeDianZi);

                                        ViewGroup.LayoutParams layoutParams = listViewDianZiQuan.getLayoutParams();/** 修改listView的高度*/
                                        // 120 dp per electronic coupon, with no gaps; for example,
                                        // 2 coupons give 240 dp.
                                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120 * sizeDianZi, getResources().getDisplayMetrics());
                                        listViewDianZiQuan.setLayoutParams(layoutParams);

                                        dianZiQuanAdapter.notifyDataSetChanged();
                                    }
                                    refreshLoadmoreLayout.refreshSuccess();
                                    refreshLoadmoreLayout.loadmoreSuccess();

                                    Log.d("tag", "onSuccess: 代金券总个数"+(size+sizeDianZi));


                                    // The empty state is shown only when neither kind of coupon
                                    // was found; otherwise the bar is shown, except in 钱包 mode.
                                    if ((size+sizeDianZi) == 0) {
                                        linearLayoutSelect.setVisibility(View.GONE);
                                        linearLayoutNoBand.setVisibility(View.VISIBLE);

                                    } else {
                                        if (type.equals("钱包")) {
                                            linearLayoutSelect.setVisibility(View.GONE);
                                        } else {
                                            linearLayoutSelect.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // On failure the bar is hidden only if no vouchers are loaded; the empty-state layout
            // is not shown here.
            @Override
            public void onFailure(Throwable error, String content) {

                Log.d("tag", "onFailure: 获取代金券数据" + content);
                if (listData.size() == 0) {
                    linearLayoutSelect.setVisibility(View.GONE);

                }
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 获取代金券的方法
     * post方法请求
     */
    public void DaiJinQuan(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // The parameter map is turned into JSON, passed through Tools.unicodeStr and sent as the
        // key query parameter.
        String url = "http://www.coupon-service.example:8088/jlwApi/tdd_jlwcard/findAllCouponList.html?key="
                + Tools.unicodeStr(convertMap2Json(map).toString());
        Log.d("tag", "DaiJinQuan: url代金券" + url);
        // The request body is empty; all parameters travel in the query string.
        post(url, responseHandler);
    }

    /**
     * Copies each map entry into a fastjson JSONObject; key order follows HashMap iteration, and
     * values are stored unchanged.
     */
    public com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String, Object> param) {

        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();

        Set<String> keysets = param.keySet();

        for (String key : keysets) {

            object.put(key, param.get(key));

        }

        return object;

    }

    /**
     * post
     */
    public void post(String url, AsyncHttpResponseHandler responseHandler) {
        LogUtils.e("url = " + url);
        // A new client is created for each request, so nothing is shared between page fetches.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, responseHandler);
    }
}
