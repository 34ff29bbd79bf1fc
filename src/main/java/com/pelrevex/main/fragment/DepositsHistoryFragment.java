/*
 * Builds a bare ListView and fills it with one page of investment records for the product id
 * passed as the ygbMoneyflowId argument. The request is sent as soon as the view is created, and
 * each response row is reduced to five string fields before the adapter is refreshed.
 */
package com.pelrevex.main.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelrevex.main.adapter.TouZiAdapter;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目的投资记录（参数ygbMoneyflowId）
 */
public class DepositsHistoryFragment extends Fragment {
    /**
     * Shared with TouZiAdapter, so it is cleared and filled in place; each map holds the five keys
     * copied in onSuccess.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private TouZiAdapter adapter;
    private Tools tools = new Tools();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new TouZiAdapter(getActivity(), listData);
        listView.setAdapter(adapter);
        JSONObject params = new JSONObject();
        try {
            // Only page 1 with 20 rows is ever requested.
            params.put("pageStart", 1);
            params.put("pageSize", 20);
            // The fragment must be created with arguments holding ygbMoneyflowId, which is sent
            // under the name productId.
            params.put("productId", getArguments().getString("ygbMoneyflowId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncHttpClient().post("http://www.app.example:8088/jlbao/jlb_contract/InvestRecord.html?key="
                + Tools.unicodeStr(params.toString()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // A null parse result or missing result array still clears the list, so the screen
                // ends up empty rather than stale.
                JSONObject jobj = tools.dealData(content);
                JSONArray result = jobj == null ? null : jobj.optJSONArray("result");
                listData.clear();
                for (int i = 0; result != null && i < result.length(); i++) {
                    JSONObject jo = result.optJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Missing fields become empty strings through optString.
                    map.put("partyA", jo.optString("partyA"));
                    map.put("returnRate", jo.optString("returnRate"));
                    map.put("contractTime", jo.optString("contractTime"));
                    map.put("surplusMoney", jo.optString("surplusMoney"));
                    map.put("contractStatus", jo.optString("contractStatus"));
                    listData.add(map);
                }
                adapter.notifyDataSetChanged();
            }
        });
        return listView;
    }
}
