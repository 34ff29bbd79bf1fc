/*
 * Searches goods by the text typed in the search box and shows the results as a paged list inside
 * a scroll view. A tap on the search icon resets paging and sends the first request. Reaching the
 * bottom of the scroll view asks for the next page while the last page came back full. Each
 * request is posted asynchronously, and landHandler appends the parsed items to the shared
 * listData, which the adapter displays. The paging counters pageStart, pageSize and recieve_num
 * are shared by the click handler, the request builder, the scroll listener and the response
 * handler. When no network is reported at creation, the views are only wired after a connectivity
 * broadcast reports one.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.TourismAdapter;
import com.pelrevex.main.entity.TourismEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourismSearchActivity extends BasicActivity {
	private RelativeLayout top_layout_left = null;
	/**
	 * Accumulates items across pages and is only cleared when a new search starts; the adapter is
	 * built on this same list.
	 */
	private ArrayList<TourismEntity> listData;
	private TourismAdapter tourismAdapter;
	private EditText btn_tv_text = null;
	private ImageView search_image = null;// 搜索
	private LazyScrollView scroll_view = null;
	private ListView lv_collection_list = null;
	private LinearLayout search_null_layout = null;
	private LinearLayout ll_load_more = null;
	private TextView tv_load_more_btn = null;
	private LazyScrollView.OnScrollListener scrollListener = null;

	public TourismSearchActivity() {
		super();
		listData = new ArrayList<TourismEntity>();
		ll_load_more = null;
		tv_load_more_btn = null;
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		instance = this;
		setContentView(R.layout.tourisn_search);
		// With no usable network, the views get no click or scroll listeners here, so the screen
		// stays inert until the receiver below finds a network.
		if (info == null || !info.isAvailable()) {
			Tools.ShowToastCommon(instance, getResources().getString(
					R.string.network_connection_not_available), 2);
			connectionReceiver = new BroadcastReceiver() {
				public void onReceive(Context param2Context,
						Intent paramAnonymousIntent) {
					// Runs on every connectivity change, and each time a network is available it
					// looks up and wires the views again.
					network = isNetworkAvailable(param2Context);
					if (network) {
						findViewById();
						init();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(connectionReceiver, intentFilter);
		} else {
			findViewById();
			init();
		}
	}

	private void findViewById() {
		top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
		top_layout_left.setOnClickListener(this);
		btn_tv_text = (EditText) findViewById(R.id.btn_tv_text);
		search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(this);

		lv_collection_list = (ListView) findViewById(R.id.lv_collection_list);
		search_null_layout = (LinearLayout) findViewById(R.id.search_null_layout);

		ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
		tv_load_more_btn = (TextView) findViewById(R.id.tv_load_more_btn);

		scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		scroll_view.getView();
		scrollListener = new LazyScrollView.OnScrollListener() {
			public void onBottom() {
				// A full page suggests more data may follow. With pageSize 10, a page of 10 items
				// moves to the next page and requests it, while a page of 7 stops bottom detection
				// and shows the no-more-data text.
				if (recieve_num >= pageSize) {
					pageStart++;
					getlandJson();// bottom
				} else {
					scroll_view.setOnScrollListener(null);// no more data, stop
															// listening for
															// scrolls
					ll_load_more.setVisibility(View.VISIBLE);
					tv_load_more_btn.setText(getResources().getString(
							R.string.list_data_null));
				}

			}

			public void onScroll() {
			}

			public void onTop() {
			}
		};
		scroll_view.setOnScrollListener(scrollListener);
	}

	/**
	 * 初始化程序
	 */
	private void init() {
		// Only marks the tourism flag on the application as 1; it loads no data, since the list
		// stays empty until a search is made.
		mApplication.setTourism_flag(1);

	}

	public void onClick(View v) {
		// Ignores a tap that comes too soon after the previous one, so a double tap cannot send
		// two identical requests.
		if (!tools.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.top_layout_left:
				goBack();
				break;
			case R.id.search_image:
				// A new search starts from its first page with an empty list.
				pageStart = 1;
				listData.clear();
				if (tourismAdapter != null) {
					tourismAdapter.notifyDataSetChanged();
				}
				// Reattaches the scroll listener, because onBottom removes it after a short page
				// and a new search must be able to page again.
				scroll_view.setOnScrollListener(scrollListener);
				ll_load_more.setVisibility(View.GONE);
				getlandJson();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 活动列表
	 */
	private void getlandJson() {
		// Sends one page request. Every parameter is put as a string: type "1", the current page,
		// the page size and the search text. The whole JSON object is encrypted into the key query
		// parameter and posted, and the reply arrives later in landHandler.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject object = new JSONObject();
		try {
			object.put("typeId", "1");
			object.put("pageStart", pageStart + "");
			object.put("pageSize", pageSize + "");
			object.put("goodsName", btn_tv_text.getText().toString());
			String url = "http://www.shop.example:8088/shopApi/tdd_goods/getGoodsByStoreId.html?key="
					+ tools.encrypt(object.toString());
			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	/**
	 * 活动列表
	 */
	class landHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			dialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// A null result from dealData means the response gave no usable data, so only a
				// toast is shown and the list is left unchanged.
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					Tools.ShowToastCommon(TourismSearchActivity.this,
							getResources().getString(R.string.data_null_text),
							2);
				} else {
					// Only rtnType "Y" is parsed; any other value shows the empty-result layout.
					if ("Y".equals(jobj.optString("rtnType"))) {
						JSONArray ja = new JSONArray(jobj.optString("result"));
						// The number of items in this page is kept for onBottom, which uses it to
						// decide whether to request another page.
						recieve_num = ja.length();
						for (int i = 0; i < recieve_num; i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							TourismEntity nEntity = new TourismEntity();
							nEntity.setDefaultImage(jo
									.optString("defaultImage"));
							nEntity.setDefaultImage150(jo
									.optString("defaultImage150"));
							nEntity.setDefaultImage220(jo
									.optString("defaultImage220"));
							nEntity.setDefaultImage270(jo
									.optString("defaultImage270"));
							nEntity.setDefaultImage30(jo
									.optString("defaultImage30"));
							nEntity.setDefaultImage420(jo
									.optString("defaultImage420"));
							nEntity.setDefaultImage80(jo
									.optString("defaultImage80"));
							nEntity.setEndTime(jo.optString("endTime"));
							nEntity.setGoodsId(jo.optString("goodsId"));
							nEntity.setGoodsName(jo.optString("goodsName"));
							nEntity.setMarkPrice(jo.optString("markPrice"));
							nEntity.setPeopleNum(jo.optString("peopleNum"));
							nEntity.setPrice(jo.optString("price"));
							nEntity.setRob(jo.optString("rob"));
							nEntity.setShowShip(jo.optString("showShip"));
							nEntity.setStartTime(jo.optString("startTime"));
							nEntity.setStock(jo.optString("stock"));
							nEntity.setStoreId(jo.optString("storeId"));
							// The id is the index within this page, so it starts at 0 again on
							// each page.
							nEntity.setId(i);
							listData.add(nEntity);
						}
						// Checks the whole accumulated list, not just this page, so an empty later
						// page keeps the earlier results visible.
						if (!listData.isEmpty()) {
							search_null_layout.setVisibility(View.GONE);
							lv_collection_list.setVisibility(View.VISIBLE);
							// The first page gets a new adapter; later pages only notify the
							// existing one, which already holds listData.
							if (pageStart == 1) {
								tourismAdapter = new TourismAdapter(
										TourismSearchActivity.this, listData);
								lv_collection_list.setAdapter(tourismAdapter);
							} else {
								tourismAdapter.notifyDataSetChanged();
							}
						} else {
							search_null_layout.setVisibility(View.VISIBLE);
							lv_collection_list.setVisibility(View.GONE);
						}

					} else {
						search_null_layout.setVisibility(View.VISIBLE);
						lv_collection_list.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(
					TourismSearchActivity.this,
					getResources()
							.getString(R.string.network_timeout_back), 2);
		}
	}

	/** 返回键 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key navigates; the event is still passed to the
		// superclass afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// Goes to TourismActivity with a slide-right animation, rather than just finishing this
		// screen.
		Tools.JumpToNextActivity(this, TourismActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
}
