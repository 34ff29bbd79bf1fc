/*
 * Shows a list of banks fetched through WalletCommonProtocol and returns the tapped bank's name
 * and code to the caller. onCreate finds the views, builds an adapter over the bankList field and
 * attaches it, then setListener starts the request and installs the item click handler. The
 * response handler fills bankList through parseArray and notifies the adapter, while a null, empty
 * or failed response only shows a toast.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.BankListListViewAdapter;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectBankListActivity extends Activity implements View.OnClickListener {
    private String type;
    /**
     * Row maps keyed bank_icon, bank_name and bank_code; the adapter was built with this same list
     * object, so parseArray refills it in place rather than replacing it.
     */
    private ArrayList<HashMap<String, Object>> bankList;
    private BankListListViewAdapter mAdapter;
    private ListView listViewSelect;
    private ImageView imageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_list);

        type = getIntent().getStringExtra("type");

        initView();
        initData();
        setData();
        setListener();
    }

    private void initView() {
        imageViewBack = (ImageView) findViewById(R.id.iv_select_bank_list_back);
        listViewSelect = (ListView) findViewById(R.id.lv_select_bank_list_select);
    }

    private void initData() {
        bankList = new ArrayList<>();
        mAdapter = new BankListListViewAdapter(bankList, SelectBankListActivity.this);
    }

    private void setData() {
        listViewSelect.setAdapter(mAdapter);
    }

    /**
     * Starts the bank list request as well as setting listeners; an item tap can only happen once
     * bankList has rows.
     */
    private void setListener() {
        imageViewBack.setOnClickListener(this);
        getBankTypeList();
        listViewSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bankList directly, matching the adapter built over that list;
                // the chosen name and code go back as extras with RESULT_OK.
                HashMap<String, Object> stringObjectHashMap = bankList.get(position);
                String bank_name = (String) stringObjectHashMap.get("bank_name");
                String bank_code = (String) stringObjectHashMap.get("bank_code");
                Log.d("tag", "onItemClick: "+bank_code+bank_name);
                Intent intent = new Intent();
                intent.putExtra("bank_name", bank_name);
                intent.putExtra("bank_code", bank_code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getBankTypeList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        WalletCommonProtocol.getInstance().getBankTypeList(map,
                new HttpResponseHandler<JSONArray>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResult(JSONArray jsonArray) {
                        // Null and empty arrays get the same toast and leave the list as it is.
                        if (jsonArray == null) {// 如果jsonArray 为空
                            Toast.makeText(SelectBankListActivity.this, SelectBankListActivity.this.getResources().getString(R.string.data_null_text), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (jsonArray.size() == 0) {
                            Toast.makeText(SelectBankListActivity.this, SelectBankListActivity.this.getResources().getString(R.string.data_null_text), Toast.LENGTH_SHORT)
                                    .show();
                        } else {// 刷新当前界面

                            LogUtils.e("array = " + jsonArray.toString());
                            Log.d("tag", "onResult: "+jsonArray.toString());
                            parseArray(jsonArray);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // Request errors show the same toast as an empty result.
                        Toast.makeText(SelectBankListActivity.this, SelectBankListActivity.this.getResources().getString(R.string.data_null_text), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Clears and rebuilds bankList from each object's bank_icon, bank_name and bank_code, then
     * notifies the adapter once; an empty array leaves the current rows untouched.
     */
    private void parseArray(JSONArray array) {
        Log.d("tag", "parseArray: " + array.toString());
        if (null != array && !array.isEmpty()) {
            bankList.clear();
            for (int i = 0, size = array.size(); i < size; i++) {
                JSONObject jobj = array.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                String bankImage = jobj.getString("bank_icon");
                String bank_name = jobj.getString("bank_name");
                String bank_code = jobj.getString("bank_code");
                map.put("bank_icon", bankImage);
                map.put("bank_name", bank_name);
                map.put("bank_code", bank_code);
                bankList.add(map);

            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            switch(v.getId()){
                case R.id.iv_select_bank_list_back:
                    finish();
                    break;
            }
        }
    }
}
