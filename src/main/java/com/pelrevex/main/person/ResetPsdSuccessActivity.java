/*
 * Shows the confirmation screen opened after a payment password reset succeeds; its only action is
 * the back image, which closes the screen.
 */
package com.pelrevex.main.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.BasicActivity;

/**
 * 重置密码成功
 */
public class ResetPsdSuccessActivity extends BasicActivity implements View.OnClickListener {
	
	private ImageView back_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_psd_success);
	
		title_text = (TextView) findViewById(R.id.modify_title_text);
		back_image = (ImageView) findViewById(R.id.modify_back_image);
		// This activity is the image's click listener; onClick compares view ids and finishes on
		// the back image.
		back_image.setOnClickListener(ResetPsdSuccessActivity.this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_back_image:
			finish();
			break;
		}
	}

	
}
