package com.pelrevex.main.financial;

import android.os.Bundle;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.BasicActivity;

/**
 * 理财
 */
public class FinancialTabActivity extends BasicActivity {
    public static FinancialTabActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_financial_tab);
        initView();
        setBack();
    }
}
