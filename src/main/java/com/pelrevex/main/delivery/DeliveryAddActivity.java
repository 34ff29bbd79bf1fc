/*
 * Turns the shared DeliveryFormActivity form into the new-address screen by setting its title,
 * type_flag 1 and the empty-field hints; without a network at start, it waits for a connectivity
 * broadcast before doing so.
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
import com.pelrevex.main.utils.NetWorkUtils;

public class DeliveryAddActivity extends DeliveryFormActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NetWorkUtils.isAvailable(getApplicationContext())) {
            init();
        } else {
            tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 2);
            connectionReceiver = new BroadcastReceiver() {
                // Runs init on every broadcast that reports a network, not only the first; init
                // only sets texts, hints and the flag, so repeating it gives the same screen.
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
        title_text.setText("新增地址");    //新增地址
        title_text.setVisibility(View.VISIBLE);
        // DeliveryEditActivity sets 2 in the same field.
        type_flag = 1;
        ev_address_user.setHint(address_null_hint);
        ev_address_phone.setHint(address_null_hint);
        ev_address_postcode.setHint(address_null_hint);
        ev_address_content.setHint(address_null_hint);
        ev_address_detail.setHint(address_null_hint);
    }
}
