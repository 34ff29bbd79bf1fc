/*
 * Shows a paged list of goods filtered by the isBest, isNew, isHot and cateId extras of the
 * starting intent, loading pages through the inherited getGoodsJson. onCreate builds the screen at
 * once when the network is available. Otherwise it shows a toast and registers a connectivity
 * receiver that runs initView each time a broadcast finds the network available. initView binds
 * the views, hides the category nav and bottom bar, and wires a scroll listener that requests more
 * pages at the bottom. It then fetches the first page and attaches the nav and list listeners.
 * Tapping a row opens the detail screen and finishes this one.
 */
package com.pelrevex.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SyncHorizontalScrollView;
import com.pelrevex.main.utils.SysApplication;
import com.pelrevex.main.utils.Tools;

public class GoodsListActivity extends GoodsBasicActivity {

	/**
	 * Static reference to the latest created screen; onCreate sets it before the offline toast
	 * uses it as its context.
	 */
	public static GoodsListActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		instance = this;
		SysApplication.getInstance().addActivity(this);
		// Each of these extras is null when the starting intent lacks it.
		isBest = getIntent().getStringExtra("isBest");
		isNew = getIntent().getStringExtra("isNew");
		isHot = getIntent().getStringExtra("isHot");		
		cateId = getIntent().getStringExtra("cateId");
		if (NetWorkUtils.isAvailable(getApplicationContext())) {
			initView();
		} else {
			Tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);
			// The receiver is registered only in the offline branch, and onReceive runs on every
			// connectivity change, so initView can run again if the network drops and comes back.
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
		// The base setup runs first; the inherited views used below are read only after it.
		super.initView();
		title_text.setText("商品");
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView)findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup)findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView)findViewById(R.id.iv_nav_indicator);

		rl_nav.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		in_head = (RelativeLayout) findViewById(R.id.in_head);
        iv_goToTop = (ImageView) findViewById(R.id.iv_goToTop);
        iv_goToTop.setOnClickListener(this);
        iv_goToTop.setVisibility(View.GONE);
		ll_load_more = (LinearLayout)findViewById(R.id.ll_load_more);
		more_goods = (TextView)findViewById(R.id.more_goods);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);		
		scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		btn_iv_text.setVisibility(View.VISIBLE);
		btn_iv_text.setOnClickListener(this);
		scroll_view.getView();
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
				getGoodsJson();				
			}

			@Override
			public void onScroll() {
			}

			@Override
			public void onBottom() {
				// A full last page means more may follow. For example, with pageSize 10 and
				// recieve_num 10, pageStart goes from 1 to 2. A shorter page shows the
				// no-more-data footer instead, and since the listener stays set, each later bottom
				// hit shows it again.
				if (recieve_num >= pageSize) {
					pageStart += 1;
					getGoodsJson();
				} else {
					ll_load_more.setVisibility(View.VISIBLE);
					more_goods.setText(getResources().getString(R.string.list_data_null));
				}
				
			}
		});
		// Replaces the literal title set at the start with the string resource.
		title_text.setText(getResources().getString(R.string.goods_title_text));
		// Flag 0 is what GoodsSearchActivity.goBack reads to return to this list.
		mApplication.setStore_school_flag(0);
		getGoodsJson();
		setListener();
	}

	/**
	 * With a non-empty cached category list, the first category whose isShow and isNav are both 1
	 * becomes cateId and is stored in the application before initGoodsCate. With no cached
	 * categories they are requested through getGoodsCateJson instead.
	 */
	private void init() {
		title_text.setText(getResources().getString(R.string.goods_title_text));
		mApplication.setStore_school_flag(0);
		if(!mApplication.getGoodsCate().isEmpty()){
			listCate = mApplication.getGoodsCate();
			for (int i = 0; i < listCate.size(); i++) {				
				if(listCate.get(i).getIsShow() == 1 && listCate.get(i).getIsNav() == 1){
					cateId = listCate.get(i).getCatId();
					mApplication.setGoods_cate_id(cateId);
					initGoodsCate();
					break;
				}			
			}
			initGoodsCate();
		}else{
			getGoodsCateJson();
		}
		btn_iv_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_image:
			setBack();
			break;
        case R.id.iv_goToTop:
            // FOCUS_UP scrolls the lazy scroll view all the way to its top.
            scroll_view.fullScroll(View.FOCUS_UP);
            break;
		case R.id.btn_iv_text:
			tools.JumpToNextActivityNot(this, StoreActivity.class);
			break;
		default:
			break;
		}

	}
	
	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is used both as a child index of the group and as an index into
				// listCate; getChildAt returns null for an index outside the children, so such ids
				// do nothing.
				if(rg_nav_content.getChildAt(checkedId) != null){
					// Slides the indicator horizontally from the last recorded left edge to the
					// checked button's left edge, for example from 0 to 120 px over 100 ms at a
					// linear rate. fillAfter keeps it at the end point.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					cateId = listCate.get(checkedId).getCatId();
					changeCate();
					// Recorded after the animation so the next switch starts from this button's
					// position.
					currentIndicatorLeft = ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft();
				}
			}
		});
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes listData directly, so the list rows must stay in
				// listData order.
				GoodsEntity goodsEntity = listData.get(position);
				jumpToDetail(goodsEntity);
			}
		});
	}
	
	private void jumpToDetail(GoodsEntity goods) {
		Intent intent = new Intent();
		intent.setClass(GoodsListActivity.this, GoodsDetailNewActivity.class);
		intent.putExtra("goodsId",goods.getGoodsId());
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishing here means Back from the detail screen does not return to this list.
		finish();
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			client = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press calls setBack, not key repeats while held; the event still goes on
		// to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setBack();
		}
		return super.onKeyDown(keyCode, event);
	}

}
