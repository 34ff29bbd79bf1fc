/*
 * Shows the user's delivery addresses fetched from the server and lets the user pick one, edit one
 * or go to the add screen. onCreate builds the views when the network is up, or else waits for a
 * connectivity broadcast to build them and fetch; onResume fetches whenever the static reloadInfo
 * flag is true. landHandler parses the reply into listData, refreshes DeliveryAdapter and tracks
 * currentEntity, which is the address matching the addrId extra or else the first one. Tapping an
 * item's edit area opens DeliveryEditActivity; tapping elsewhere stores the selection in
 * statusMap, sets result 1 and closes.
 */
package com.pelrevex.main.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.DeliveryAdapter;
import com.pelrevex.main.entity.DeliveryEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收货地址列表
public class DeliveryActivity extends BasicActivity implements DeliveryAdapter.OnViewClickListener {

    private RelativeLayout rl_no_data = null;
    private LinearLayout middle_layout = null;
    private ListView lv_delivery = null;
    private Button btn_address_add = null;
    private RelativeLayout bottom_layout = null;

    private ArrayList<DeliveryEntity> listData = new ArrayList<DeliveryEntity>();
    private DeliveryAdapter deliveryAdapter;
    /**
     * Shared across instances and public; onResume fetches only while it is true, a successful "Y"
     * reply clears it, and onCreate sets it again so every new screen loads at least once.
     */
    public static boolean reloadInfo = true;

    /**
     * Comes from the itemClickable extra, defaulting to true, and is handed to the adapter through
     * setItemOnClickable.
     */
    private boolean itemClickable;
    /**
     * The addrId extra naming the address to preselect; it may be null, in which case no row
     * matches and the first row is chosen.
     */
    private String addressId;

