/*
 * Shows a paged history of card purchases for the card number passed in the launching intent.
 * onCreate reads that number, then initView wires the list adapter to list1 and requests page 1;
 * tapping the load-more text requests the next page. Each response is a JSON array of groups, each
 * holding an orderTime and a nested list of orders, which parseArray appends to list1 before
 * refreshing the adapter. An empty first page shows the empty-state view, while an empty later
 * page rolls the page number back and shows a toast.
 */
package com.pelrevex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.PurchaseHistoryListViewAdapter;
import com.pelrevex.main.collect.PurchaseHistoryBean;
import com.pelrevex.main.jinlianka.PurchaseHistoryNewBean;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseHistoryActivity extends BasicActivity {
    private ListView lvHistory;
    private PurchaseHistoryListViewAdapter purchaseeHistoryListViewAdapter;
    private TextView tvDate, tvLoadMore,tvtitle;
    private final int PAGE_SIZE = 20;
    private final int PAGE_START_IDLE = 1;
    /**
     * Current 1-based page, shared by loadNextPage, loadHistory and onResult, which can decrement
     * it.
     */
    private int pageStart = PAGE_START_IDLE;
    private ImageView imgNoInfo;
    private TextView tvNoInfo;
    private View noInfoView;
    String userId;
    private List<PurchaseHistoryBean> list;
    private String cardnum;
    /**
     * Groups collected across all loaded pages; the adapter holds this same list, and nothing
     * clears it, so each page is appended after the previous ones.
     */
    private List<PurchaseHistoryNewBean> list1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        Intent intent = getIntent();
        if(intent!=null){
            // Stays null when the extra is absent, and is then sent as a null cardNumber.
            cardnum = intent.getStringExtra("cardnumber");
        }
        userId = SharedPreference.getString(PurchaseHistoryActivity.this, "userId");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("消费记录");
        lvHistory = (ListView) findViewById(R.id.purchaset_history_list);
        list1 = new ArrayList<>();
        // The adapter gets the list1 reference itself, so parseArray's additions reach it before
        // notifyDataSetChanged.
        purchaseeHistoryListViewAdapter = new PurchaseHistoryListViewAdapter(this, list1);
        lvHistory.setAdapter(purchaseeHistoryListViewAdapter);
        noInfoView = (View) findViewById(R.id.cart_null_layout);
        imgNoInfo = (ImageView) findViewById(R.id.iv_cart_null);
        imgNoInfo.setImageResource(R.drawable.img_cry);
        tvNoInfo = (TextView) findViewById(R.id.tv_cart_null);
        tvNoInfo.setText("您还没有任何的消费记录呐！");
        findViewById(R.id.btn_cart_null).setVisibility(View.INVISIBLE);
        tvLoadMore = (TextView) findViewById(R.id.purchase_history_text_load_more);
        tvLoadMore.setOnClickListener(this);
        // Initial request for the first page; later pages come only from the load-more click.
        loadHistory(PAGE_START_IDLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.purchase_history_text_load_more:
                loadNextPage();
                break;
        }
    }

    private void loadNextPage() {
        // Incremented before the request; if that page comes back empty, onResult steps it back,
        // so with pageStart at 3 a click asks for 4, and an empty reply restores 3 and the next
        // click asks for 4 again.
        pageStart++;
        loadHistory(pageStart);
    }

    private void loadHistory(int pageNum) {
        // Stored so onResult can tell whether the empty reply was for page 1 or a later page.
        this.pageStart = pageNum;
        HashMap<String,Object> map = new HashMap<>();
        map.put("pageStart",this.pageStart);
        map.put("PageSize",10);
        map.put("cardNumber",cardnum);
        WalletCommonProtocol.getInstance().getJinlianka(map, new HttpResponseHandler<JSONArray>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opened here is closed in onFinish, which skips dismissal once
                // the activity is finishing.
                createDialog(-1,true).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(!isFinishing())
                    dismissDialog();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
            }

            @Override
            public void onResult(JSONArray jsonArray) {
                Log.e("====","金联卡====="+jsonArray);
                // A null array and an empty array are handled the same way.
                if (jsonArray == null || jsonArray.isEmpty()) {
                    if (pageStart > PAGE_START_IDLE) {
                        // No more pages: step back to the last page that had data
                        pageStart--;
                        Tools.ShowToastCommon(PurchaseHistoryActivity.this, R.string.tv_data_max_text, 1);
                    } else {
                        // Only an empty first page means the card has no records at all.
                        noInfoView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noInfoView.setVisibility(View.GONE);
                    parseArray(jsonArray);
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                // The server's error message is shown as a toast; pageStart is left as it was set
                // for this request.
                Tools.ShowToastCommon(PurchaseHistoryActivity.this,responseError.getMsg(),2);
            }
        });
    }

    private void parseArray(JSONArray jsonArray) {
        LogUtils.e("array"+jsonArray);
        for (int i = 0; i < jsonArray.size(); i++) {
            // A new list per group keeps each orderTime's orders separate from the other groups.
            List<PurchaseHistoryBean> listItem = new ArrayList<PurchaseHistoryBean>();
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            String ordertime = jsonObject1.getString("orderTime");
            LogUtils.e("ordertime"+ordertime);
            PurchaseHistoryNewBean purchaseHistoryNewBean = new PurchaseHistoryNewBean();
            purchaseHistoryNewBean.setOrderTime(ordertime);
            JSONArray listViewList = jsonObject1.getJSONArray("list");
            for (int j = 0; j < listViewList.size(); j++) {
                PurchaseHistoryBean bean = new PurchaseHistoryBean();
                JSONObject jsonObject2 = listViewList.getJSONObject(j);
                bean.setOrderSn(jsonObject2.getString("orderSn"));
                bean.setPayAmount(jsonObject2.getString("payAmount"));
                listItem.add(bean);
                // The bean keeps a reference to listItem, so repeated calls just reassign the same
                // growing list; a group whose list is empty never gets this call.
                purchaseHistoryNewBean.setListView(listItem);
            }
            list1.add(purchaseHistoryNewBean);
        }
        // Passes the same list1 the adapter already holds, then redraws the list with all groups
        // loaded so far.
        purchaseeHistoryListViewAdapter.setList(list1);
        purchaseeHistoryListViewAdapter.notifyDataSetChanged();
    }
}
