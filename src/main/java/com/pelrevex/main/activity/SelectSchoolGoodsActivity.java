/*
 * Shows an expandable list for choosing a school, reusing list loading and display from
 * SelectSchoolBscicActivity. If the inherited network info reports an available connection at
 * creation, the view is built at once. Otherwise a toast is shown and a connectivity receiver
 * builds the view once a broadcast finds the network up. init then fills the list either from
 * local JSON or from the parents list cached on the application object.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelrevex.main.R;

/**
 * 校区选择类
 */
public class SelectSchoolGoodsActivity extends SelectSchoolBscicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is assigned before the else branch because the toast there uses it as its
		// context.
		instance = this;
		setContentView(R.layout.select_school);
		if (null != info && info.isAvailable()) {
			initView();
		} else {
			tools.ShowToastCommon(
					instance,
					getResources().getString(
							R.string.network_connection_not_available), 2);
			/************** 检测wifi状态 *******************************************************/
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					// This runs on every connectivity broadcast that finds the network up, so
					// initView can run more than once.
					if (network) {
						initView();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}
	}

	@Override
	public void initView() {
		super.initView();
		// elv_level is looked up after super.initView and before init, because init dereferences
		// it straight away.
		elv_level = (ExpandableListView) findViewById(R.id.elv_level);
		init();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while tools.isFastDoubleClick reports a repeat within its window.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back_image:
				onBackPressed();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set right after super.onBackPressed so that the finishing screen
		// leaves with these animations.
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	private void init() {
		title_text.setText(getResources().getString(R.string.address_title));
		elv_level.setGroupIndicator(null);
		// An empty application-wide parents list means nothing is cached yet, so data comes from
		// loadingLocalJson. Otherwise the cached list is reused and initData runs directly.
		if (mApplication.getParents().isEmpty()) {
			loadingLocalJson();
		} else {
			parents = mApplication.getParents();
			initData();
		}
	}
}
