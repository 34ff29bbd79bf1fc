/*
 * Shows a paged, searchable list of stores under an ad slideshow, building the screen only once
 * the network is up and waiting on connectivity broadcasts if it starts offline. Store pages are
 * requested with encrypted JSON parameters; each successful response appends to listDataStore and
 * rebinds the list, and reaching the scroll view's bottom asks for the next page until pageStart
 * reaches total_page. A search resets the page counter, the list and the scroll listener.
 * Slideshow URLs are cached in the application object so later visits skip the ad request, and
 * both back paths go to a screen chosen by store_school_flag.
 */
package com.pelrevex.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.HomeGalleryAdapter;
import com.pelrevex.main.adapter.StoresAdapter;
import com.pelrevex.main.entity.StoresEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SysApplication;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state (pageStart, pageSize, total_page, recieve_num), the loading dialog, tools, info,
 * imagesUrl and mApplication come from BasicActivity rather than being declared here.
 */
public class StoreActivity extends BasicActivity {
	private ImageView btn_iv_search = null;
	private ImageView iv_goToTop = null;
	private RelativeLayout in_head = null;
	private StoresAdapter sAdapter;
	/**
	 * Accumulates stores across pages; only a search clears it.
	 */
	private ArrayList<StoresEntity> listDataStore = new ArrayList<StoresEntity>();
	private LazyScrollView scroll_view = null;
	private ListView lv_goods = null;
	private LinearLayout ll_load_more = null;
	private TextView more_goods = null;
	/**
	 * Sent as the storeName filter on every page request and changed only when the search icon is
	 * tapped.
	 */
	private String storeName = "";
	private RelativeLayout rl_search = null;
	private LinearLayout top_layout_right = null;
	private ImageView search_image = null;
	private EditText school_search_text = null;
	/**
	 * Kept in a field so a search can reattach it after onBottom has detached it at the last page.
	 */
	private LazyScrollView.OnScrollListener storeScrollListener = null;
	// 下拉菜单
	private TextView mode_pop_text1;
	private View mModeView;
	private PopupWindow mModePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.store_layout);
		SysApplication.getInstance().addActivity(instance);
		// When info reports no network, the layout stays unbound and a receiver waits for
		// connectivity instead.
		if (info != null && info.isAvailable()) {
			initView();
		} else {
			tools.ShowToastCommon(instance,
					getResources()
							.getString(R.string.network_connection_not_available),
					2);
			/* 设置一个广播这里只处理网络验证改变状态的错误 */
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					// 网络恢复
					if (network == true && lv_goods == null) {
						// Builds the screen only on the first connectivity change that reports the
						// network as available.
						initView();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// The receiver stays registered after the view is built; the lv_goods null check keeps
			// later broadcasts from building it a second time.
			registerReceiver(connectionReceiver, intentFilter);
		}
	}

	@Override
	public void initView() {
		super.initView();
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		top_layout_right = (LinearLayout) findViewById(R.id.top_layout_right);
		search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(this);
		btn_iv_search = (ImageView) findViewById(R.id.btn_iv_search);
		btn_iv_search.setOnClickListener(this);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		mModeView = LayoutInflater.from(instance).inflate(
				R.layout.mode_popupwindow, null);
		mode_pop_text1 = (TextView) mModeView.findViewById(R.id.mode_pop_text1);
		mode_pop_text1.setOnClickListener(this);
		mode_pop_text1.setText(getResources().getString(
				R.string.goods_title_text));
		school_search_text = (EditText) findViewById(R.id.school_search_text);
		in_head = (RelativeLayout) findViewById(R.id.in_head);
		iv_goToTop = (ImageView) findViewById(R.id.iv_goToTop);
		iv_goToTop.setOnClickListener(this);
		ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
		more_goods = (TextView) findViewById(R.id.more_goods);
		scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		scroll_view.getView();
		storeScrollListener = new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onScroll() {
			}

			@Override
			public void onBottom() {

				// Only the second check below advances pageStart, so one bottom event sends at
				// most one request.
				if (pageStart >= total_page) {
					tools.ShowToastCommon(instance,
							getResources().getString(R.string.list_data_null),
							1);
				}

				// Example: with total_page 3, pageStart 2 moves to 3 and loads that page; on the
				// next bottom event pageStart 3 shows the toast, detaches the listener and shows
				// the end footer.
				if (total_page > pageStart) {
					pageStart++;
					getStoresCateJson();
				} else {
					scroll_view.setOnScrollListener(null);
					ll_load_more.setVisibility(View.VISIBLE);
					more_goods.setText(getResources().getString(
							R.string.list_data_null));
				}
			}

		};
		scroll_view.setOnScrollListener(storeScrollListener);

		init();
	}

	/**
	 * The store request always runs here; the ad request is skipped when the application already
	 * holds a non-empty image array.
	 */
	private void init() {
		title_text.setText(getResources().getString(R.string.stores_title_text));
		getStoresCateJson();
		if (mApplication.getAdv_image() == null
				|| 0 == mApplication.getAdv_image().length) {
			getImagelandJson();
		} else {
			imagesUrl = mApplication.getAdv_image();
			initPlay(); // 加载幻灯片
		}
		btn_iv_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_image:
			goBack();
			break;
		case R.id.iv_goToTop:
			scroll_view.fullScroll(View.FOCUS_UP);
			break;
		case R.id.btn_iv_text:
			initModePopupWindow();
			break;
		case R.id.search_image:
			// A new search clears the loaded stores so results from the old name are not kept, and
			// paging starts again from the first page.
			storeName = school_search_text.getText().toString();
			pageStart = 1;
			// Reattached because onBottom removes the listener once the last page is reached.
			scroll_view.setOnScrollListener(storeScrollListener);
			listDataStore.clear();
			if (sAdapter != null) {
				// Notifying before the request clears the old rows at once instead of leaving them
				// visible while the new results load.
				sAdapter.notifyDataSetChanged();
			}
			getStoresCateJson();
			break;
		case R.id.btn_iv_search:
			// Only swaps the title bar for the search box; the search itself runs when
			// search_image is tapped.
			top_layout_right.setVisibility(View.GONE);
			rl_search.setVisibility(View.VISIBLE);
			title_text.setVisibility(View.GONE);
			school_search_text.setHint("请输入店铺名称");
			break;
		case R.id.mode_pop_text1:
			mModePopupWindow.dismiss();
			mApplication.setGoods_flag(0);
			tools.JumpToNextActivity(instance, GoodsListActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换模式下拉菜单
	 */
	private void initModePopupWindow() {
		// Created on first use and reused; the last constructor argument makes it focusable so it
		// receives touches.
		if (null == mModePopupWindow) {
			mModePopupWindow = new PopupWindow(mModeView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// A PopupWindow needs a background drawable set to dismiss on touches outside it.
			mModePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mModePopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		}

		// Each tap on btn_iv_text toggles the popup between shown and dismissed.
		if (mModePopupWindow.isShowing()) {
			mModePopupWindow.dismiss();
		} else {
			// Anchored below in_head and shifted right by Constants.width minus 200 pixels.
			mModePopupWindow.showAsDropDown(in_head, Constants.width - 200, 0);
		}
	}

	private void getStoresCateJson() {
		String url = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// Example: page 2 of a search for "abc" serializes as
			// {"pageStart":2,"pageSize":<pageSize>,"storeName":"abc"}, which is encrypted into the
			// key query parameter.
			params.put("pageStart", pageStart);
			params.put("pageSize", pageSize);
			params.put("storeName", storeName);
			url = "http://shop.example:8088/jlwApi/tdd_store/getAllByTddStore.html?key="
					+ tools.encrypt(params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// storelandHandler appends the response to the existing list, so each call adds one page.
		client.post(url, new storelandHandler());
		System.gc();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * 获取幻灯片地址
	 */
	private void getImagelandJson() {
		String url = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("position", "106");
			url = "http://shop.example:8088/jlwApi/tdd_ad/getAllByTddAd.html?key="
					+ tools.encrypt(params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(url, new landHandler2());
		System.gc();
	}

	/**
	 * 显示幻灯片
	 */
	@Override
	public void initPlay() {
		infoshow_gallery = (Gallery) findViewById(R.id.infoshow_gallery);
		// An empty array hides the gallery and still reaches the dot logic below, which hides the
		// dots as well.
		if (imagesUrl.length == 0) {
			infoshow_gallery.setVisibility(View.GONE);
		} else {
			galleryAdapter = new HomeGalleryAdapter(instance, imagesUrl);
			infoshow_gallery.setAdapter(galleryAdapter);
		}
		// 初始化小圆点
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// Dots and autoplay appear only with two or more images.
		if (imagesUrl.length <= 1) {
			pointLinear.setVisibility(View.GONE);
		} else {
			pointLinear.setVisibility(View.VISIBLE);
			pointLinear.removeAllViews();
			for (int i = 0; i < imagesUrl.length; i++) {
				View v = new View(instance);
				// Width 0 with weight 1 splits the row evenly: three images give three dots, each
				// a third of the width and 10 pixels tall, with the first one highlighted.
				v.setLayoutParams(new LinearLayout.LayoutParams(0, 10, 1.0f));
				if (i == 0) {
					v.setBackgroundResource(R.drawable.view_after_color);
				} else {
					v.setBackgroundResource(R.drawable.view_before_color);
				}
				pointLinear.addView(v);
			}
			autoPlay();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event navigates, and held-key repeats are ignored; the event still
		// goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// Flags 1 and 2 open the store screens; 0 and any other value reset goods_flag to 0 and
		// open the goods list.
		if (mApplication.getStore_school_flag() == 0) {
			mApplication.setGoods_flag(0);
			tools.JumpToNextActivity(instance, GoodsListActivity.class);
		} else if (mApplication.getStore_school_flag() == 1) {
			tools.JumpToNextActivity(instance, GoodsStoreActivity.class);
		} else if (mApplication.getStore_school_flag() == 2) {
			tools.JumpToNextActivity(instance, GoodsStoreInfoActivity.class);
		} else {
			mApplication.setGoods_flag(0);
			tools.JumpToNextActivity(instance, GoodsListActivity.class);
		}
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	class landHandler2 extends AsyncHttpResponseHandler {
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
				if (null == jobj) {
					tools.ShowToastCommon(
							instance,
							getResources().getString(R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						JSONArray ja = new JSONArray(jobj.optString("result"));
						JSONObject jo;
						// The array is sized to every returned ad, so slots for ads with ifShow
						// other than 1 or an empty thumb stay null and still count in
						// imagesUrl.length.
						imagesUrl = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							jo = (JSONObject) ja.get(i);
							if (jo.optInt("ifShow") == 1
									&& !"".equals(jo.optString("thumb"))) {
								imagesUrl[i] = jo.optString("thumb");
							}
						}
						// Cached so init() on a later visit reuses these URLs instead of
						// requesting them again.
						mApplication.setAdv_image(imagesUrl); // 存储幻灯片图片
						initPlay(); // 加载幻灯片
					} else {
						tools.ShowToastCommon(instance,
								jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}

	class storelandHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// The loading dialog spans each store request, shown here and dismissed in onFinish.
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
				JSONObject jobj = tools.dealData(content);
				if (null == jobj) {
					tools.ShowToastCommon(
							instance,
							getResources().getString(R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						StoresEntity sEntity;
						JSONArray ja = new JSONArray(jobj.optString("result"));
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jobj2 = (JSONObject) ja.get(i);
							sEntity = new StoresEntity();
							sEntity.setDefaultImage(jobj2
									.optString("storeLogo"));
							sEntity.setStoresId(jobj2.optString("storeId"));
							sEntity.setStoresName(jobj2.optString("storeName"));
							sEntity.setStoresTel(jobj2.optString("mobile"));
							// Rows are appended, not replaced, so earlier pages stay in the list.
							listDataStore.add(sEntity);
						}
						// recieve_num is set from totalCount before totalPage() runs.
						recieve_num = jobj.optInt("totalCount");
						totalPage();
						// A new adapter over the whole accumulated list is set after each page
						// arrives.
						sAdapter = new StoresAdapter(instance, listDataStore);
						lv_goods.setAdapter(sAdapter);
					} else {
						tools.ShowToastCommon(instance,
								jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Any failed store request shows the timeout message, whatever the cause.
			tools.ShowToastCommon(instance,
					getResources().getString(R.string.network_timeout_back), 2);
		}
	}
}
