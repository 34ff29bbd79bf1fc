/*
 * Shows the activity_select_pay_band_bank layout with no behaviour of its own; it reads no input
 * and returns no result.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelrevex.main.R;

public class SelectPayBandBankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_band_bank);
    }
}
