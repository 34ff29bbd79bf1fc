/*
 * Shows the delivery addresses of the user whose userId is stored in SharedPreference and lets
 * them pick, add, edit or delete one, or make one the default. Each request sends its JSON
 * parameters, passed through tools.unicodeStr, in a key query parameter. landHandler rebuilds
 * listData from the reply and moves entries with ifDefault "1" to the front. Row views report taps
 * and checkbox changes back to this activity, and each view's tag is read as its Integer row
 * position. Setting a default takes two chained requests: checkBoxHandler fetches the full address
 * and posts it back with ifDefault "1", then updataAddressHandler reloads the list.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.AddressManageListViewAdapter;
import com.pelrevex.main.adapter.DeliveryAdapter;
import com.pelrevex.main.delivery.DeliveryActivity;
import com.pelrevex.main.delivery.DeliveryAddActivity;
import com.pelrevex.main.delivery.DeliveryEditActivity;
import com.pelrevex.main.entity.DeliveryEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageActivity extends BasicActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	/**
	 * Filled by checkBoxHandler from the fetched address and reused as the update request's
	 * parameters, so they hold only the most recent response.
	 */
	private String address, userId, zipcode, consignee, phoneMob, regionName,region1,region2,region3;
	private LinearLayout linearLayoutShowAddress;
	private ListView listViewShow = null;
	private ImageView imageViewBack;
	private TextView textViewAddAddress = null,textViewTitle;
	private RelativeLayout bottom_layout = null;
	private Tools tools = new Tools();
	public BroadcastReceiver connectionReceiver;
	public boolean network = false;
	public UrlApplication urlApplication = null;
	private AddressManageListViewAdapter addressManageListViewAdapter = null;
	private ArrayList<DeliveryEntity> listData = null;
	private DeliveryEntity currentEntity;
	private DeliveryAdapter deliveryAdapter;
	/**
	 * Static, so it is shared by every instance; onCreate sets it to true and a list load with
	 * rtnType Y sets it to false, but this class never reads it.
	 */
	public static boolean reloadInfo = true;
	/**
	 * Comes from the intent extra and defaults to true; when false, tapping a row does nothing, so
	 * the screen only manages addresses instead of returning a choice.
	 */
	private boolean itemClickable;
	/**
	 * Marks the previously chosen address so landHandler can preselect it; if the extra is absent
	 * it is null, no addrId equals it, and the first entry is used instead.
	 */
	private String addressId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		reloadInfo = true;
		itemClickable = getIntent().getBooleanExtra("itemClickable", true);
		addressId = getIntent().getStringExtra("addrId");
		LogUtils.fmt(6, "itemClickable = %s addrId %s", ""+itemClickable,addressId);
		// Without a network the views are built later by the receiver, which stays registered
		// until onDestroy, so each broadcast that finds the network available calls initView again
		// and creates a fresh list and adapter.
		if (NetWorkUtils.isAvailable(getApplicationContext())) {
			initView();
		} else {
			tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.network_connection_not_available) , 2);
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = NetWorkUtils.isAvailable(context);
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
		// Each call replaces listData and the adapter, and this activity is handed to the adapter
		// because it implements both the click and the checked-change listener.
		listData = new ArrayList<DeliveryEntity>();
		addressManageListViewAdapter = new AddressManageListViewAdapter(AddressManageActivity.this, listData, AddressManageActivity.this, AddressManageActivity.this);
		urlApplication = new UrlApplication();
		listViewShow = (ListView) findViewById(R.id.lv_address_manage_show);
		imageViewBack = (ImageView) findViewById(R.id.iv_address_manage_back);
		textViewAddAddress = (TextView) findViewById(R.id.tv_address_manage_addaddress);
		linearLayoutShowAddress = (LinearLayout) findViewById(R.id.ll_address_manage_showaddress);

		imageViewBack.setOnClickListener(this);
		textViewAddAddress.setOnClickListener(this);

		listViewShow.setAdapter(addressManageListViewAdapter);
		// 获取网络加载
		getDeliveryJson();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here shows changes made in the add and edit screens on return; on first start
		// this request runs right after initView's, and since each response clears listData before
		// refilling, the last reply to arrive decides the list.
		getDeliveryJson();
	}

	// 获取收货地址列表
	public void getDeliveryJson() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// Only userId is sent, and it travels in the key query parameter rather than in a
			// request body.
			params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
			String url = "http://api.shop.example:8088/jlwApi/tdd_address/getAllByTddAddress.html?key=" + tools.unicodeStr(params.toString());
			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			// The finally block runs the GC hint whether or not building the parameters threw.
			System.gc();
		}
	}

	@Override
	public void onClick(View v) {
		if(v != null) {
			switch (v.getId()) {
			case R.id.iv_address_manage_back://返回
				finish();
				break;
			case R.id.tv_address_manage_addaddress://添加地址
				tools.JumpToNextActivityNot(this, DeliveryAddActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ll_addressmanage_listview_item:
				// Choosing a row stores that entity as the result and leaves the screen.
				if(itemClickable) {
					// 返回所选地址
					Integer tagPositionback = (Integer) v.getTag();
					currentEntity = listData.get(tagPositionback);
					savedDeliveryEntity();
					onBackPressed();
				}
				break;
			case R.id.tv_addressmanage_listview_item_edit: //编辑地址
				// Only the addrId is passed, and the list reloads in onResume when the edit screen
				// returns.
				Integer tagPosition=(Integer) v.getTag();
				DeliveryEntity deliveryEntity = listData.get(tagPosition);
				Intent intent = new Intent();
				intent.setClass(AddressManageActivity.this,DeliveryEditActivity.class);
				intent.putExtra("addrId", deliveryEntity.getAddrId());
				startActivity(intent);
				break;
			case R.id.tv_addressmanage_listview_item_delete://删除地址
				Integer deleteAdderssTag=(Integer) v.getTag();
				DeliveryEntity deliveryEntityDeleteAddress = listData.get(deleteAdderssTag);
				String addrId = deliveryEntityDeleteAddress.getAddrId();
				// The delete goes out straight away; the list reloads only if the server replies
				// with rtnType Y.
				infoDeleteAddressHanderJson(addrId);
				break;
			}
		}
	}

	private void savedDeliveryEntity() {
 		LogUtils.e("savedDeliveryEntity");
	    // Putting and then removing a null entity means statusMap keeps no "entity" key in that
	    // case; result code 1 is set on both paths.
	    statusMap.put("entity", currentEntity);
	   if(currentEntity == null) {
		    statusMap.remove("entity");
		    setResult(1);
		    return;
	   }
		setResult(1);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView != null) {
			switch (buttonView.getId()) {
			case R.id.cb_addressmanage_listview_item_isdefault:  //设为默认地址
				Integer tagPostion=(Integer) buttonView.getTag();
				DeliveryEntity deliveryEntity = listData.get(tagPostion);
				String addrId = deliveryEntity.getAddrId();
				// Only checking a box triggers a request, and unchecking is ignored; the local
				// ifDefault is overwritten when the list reloads after the update.
				if (isChecked) {
					deliveryEntity.setIfDefault("0");
					getCheckGson(addrId);
				}
				break;
			}
		}
	}

	public void getCheckGson(String adress) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("addrId", adress);
			String url = "http://api.shop.example:8088/jlwApi/tdd_address/selectTddAddress.html?key=" + tools.unicodeStr(params.toString());
			client.post(url, new checkBoxHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void infoDeleteAddressHanderJson(String addrId) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("addrId", addrId);
			String url = "http://api.shop.example:8088/jlwApi/tdd_address/deleteReceiverAddress.html?key=" + tools.unicodeStr(params.toString());
			client.post(url, new deleteAddresslandHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			System.gc();
		}
	}
	
	class deleteAddresslandHandler extends AsyncHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			JSONObject jobj = tools.dealData(content);
			if (jobj == null) {
				tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.data_null_text), 2);
			}else if ("Y".equals(jobj.optString("rtnType"))) {
				// Flags DeliveryActivity to refresh its own data, since the deleted address may
				// appear there too.
				DeliveryActivity.reloadInfo = true;
				tools.ShowToastCommon(AddressManageActivity.this, jobj.optString("rtnMsg"), 0);				
				getDeliveryJson();
			}else {
				tools.ShowToastCommon(AddressManageActivity.this, jobj.optString("rtnMsg"), 2);				
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}

	class landHandler extends AsyncHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				// A null result from tools.dealData is shown as a "no data" toast, and the
				// empty-list panel is hidden.
				if (jobj == null) {
					tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.data_null_text), 2);
					linearLayoutShowAddress.setVisibility(View.GONE);
				} else {
					String rtnType = jobj.optString("rtnType");
					if (rtnType.equalsIgnoreCase("N")) {
						// rtnType N means the user has no addresses: the empty-list panel is shown
						// and the list is cleared.
						linearLayoutShowAddress.setVisibility(View.VISIBLE);
						listData.clear();
						addressManageListViewAdapter.notifyDataSetChanged();
					} else if (rtnType.equalsIgnoreCase("Y")) {
						linearLayoutShowAddress.setVisibility(View.GONE);
						reloadInfo = false;

						// The result field holds the array as a string; a JSONException here or in
						// the loop is caught below, which can leave listData partly filled and the
						// adapter not notified.
						JSONArray ja = new JSONArray(jobj.optString("result"));
						listData.clear();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject dataObject = (JSONObject) ja.get(i);
							DeliveryEntity infos = JSON.parseObject(dataObject.toString(), DeliveryEntity.class);
							listData.add(infos);
							// 判断是否是当前选中的地址
							if(infos.getAddrId().equals(addressId)){
								currentEntity = infos;
							}
						}
						// 默认地址移到列表最前
						for (int j = 0; j < listData.size(); j++) {
							DeliveryEntity deliveryEntity = listData.get(j);
							if (deliveryEntity.getIfDefault().equals("1") && j != 0) {
								listData.add(0, deliveryEntity);								
								listData.remove(j + 1);
								
							}
						}
						if(!listData.isEmpty()) {
							// 获取默认
							if(currentEntity == null) currentEntity=listData.get(0);
						}
						addressManageListViewAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
	/**
	 * Any rtnType other than N, including a missing one, counts as success and triggers a reload.
	 */
	class updataAddressHandler extends AsyncHttpResponseHandler{
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			JSONObject jobj = tools.dealData(content);
				if(jobj == null) {
					tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.data_null_text), 2);
					}else if (jobj.optString("rtnType").equalsIgnoreCase("N")) {
						tools.ShowToastCommon(AddressManageActivity.this,jobj.optString("rtnMsg"), 2);
					}else {
						getDeliveryJson();
					}
			}
	
	}
	class checkBoxHandler extends AsyncHttpResponseHandler{
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(AddressManageActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else if ("Y".equals(jobj.optString("rtnType"))) {
					// Here the result field holds a single address object as a string, not an
					// array.
					JSONObject jobj1 = new JSONObject(jobj.optString("result"));					
					consignee=jobj1.optString("consignee");
					phoneMob=jobj1.optString("phoneMob");
					// An empty zipcode is replaced by "000000" before the update is sent.
					if (!jobj1.optString("zipcode").isEmpty()) {
						zipcode = jobj1.optString("zipcode");
					}else {
						zipcode="000000";
					}
					userId = jobj1.optString("userId");
					regionName=jobj1.optString("regionName");
					address=jobj1.optString("address");
					String addrId=jobj1.optString("addrId");
					region1=jobj1.optString("region1");
					region2=jobj1.optString("region2");
					region3=jobj1.optString("region3");
					AsyncHttpClient client = new AsyncHttpClient();
					JSONObject params = new JSONObject();
					params.put("phoneMob", phoneMob);
					params.put("userId", userId);
					params.put("zipcode", zipcode);
					params.put("address", address);
					params.put("consignee", consignee);
					params.put("ifDefault", "1");
					params.put("regionName", regionName);
					params.put("region1", region1);
					params.put("region2", region2);
					params.put("region3", region3);
					// regionId is sent with the region3 value.
					params.put("regionId", region3);
					params.put("addrId", addrId);
					String url = "http://api.shop.example:8088/jlwApi/tdd_address/updateReceiverAddress.html?key=" + tools.unicodeStr(params.toString());
					client.post(url, new updataAddressHandler());
				}else {
					tools.ShowToastCommon(AddressManageActivity.this, jobj.optString("rtnMsg"), 2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if the activity was created without a network, so unregistering
		// is skipped otherwise.
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}
}
