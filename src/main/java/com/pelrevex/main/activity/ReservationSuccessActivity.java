/*
 * Confirms a successful reservation on a titled screen with two exits: the back image only closes
 * this screen, while the button opens FinancialTabActivity and then closes this one, both using
 * the left-push animation.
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
import com.pelrevex.main.financial.FinancialTabActivity;

/**
 * 详情页预约成功
 */
public class ReservationSuccessActivity extends Activity {

	private ImageView backimage;
	private Button button;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_success);
		initView();
	}

	private void initView() {
		backimage = (ImageView) findViewById(R.id.back_image);
		button = (Button) findViewById(R.id.btn_iv_cart_back);
		textView = (TextView) findViewById(R.id.title_text_html);
		textView.setText("预约成功");
		//返回上一界面
		backimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReservationSuccessActivity.this, FinancialTabActivity.class);
				startActivity(intent);
				// Finishing after startActivity takes this confirmation off the back stack, so
				// going back from the tab screen does not return here.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

}
