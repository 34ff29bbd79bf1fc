/*
 * Shows a purchase confirmation with the product name and amount taken from the starting intent
 * extras "financialName" and "financialMoney". The back image calls
 * ActivityManagerApplication.finishActivity() and then applies a push-left transition. The other
 * button opens FinanceHistoryActivity before calling finishActivity().
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.base.ActivityAnim;
import com.pelrevex.main.myfinancial.FinanceHistoryActivity;
import com.pelrevex.main.utils.ActivityManagerApplication;

public class BuySuccessActivity extends Activity {

	private ImageView backimage;
	private Button button;
	private TextView textView,textViewchanpinming,buy_amoutnum;
	private String chanpinming;
	private String buy_amoutnum_text;
	Intent intent;
	private String financialName, financialMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_success);
		financialName = this.getIntent().getStringExtra("financialName");
		financialMoney = this.getIntent().getStringExtra("financialMoney");
		// Registers the activity with ActivityManagerApplication, whose finishActivity() both
		// click handlers below call.
		ActivityManagerApplication.addActivity(this);
		initView();

	}

	private void initView() {
		backimage = (ImageView) findViewById(R.id.back_image);
		button = (Button) findViewById(R.id.btn_iv__back);
		textView = (TextView) findViewById(R.id.title_text_html);
		textViewchanpinming = (TextView) findViewById(R.id.chanpinming);
		buy_amoutnum = (TextView) findViewById(R.id.buy_amoutnum);
		// If an extra is absent, getStringExtra returns null and the TextView shows empty text.
		textViewchanpinming.setText(financialName);
		buy_amoutnum.setText(financialMoney);
     	textView.setText("购买成功");
     	backimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityManagerApplication.finishActivity();
				BuySuccessActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
     	button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The history screen is started before finishActivity() runs, with null as the
				// third argument.
				ActivityAnim.intentActivity(BuySuccessActivity.this, FinanceHistoryActivity.class, null);
				ActivityManagerApplication.finishActivity();
			}
		});



	}

}
