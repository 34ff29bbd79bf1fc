/*
 * Shows the screen reached after a payment: onCreate inflates activity_pay_succeed, and initView
 * sets the title to 提示 and points the back image and both buttons at this activity's onClick. Each
 * button starts another screen and then finishes this one, so pressing back on the new screen does
 * not come back here; the back image only finishes this screen.
 */
package com.pelrevex.main.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.myfinancial.FinanceHistoryActivity;

public class PaySucceedActivity extends Activity implements View.OnClickListener{
    private Button trade_button;
    private Button invest_button;
    private TextView title_text;
    private ImageView back_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_succeed);
        initView();
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        // The shared title view is made visible explicitly before its text is set.
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("提示");

        trade_button = (Button) findViewById(R.id.trade_button);
        trade_button.setOnClickListener(this);
        invest_button = (Button) findViewById(R.id.invest_button);
        invest_button.setOnClickListener(this);
        back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the three views registered in initView use this listener, so
        // no other id is expected.
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.trade_button:
                Intent intent = new Intent(PaySucceedActivity.this, FinancialTabActivity.class);
                // Calling finish right after startActivity removes this screen from the back stack
                // once the new one opens.
                startActivity(intent);
                finish();
                break;
            case R.id.invest_button:
                Intent intent1 = new Intent(PaySucceedActivity.this, FinanceHistoryActivity.class);
                startActivity(intent1);
                finish();
                break;
        }
    }
}
