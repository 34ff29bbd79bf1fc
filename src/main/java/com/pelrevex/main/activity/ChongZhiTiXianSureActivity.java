/*
 * A pass-through with no layout: it opens the withdrawal page for type "提现" and the recharge page
 * for any other or missing type. It marks the pay password flag as "1", then finishes itself so it
 * leaves no screen behind.
 */
package com.pelrevex.main.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.wallet.GetCashActivity;
import com.pelrevex.main.wallet.RechargeActivity;

/**
 * 已实名已绑卡时的充值、提现：按type进入充值或提现页面
 */
public class ChongZhiTiXianSureActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, "提现".equals(getIntent().getStringExtra("type")) ? GetCashActivity.class : RechargeActivity.class);
        intent.putExtra("walletMainIsPayPsd", "1");
        startActivity(intent);
        finish();
    }
}