    /**
     * The selected address returned to the caller through statusMap; it is set by a row tap or by
     * a load, and it is kept across reloads once set.
     */
    private DeliveryEntity currentEntity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address);
        reloadInfo = true;

        itemClickable = getIntent().getBooleanExtra("itemClickable", true);
        addressId = getIntent().getStringExtra("addrId");
        LogUtils.fmt(Log.ERROR, "itemClickable = %s addrId %s", itemClickable + "", addressId);

        // Without a network the views are not built here; the receiver below builds them on the
        // first broadcast that reports a network.
        if (NetWorkUtils.isAvailable(getApplicationContext())) {
            initView();
        } else {
            tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 2);
            connectionReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    network = NetWorkUtils.isAvailable(context);
                    // deliveryAdapter stays null until initView runs, so this check makes the
                    // build and fetch happen only once even when many connectivity broadcasts
                    // arrive.
                    if (network && deliveryAdapter == null) {
                        initView();
                        getDeliveryJson();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        }
    }

    //初始化View
    public void initView() {
        super.initView();
        title_text.setText("地址管理");
        title_text.setVisibility(View.VISIBLE);

        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        middle_layout = (LinearLayout) findViewById(R.id.middle_layout);
        lv_delivery = (ListView) findViewById(R.id.lv_delivery);
        btn_address_add = (Button) findViewById(R.id.btn_address_add);
        btn_address_add.setOnClickListener(this);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        bottom_layout.setOnClickListener(this);

        // Created once; each load refills listData in place and calls notifyDataSetChanged instead
        // of making a new adapter.
        deliveryAdapter = new DeliveryAdapter(this, listData, urlApplication, tools);
        deliveryAdapter.setItemOnClickable(itemClickable);
        deliveryAdapter.setViewClickListener(this);
        lv_delivery.setAdapter(deliveryAdapter);
        init();
    }

    public void onClick(View v) {
        if (tools.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_address_add:
                tools.JumpToNextActivityNot(this, DeliveryAddActivity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.back_image:
                Log.d("tag", "onClick:地址管理点击 ");
                onBackPressed();
                break;
            case R.id.bottom_layout:
                tools.JumpToNextActivityNot(this, DeliveryAddActivity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide-out animation applies to the closing screen;
        // every back path, including a row pick, goes through here.
        DeliveryActivity.this.overridePendingTransition(R.anim.push_right_out,
                R.anim.push_right_in);
    }

    private void init() {
        title_text.setText(R.string.address_title);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns here from another screen, the list is fetched again only if
        // reloadInfo was set back to true in the meantime.
        if (reloadInfo) {
            getDeliveryJson();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the chosen address under "entity" in statusMap, or removes that key when nothing is
     * chosen, and sets result code 1 in both cases.
     */
    private void savedDeliveryEntity() {
        LogUtils.e("savedDeliveryEntity");
        statusMap.put("entity", currentEntity);
        if (currentEntity == null) {
            statusMap.remove("entity");
            setResult(1);
        } else {
            setResult(1);
        }
    }

    //获取地址列表
    public void getDeliveryJson() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // The userId saved in SharedPreference is the only parameter; the JSON is passed
            // through tools.unicodeStr and appended to the URL as the key query value.
            params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
            String postUrl = "http://www.mall-api.example:8088/jlwApi/tdd_address/getAllByTddAddress.html?key="
                    + tools.unicodeStr(params.toString());
            client.post(postUrl, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            System.gc();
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
                // When tools.dealData returns null, a no-data toast is shown and the list and
                // flags are left unchanged.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(DeliveryActivity.this, getResources().getString(R.string.data_null_text), 2);
                } else {
                    String rtnType = jobj.optString("rtnType");
                    // rtnType is compared ignoring case; "N" shows the empty view, "Y" rebuilds
                    // the list, and any other value changes nothing.
                    if (rtnType.equalsIgnoreCase("N")) {
                        //无数据
                        rl_no_data.setVisibility(View.VISIBLE);
                        middle_layout.setVisibility(View.GONE);
                    } else if (rtnType.equalsIgnoreCase("Y")) {
                        reloadInfo = false;
                        JSONArray ja = new JSONArray(jobj.optString("result"));
                        DeliveryEntity infos;
                        // Cleared before refilling so a reload replaces the list instead of
                        // appending duplicate rows.
                        listData.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject dataObject = (JSONObject) ja.get(i);
                            infos = JSON.parseObject(dataObject.toString(), DeliveryEntity.class);
                            listData.add(infos);
                            // equals is called on the parsed entity's id, so a null addressId
                            // simply matches nothing; if two rows share the id, the later one
                            // wins.
                            if (infos.getAddrId().equals(addressId)) {
                                currentEntity = infos;
                            }
                        }
                        // An empty result array with rtnType "Y" still leaves reloadInfo false and
                        // shows the empty view.
                        if (listData.isEmpty()) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            middle_layout.setVisibility(View.GONE);
                        } else {
                            // Falls back to the first row only when nothing is selected yet; for
                            // example, with no addrId extra on a first load, listData.get(0) is
                            // picked.
                            if (currentEntity == null) {
                                currentEntity = listData.get(0);
                            }
                            rl_no_data.setVisibility(View.GONE);
                            middle_layout.setVisibility(View.VISIBLE);
                            deliveryAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            tools.ShowToastCommon(DeliveryActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }

    @Override
    public void onViewClick(View view, int position, DeliveryEntity delivery) {
        // Set before the switch so both the edit path and the pick path see the tapped address.
        currentEntity = delivery;
        switch (view.getId()) {
            case R.id.delivery_item_edit_layout:
                Intent intent = new Intent();
                intent.setClass(this, DeliveryEditActivity.class);
                intent.putExtra("addrId", delivery.getAddrId());
                startActivity(intent);
                break;
            default:
                // Any view other than the edit area counts as choosing this address: it is saved
                // for the caller and the screen closes.
                savedDeliveryEntity();
                onBackPressed();
                break;
        }
    }

}
