/*
 * Hosts two tabs on one screen: a fixed-term list run as an embedded activity through a
 * LocalActivityManager, and a fund list filled from the network on demand. The radio group swaps
 * visibility between the two, and funds are fetched only when the fund tab is shown while the list
 * is still empty. Clicks on fund rows come back to onClick, which reads the row index from the
 * view tag and opens the fund details. The lifecycle callbacks forward to the manager so the
 * embedded activity resumes, pauses and is destroyed together with this one.
 */
package com.pelrevex.main.financial;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.FundDetailsActivity;
import com.pelrevex.main.adapter.FinancialJINListAdapter;
import com.pelrevex.main.myfinancial.FinancialListActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.UrlApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 理财：定期理财（FinancialListActivity）与基金两个页签，基金点击进入基金详情
 */
public class FinancialTabActivity extends BasicActivity {
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static FinancialTabActivity instance;
    private LocalActivityManager manager;
    private ListView fundList;
    /**
     * Each map holds one fund's JSON fields as strings; the adapter reads this same list, so it is
     * changed in place before notifyDataSetChanged.
     */
    private final List<HashMap<String, Object>> funds = new ArrayList<HashMap<String, Object>>();
    private FinancialJINListAdapter fundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_financial_tab);
        initView();
        setBack();
        title_text.setText("理财");
        // True selects single mode, where only one embedded activity is kept current;
        // dispatchCreate must run before startActivity so the saved state reaches the manager.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        ((FrameLayout) findViewById(R.id.financial_fixed_content)).addView(manager.startActivity("fixed",
                new Intent(this, FinancialListActivity.class)).getDecorView());
        fundList = (ListView) findViewById(R.id.financial_fund_list);
        // onClick below handles views with ids line_info and btn_go_pay that carry an Integer row
        // index as their tag, which are expected to come from this adapter's rows.
        fundAdapter = new FinancialJINListAdapter(this, funds, this);
        fundList.setAdapter(fundAdapter);
        ((RadioGroup) findViewById(R.id.financial_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean fund = checkedId == R.id.financial_tab_fund;
                findViewById(R.id.financial_fixed_content).setVisibility(fund ? View.GONE : View.VISIBLE);
                fundList.setVisibility(fund ? View.VISIBLE : View.GONE);
                // Loads on the first switch to the fund tab and reuses the list afterwards; if a
                // request yields no rows the list stays empty and the next switch asks again.
                if (fund && funds.isEmpty()) {
                    loadFunds();
                }
            }
        });
    }

    private void loadFunds() {
        // Only the first page of 20 is ever requested; no further page is fetched here.
        new AsyncHttpClient().post(UrlApplication.JIJINLIEBIAO + tools.unicodeStr("{\"pageStart\":1,\"pageSize\":20}"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject jobj = tools.dealData(content);
                // A null parse result or a missing result array adds nothing, but the adapter is
                // still refreshed.
                JSONArray result = jobj == null ? null : jobj.optJSONArray("result");
                for (int i = 0; result != null && i < result.length(); i++) {
                    JSONObject fund = result.optJSONObject(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Copies every key of the fund object through optString, so nested objects or
                    // arrays are stored as their JSON text.
                    for (Iterator<String> keys = fund.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, fund.optString(key));
                    }
                    funds.add(map);
                }
                fundAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.line_info || v.getId() == R.id.btn_go_pay) {
            Intent intent = new Intent(this, FundDetailsActivity.class);
            // The tag must be an Integer index into funds; product_id is read back as the string
            // copied in loadFunds.
            intent.putExtra("id", (String) funds.get((Integer) v.getTag()).get("product_id"));
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the embedded activity is pausing for good or only
        // for now.
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.dispatchDestroy(isFinishing());
    }
}
