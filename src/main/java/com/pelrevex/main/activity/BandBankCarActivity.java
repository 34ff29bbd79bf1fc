/*
 * Reuses the add-bank-card screen before a recharge or withdrawal, prefilling the name and ID
 * number when the caller passes a real name.
 */
package com.pelrevex.main.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.pelrevex.main.R;
import com.pelrevex.main.wallet.AddBankCardActivity;

/**
 * 充值、提现前绑定银行卡：已实名时自动填入姓名和身份证号
 */
public class BandBankCarActivity extends AddBankCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the extra is already in place while the parent runs. The
        // value is "chongzhi" only for the recharge type, otherwise null.
        getIntent().putExtra("chongzhi", "充值".equals(getIntent().getStringExtra("type")) ? "chongzhi" : null);
        super.onCreate(savedInstanceState);
        String userRealName = getIntent().getStringExtra("userRealName");
        // The ID number is filled in only alongside a real name. These lookups come after
        // super.onCreate because this class sets no layout of its own.
        if (userRealName != null) {
            ((EditText) findViewById(R.id.wallet_bank_edit_user)).setText(userRealName);
            ((EditText) findViewById(R.id.wallet_bank_edit_identify_id)).setText(getIntent().getStringExtra("userCardid"));
        }
    }
}
