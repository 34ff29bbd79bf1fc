/*
 * Lists the user's financing trade records under two tabs: open contracts (status 1) and finished
 * ones (status 2). It relies on WalletBaseActivity's empty-state views and dialog helpers.
 * onResume and tab switches reset to page 1 and call loadFinanceHistory, which stores the status
 * in contractStatus and sends userId, page, page size and status through WalletCommonProtocol. A
 * non-empty reply goes to parseArray, which turns each object into a FinanceHistoryBean map and
 * adds it to mapList. FinancialHistoryAdapter reads mapList through the from/to pairs, and the
 * load-more label requests the next page with the last status used.
 */
package com.pelrevex.main.myfinancial;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.FinancialHistoryAdapter;
import com.pelrevex.main.myfinancial.bean.FinanceHistoryBean;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.WalletBaseActivity;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 理财交易记录
 *
 */

public class FinanceHistoryActivity extends WalletBaseActivity{
    private ListView lvHistory;
    private FinancialHistoryAdapter adapter;
    private TextView tvLoadMore;
    private RadioGroup radioGroup;
    private RadioButton btnInvest,btnDone;
    String userId;
    private TextView tvDate;
    private ArrayList<HashMap<String,Object>> mapList  = new ArrayList<>();
    /**
     * Each request asks for 20 rows.
     */
    private final int PAGE_SIZE = 20;
    private final int PAGE_START_IDLE = 1;
    private int pageStart = PAGE_START_IDLE;
    /**
     * These values are sent as contractStatus; the two tabs send NEW and DONE.
     */
    private final int CONTRACT_STATUS_NEW = 1;
    private final int CONTRACT_STATUS_DONE = 2;
    private final int CONTRACT_STATUS_CANCEL= 3;
    /**
     * Holds the last status requested, so loadNextPage keeps paging through the same tab.
     */
    private int contractStatus;

    /**
     * to and from are paired by index. contractTime fills finance_history_date, contractName fills
     * finance_history_name, repay fills finance_history_money, surplusMoney fills
     * finance_history_repay and endTime fills finance_history_repay_time. Both arrays must keep
     * the same length and order.
     */
    private final int to[]={R.id.finance_history_date, R.id.finance_history_name,
            R.id.finance_history_money, R.id.finance_history_repay,
            R.id.finance_history_repay_time};
    private final String from[]={"contractTime","contractName","repay","surplusMoney","endTime"};
    private JSONArray allArray = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_history);
        userId=SharedPreference.getString(this, "userId");
        initView();

    }

    @Override
    public void initView() {
        super.initView();
        lvHistory = (ListView) findViewById(R.id.wallet_history_list);
        adapter = new FinancialHistoryAdapter(this,mapList,R.layout.item_finance_history,from,to);
        lvHistory.setAdapter(adapter);

        // The base class's no-bank empty view is reused as the no-records view, with a different
        // image and text.
        imgNoBank.setImageResource(R.drawable.investment);
        imgNoBank.setMinimumWidth(25);
        imgNoBank.setMinimumHeight(25);
        tvNoInfo.setText(R.string.finance_trade_history_empty);
        btn_cart_finande.setVisibility(View.VISIBLE);
        btnAddBank.setVisibility(View.INVISIBLE);

        tvLoadMore = (TextView) findViewById(R.id.wallet_history_text_load_more);
        tvLoadMore.setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.finance_radio_group);
        btnInvest = (RadioButton) findViewById(R.id.btn_invest);
        btnDone = (RadioButton) findViewById(R.id.btn_done);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Resetting to page 1 makes parseArray clear mapList when the new tab's first page
                // arrives, so rows from the two tabs do not mix.
                pageStart = PAGE_START_IDLE;
                switch (checkedId){
                    case R.id.btn_invest:
                        adapter.setState("待还款");
                        noInfoLayout.setVisibility(View.GONE);
                        loadFinanceHistory(PAGE_START_IDLE,CONTRACT_STATUS_NEW);
                        btnInvest.setBackgroundResource(R.drawable.bg_finance_btn_left_radius_solid);
                        btnDone.setBackgroundResource(R.drawable.bg_finance_btn_right_radius_stroke);
                        btn_cart_finande.setVisibility(View.VISIBLE);
                        tvNoInfo.setText(R.string.finance_trade_history_empty);
                        break;
                    case R.id.btn_done:
                        adapter.setState("已结束");
                        loadFinanceHistory(PAGE_START_IDLE,CONTRACT_STATUS_DONE);
                        btnInvest.setBackgroundResource(R.drawable.bg_finance_btn_left_radius_stroke);
                        btnDone.setBackgroundResource(R.drawable.bg_finance_btn_right_radius_solid);
                        btn_cart_finande.setVisibility(View.GONE);
                        tvNoInfo.setText(R.string.finance_trade_history_empty_done);
                        break;
                }
            }
        });
    }

    /**
     * The page is raised before the request. If that page comes back empty, onResult steps
     * pageStart back, so the next tap asks for the same page again.
     */
    private void loadNextPage(){
        pageStart++;
        loadFinanceHistory(pageStart,contractStatus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStart = PAGE_START_IDLE;
        // The tab is read from btnDone, so a resume reloads whichever tab is showing.
        loadFinanceHistory(pageStart,btnDone.isChecked() ? CONTRACT_STATUS_DONE : CONTRACT_STATUS_NEW);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.wallet_history_text_load_more:
                loadNextPage();
                break;
        }
    }

    @Override
    public void upDateBankInfo(BankInfoBean bean) {

    }

    /**
     * pageNum is what gets sent, but parseArray decides whether to clear by the pageStart field.
     * Callers must therefore set pageStart to match pageNum first, and every caller here does.
     */
    private void loadFinanceHistory(int pageNum, int constractStatus) {
        contractStatus = constractStatus;
        HashMap<String,Object> map = new HashMap<>();
        map.put("userId",userId);
        map.put("pageStart",pageNum);
        map.put("pageSize",PAGE_SIZE);
        map.put("contractStatus",constractStatus);

        WalletCommonProtocol.getInstance().getFinanceTradeHistory(map, new HttpResponseHandler<JSONArray>(){
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onFinish, which runs after either a result
                // or an error.
                createDialog(-1,true).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }

            @Override
            public void onResult(JSONArray array) {
                // For an empty later page, for example pageStart 3, pageStart drops back to 2 and
                // a toast appears. An empty page 1 shows the no-records view instead.
                if(array == null||array.isEmpty()) {
                    allArray = array;
                    if(pageStart>1){
                        pageStart--;
                        Tools.ShowToastCommon(FinanceHistoryActivity.this, R.string.tv_data_max_text, 1);
                    }else{
                        noInfoLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    noInfoLayout.setVisibility(View.GONE);
                    parseArray(array);
                }
            }

            @Override
            public void onError(ResponseError error) {
                // An error shows the server message and the empty view; mapList and pageStart are
                // left unchanged.
                Tools.ShowToastCommon(FinanceHistoryActivity.this,error.getMsg(),2);
                noInfoLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseArray(JSONArray array){
        // Page 1 replaces the rows; later pages are appended after them.
        if(pageStart == 1)
            mapList.clear();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            // Each object is converted to text, bound to FinanceHistoryBean, and its getMap()
            // result becomes one row for the adapter's from keys.
            FinanceHistoryBean bean = JSON.parseObject(object.toString(),FinanceHistoryBean.class);

            mapList.add(bean.getMap());
            LogUtils.e("mapList size = "+mapList.size());
        }

        adapter.notifyDataSetChanged();

    }

}
