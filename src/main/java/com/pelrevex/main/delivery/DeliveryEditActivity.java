/*
 * Turns DeliveryFormActivity's form into the edit screen for one address: it shows a delete label,
 * sets type_flag 2, reads the address id from the addrId extra and fetches that address from the
 * server. landHandler copies the returned consignee, phone, zip code, region text, detail, default
 * flag and the three region ids into the form fields. Without a network at start, the fetch waits
 * for a connectivity broadcast.
 */
package com.pelrevex.main.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

//地址编辑
public class DeliveryEditActivity extends DeliveryFormActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NetWorkUtils.isAvailable(getApplicationContext())) {
            init();
        } else {
            tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 2);
            connectionReceiver = new BroadcastReceiver() {
                // Each broadcast reporting a network runs init again, so every such broadcast
                // sends another detail request and refills the form.
                public void onReceive(Context context, Intent intent) {
                    network = NetWorkUtils.isAvailable(context);
                    if (network) {
                        init();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        }
    }

    private void init() {
        title_text.setVisibility(View.VISIBLE);
        btn_tv_text.setText(getResources().getString(R.string.address_delete));
        btn_tv_text.setVisibility(View.VISIBLE);
        title_text.setText(R.string.address_title);
        type_flag = 2;
        // DeliveryActivity puts the tapped row's id under addrId before starting this screen;
        // address_id must be set before getAddressJson reads it.
        address_id = getIntent().getStringExtra("addrId");
        getAddressJson();
    }

    //获取地址详情
    private void getAddressJson() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // Only the address id is sent, encoded through tools.unicodeStr like the list request.
            params.put("addrId", address_id);
            String postUrl = "http://www.mall-api.example:8088/jlwApi/tdd_address/selectTddAddress.html?key=" + tools.unicodeStr(params.toString());
            client.post(postUrl, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    class landHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            dialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(DeliveryEditActivity.this, getResources().getString(R.string.data_null_text), 2);
                } else {
                    // Compared exactly, so only an upper-case "Y" fills the form; any other value
                    // shows the server's rtnMsg instead.
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        JSONObject jobj1 = new JSONObject(jobj.optString("result"));
                        ev_address_user.setText(jobj1.optString("consignee"));
                        ev_address_phone.setText(jobj1.optString("phoneMob"));
                        // optString gives an empty string for a missing or empty zipcode, and in
                        // that case the hint is shown instead of text.
                        if (!jobj1.optString("zipcode").isEmpty()) {
                            ev_address_postcode.setText(jobj1.optString("zipcode"));
                        } else {
                            ev_address_postcode.setHint(address_null_hint);
                        }
                        ev_address_content.setText(jobj1.optString("regionName"));
                        ev_address_detail.setText(jobj1.optString("address"));
                        // Only the string "0" unchecks the box; "1", a missing key or any other
                        // value checks it.
                        if ("0".equals(jobj1.optString("ifDefault"))) {
                            address_set_default.setChecked(false);
                        } else {
                            address_set_default.setChecked(true);
                        }
                        // The raw ifDefault string and the three region ids are kept in
                        // DeliveryFormActivity fields alongside the visible text.
                        address_default = jobj1.optString("ifDefault");
                        province_id = jobj1.optString("region1");
                        city_id = jobj1.optString("region2");
                        region_id = jobj1.optString("region3");
                    } else {
                        tools.ShowToastCommon(DeliveryEditActivity.this, jobj.optString("rtnMsg"), 2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A failed request only shows a timeout toast; the form keeps whatever it held before.
            tools.ShowToastCommon(DeliveryEditActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }
}
