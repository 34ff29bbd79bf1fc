/*
 * Lists bank types fetched from WalletCommonProtocol and returns the tapped one to the previous
 * screen. The response becomes one HashMap per bank in mapArrayList, which mAdapter displays. A
 * tap stores that map in statusMap under "bankMap" and goes back, and AddBankCardActivity.onResume
 * reads and removes it. A progress dialog covers the request from onStart to onFinish.
 */
package com.pelrevex.main.wallet;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.BankListListViewAdapter;
import com.pelrevex.main.adapter.SimpleAdapter1;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;

public class BankListActivity extends BasicActivity{

    private ListView listView;
    private BankListListViewAdapter mAdapter;

    private ArrayList<HashMap<String, Object>> mapArrayList = new ArrayList<>();
    private SimpleAdapter1 adapter;

    /**
     * from and to pair map keys with row view ids by position: "img" to the logo, "bank_name" to
     * the text and "asset" to the arrow.
     */
    private String from[] = {"img", "bank_name", "asset"};
    private int    to[]   = {R.id.item_img_logo, R.id.item_text, R.id.item_access};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        initView();
        getBankTypeList();
        Log.d("tag", "onCreate:银行卡界面 ");
    }

    @Override
    public void initView() {
        super.initView();
        title_text.setText(R.string.wallet_select_bank_title);

        listView = (ListView) findViewById(R.id.select_bank_type_list);
        // Both adapters wrap the same mapArrayList, so the list shows whatever parseArray leaves
        // there once notifyDataSetChanged is called.
        mAdapter = new BankListListViewAdapter(mapArrayList,this);
        adapter = new SimpleAdapter1(this, mapArrayList, R.layout.simple_item_layout_1, from, to);

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

             // The bounds check ignores taps on positions the list no longer has, e.g. after a
             // refresh has shrunk it.
             if (mapArrayList.size() > position){
                 HashMap hashMap = mapArrayList.get(position);
                 statusMap.put("bankMap", hashMap);
                 onBackPressed();
             }
        }
    };


    private void getBankTypeList() {
        HashMap<String, Object> map = new HashMap<>();
        WalletCommonProtocol.getInstance().getBankTypeList(map, new HttpResponseHandler<JSONArray>() {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onStart() {
                createDialog("", true);
                dialog.show();
            }

            @Override
            public void onResult(JSONArray jsonArray) {
                LogUtils.e("array = " + jsonArray.toString());
                Log.d("tag", "onResult: "+jsonArray.toString());
                parseArray(jsonArray);
            }

            @Override
            public void onError(ResponseError error) {
            }
        });
    }

    private void parseArray(JSONArray jsonArray) {
        // A null or empty response keeps the current rows; otherwise the list is cleared and
        // rebuilt in response order.
        if (jsonArray != null) {
            if (!jsonArray.isEmpty()) {
                mapArrayList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BankInfoBean bankInfoBean = JSON.parseObject(jsonObject.toString(), BankInfoBean.class);
                    HashMap hashMap = bankInfoBean.getMap();
                    // Adds the display keys on top of the bean's map: "img" set to -1, the
                    // right-arrow drawable as "asset", and the bank icon path.
                    hashMap.put("img", -1);
                    hashMap.put("asset", R.drawable.ic_right_arrow);
                    hashMap.put("bank_icon", bankInfoBean.getBank_icon());
                    mapArrayList.add(hashMap);
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
