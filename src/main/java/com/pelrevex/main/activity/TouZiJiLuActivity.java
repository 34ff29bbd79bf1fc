/*
 * Shows a paged list of investment records for one product, whose id comes from the launching
 * Intent's "ygb_moneyflow_id" extra. onCreate finds the views and creates an empty list bound to
 * TouZiAdapter. setListener then sends the first request and registers the pull-to-refresh and
 * load-more handlers. Each request posts pageStart, pageSize and productId as a JSON "key"
 * parameter. The callback unwraps the nested "value" string, reads its "result" array and appends
 * one map per record to the list the adapter reads.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.TouZiAdapter;
import com.pelrevex.main.homepagerclass.RefreshLoadmoreLayout;
import com.pelrevex.main.homepagerclass.XtomRefreshLoadmoreLayout;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:银股宝投资记录页面
 */
public class TouZiJiLuActivity extends Activity implements View.OnClickListener {
    private RefreshLoadmoreLayout refreshLoadmoreLayout;
    private ListView listView;
    private ImageView imageViewBack;

    private String userId = "";
    /**
     * Page numbers start at 1. Refresh resets this to 1 and load-more increments it before the
     * request, so after the first page the next load-more sends pageStart 2.
     */
    private int pageStart = 1;
    private final int pageSize = 20;
    private final int CONTRACT_STATUS_NEW = 1;
    /**
     * This is the same instance the adapter holds. It is only cleared or appended in place here,
     * so the adapter always sees the current rows.
     */
    private List<Map<String, Object>> listData;
    private TouZiAdapter adapter;
    private String ygb_moneyflow_id = "";
    private AsyncHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tou_zi_ji_lu);
        // This is null when the extra is missing, and that value is then put as productId.
        ygb_moneyflow_id = getIntent().getStringExtra("ygb_moneyflow_id");
        initView();
        // initData must run before setData, because setData binds the adapter created here.
        initData();
        setData();
        setListener();
    }

    private void initView() {
        refreshLoadmoreLayout = (RefreshLoadmoreLayout) findViewById(R.id.rll_tou_zi_ji_lu_refrsh);
        listView = (ListView) findViewById(R.id.lv_tou_zi_ji_lu);
        imageViewBack = (ImageView) findViewById(R.id.iv_tou_zi_ji_lu_back);

    }

    private void initData() {
        userId = SharedPreference.getString(this, "userId");
        listData = new ArrayList<Map<String, Object>>();
        adapter = new TouZiAdapter(this, listData);
    }

    private void setData() {
        listView.setAdapter(adapter);
    }

    private void setListener() {
        imageViewBack.setOnClickListener(this);
        // The first page is requested only after the adapter is attached, so rows the callback
        // appends can be shown at once.
        getFinancialHistoryListData();

        refreshLoadmoreLayout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
                // The callback appends rather than replaces, so the list is cleared first.
                // Otherwise a refresh would show the old page 1 twice.
                listData.clear();
                adapter.notifyDataSetChanged();
                pageStart = 1;
                getFinancialHistoryListData();

            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
                pageStart++;
                getFinancialHistoryListData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_tou_zi_ji_lu_back://返回
                    finish();
                    break;
            }
        }
    }

    /**
     * 获取投资下一级记录列表
     */
    public void getFinancialHistoryListData() {
        // These keys become the fields of the JSON text that convertMap2Json builds for the "key"
        // query parameter.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageStart", pageStart);
        map.put("pageSize", pageSize);
        map.put("productId", ygb_moneyflow_id);

        getFinancialInvestmentHistory(map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.d("tag", "onSuccess:投资记录 " + content);
                // With no body, only the spinners are stopped and the current rows stay as they
                // are.
                if (content == null) {
                    refreshLoadmoreLayout.refreshSuccess();//完成刷新
                    refreshLoadmoreLayout.loadmoreSuccess();//完成加载更多
                } else {

                    try {
                        JSONObject jo = new JSONObject(content);

                        if (jo.optString("value").length() == 0) {
                            refreshLoadmoreLayout.refreshSuccess();//完成刷新
                            refreshLoadmoreLayout.loadmoreSuccess();//完成加载更多
                        } else {
                            String value = jo.optString("value");

                            if (value.length() > 0) {
                                // the value is wrapped in one extra character on each side
                                String substring = value.substring(1, value.length() - 1);

                                JSONObject joValue = new JSONObject(substring);
                                Log.d("tag", "onSuccess: " + joValue.toString());
                                JSONArray jsonArray = joValue.optJSONArray("result");
                                // A missing "result" is treated as an empty array, so the else
                                // branch below just stops the spinners.
                                if (jsonArray == null) {
                                    jsonArray = new JSONArray();
                                }
                                Log.d("tag", "onSuccess: " + jsonArray.toString() + jsonArray.length());

                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        String partyA = jsonObject.optString("partyA");
                                        String returnRate = jsonObject.optString("returnRate");
                                        String contractTime = jsonObject.optString("contractTime");
                                        String surplusMoney = jsonObject.optString("surplusMoney");
                                        String contractStatus = jsonObject.optString("contractStatus");

                                        // Every field is read with optString, so a missing key
                                        // becomes an empty string rather than an exception.
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("partyA", partyA);
                                        map.put("returnRate", returnRate);
                                        map.put("contractTime", contractTime);
                                        map.put("surplusMoney", surplusMoney);
                                        map.put("contractStatus", contractStatus);
                                        listData.add(map);

                                    }
                                    // The adapter is notified once, after the whole page has been
                                    // appended, rather than once per row.
                                    if (listData.size() > 0) {

                                        adapter.notifyDataSetChanged();
                                        refreshLoadmoreLayout.refreshSuccess();//完成刷新
                                        refreshLoadmoreLayout.loadmoreSuccess();//完成加载更多

                                    }

                                }else {
                                    refreshLoadmoreLayout.refreshSuccess();//完成刷新
                                    refreshLoadmoreLayout.loadmoreSuccess();//完成加载更多
                                }


                            }


                        }

                    } catch (JSONException e) {
                        // A parse error in either the outer content or the unwrapped value only
                        // prints a stack trace, and no rows are added.
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failure also ends both spinners, so a refresh or load-more that fails does not
                // stay spinning.
                refreshLoadmoreLayout.refreshSuccess();//完成刷新
                refreshLoadmoreLayout.loadmoreSuccess();//完成加载更多
                Log.d("tag", "onFailure:投资记录 " + content);
            }
        });


    }

    public void getFinancialInvestmentHistory(HashMap<String, Object> map, AsyncHttpResponseHandler handler) {
        // The parameter map is turned into JSON, passed through Tools.unicodeStr and appended as
        // the "key" query value. It is then sent with post.
        String url = "http://www.app.example:8088/jlbao//jlb_contract/InvestRecord.html?key="
                + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    /**
     * Every entry is copied into a fastjson object. Field order follows HashMap iteration, so it
     * is not fixed.
     */
    public com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String, Object> map){
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        Set<String> keys = map.keySet();
        for (String key : keys){
            object.put(key, map.get(key));
        }
        return object;
    }

    public void post(final String url, AsyncHttpResponseHandler handler) {
        // A new client is made for each request and stored in the field, replacing the one before.
        httpClient = new AsyncHttpClient();
        httpClient.post(url, handler);
    }



}
