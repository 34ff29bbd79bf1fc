/*
 * Shows one store's goods in a category-tabbed list that grows page by page as the user scrolls.
 * The back key and back image reopen the goods detail screen for Constants.goodsId. onCreate runs
 * initView right away when the network is up. Otherwise a connectivity receiver runs it later,
 * guarded so views are set up only once. Scrolling to the bottom requests another page through
 * getGoodsJson while recieve_num is at least pageSize, and otherwise shows an end-of-list footer
 * and detaches the scroll listener. goodslandHandler turns each reply into GoodsEntity rows in
 * listData.
 */
package com.pelrevex.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.GoodsAdapter;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SyncHorizontalScrollView;
import com.pelrevex.main.utils.SysApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStoreInfoActivity extends GoodsBasicActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_layout);
		SysApplication.getInstance().addActivity(this);
		// 判断网络
		if (info != null && info.isAvailable()) {
			initView();
		} else {
			tools.ShowToastCommon(GoodsStoreInfoActivity.this, getResources()
					.getString(R.string.network_connection_not_available), 2);
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, Intent intent) {
					network = isNetworkAvailable(context);
					// mHsv stays null until initView assigns it, so this check stops later
					// connectivity broadcasts from setting up the views a second time.
					if (network && mHsv == null) {
						initView();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(connectionReceiver, intentFilter);
		}
	}
	@Override
	public void initView() {
		super.initView();
		btn_iv_search=(ImageView)findViewById(R.id.btn_iv_search);
		btn_iv_search.setOnClickListener(this);
		rl_nav=(RelativeLayout)findViewById(R.id.rl_nav);
		mHsv=(SyncHorizontalScrollView)findViewById(R.id.mHsv);
		rg_nav_content=(RadioGroup)findViewById(R.id.rg_nav_content);
		iv_nav_indicator=(ImageView)findViewById(R.id.iv_nav_indicator);
		lv_goods=(ListView)findViewById(R.id.lv_goods);
		mModeView = LayoutInflater.from(this).inflate(R.layout.mode_popupwindow, null);
		mode_pop_text1=(TextView)mModeView.findViewById(R.id.mode_pop_text1);
		mode_pop_text1.setOnClickListener(this);
		in_head=(RelativeLayout)findViewById(R.id.in_head);
		iv_goToTop=(ImageView)findViewById(R.id.iv_goToTop);
		iv_goToTop.setOnClickListener(this);
		// 加载更多
		ll_load_more=(LinearLayout)findViewById(R.id.ll_load_more);
		more_goods=(TextView)findViewById(R.id.more_goods);
		//价格,时间排序
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		scroll_view=(LazyScrollView)findViewById(R.id.scroll_view);
		scroll_view.getView();
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			
			@Override
			public void onTop() {
			}
			
			@Override
			public void onScroll() {
			}
			
			@Override
			public void onBottom() {
				// recieve_num is set in getGoodsView to the size of the whole accumulated
				// listData, not to the count of the last page.
				if(recieve_num>=pageSize){
					pageStart++;
					getGoodsJson();
				}else{
					// Removing the listener stops any further onBottom calls, so the footer text
					// is set once and no more page requests are made.
					scroll_view.setOnScrollListener(null);
					// The footer appears only while the goods list itself is showing.
					if(lv_goods.getVisibility()==View.VISIBLE){
						ll_load_more.setVisibility(View.VISIBLE);
					}
					more_goods.setText(getResources().getString(R.string.list_data_null));
				}
			}
		});
		init();
		setListener();
	}
	/**
	 * Works like the store screen's init, using cached categories and banners when present and
	 * fetching them otherwise, but it does not change store_school_flag.
	 */
	private void init() {
		title_text.setText(mApplication.getStore_name());
		if(mApplication.getGoodsCate().isEmpty()){
			getGoodsCateJson();
		}else{
			listCate=mApplication.getGoodsCate();
			initGoodsCate();
		}
		//图片轮播
		if(mApplication.getAdv_image()==null||mApplication.getAdv_image().length==0){
			getImagelandJson();
		}else{
			imagesUrl=mApplication.getAdv_image();
			initPlay();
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
		case R.id.btn_iv_search:
			mApplication.setGoods_cate_id(cateId);
			tools.JumpToNextActivity(this, GoodsSearchActivity.class);
			GoodsStoreInfoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.mode_pop_text1:
			mModePopupWindow.dismiss();
			// Flag 2 is stored before StoreActivity opens, where the store screen uses 1.
			mApplication.setStore_school_flag(2);
			tools.JumpToNextActivity(this, StoreActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(rg_nav_content.getChildAt(checkedId)!=null){
							TranslateAnimation animation=new TranslateAnimation(currentIndicatorLeft, ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							// 执行位移动画
							iv_nav_indicator.startAnimation(animation);
							cateId=listCate.get(checkedId).getCatId();	
							changeCate();
							currentIndicatorLeft = ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft();
						}
					}
				});
	}
	
	/**
	 * Builds the same encrypted key request as the store screen, limited to this store by
	 * storeIds. It uses its own local client rather than the field, so setting the field to null
	 * in onDestroy does not affect it.
	 */
	private void getGoodsListJson() {
		AsyncHttpClient client=new AsyncHttpClient();
		JSONObject params=new JSONObject();
			try {
				params.put("orderbyStr", orderByStr);
				params.put("cateId2", cateId);
				params.put("pageSize", pageSize);
				params.put("pageStart", pageStart);
				params.put("goodsName", goods_name);
				params.put("storeIds", mApplication.getStore_id());
				String url="http://www.shop-api.example:8088/jlwApi/tdd_goods/getGcategoryGoodsInfo.html?key="+tools.encrypt(params.toString());
				client.post(url,new goodslandHandler());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	/**
	 * The loading dialog spans each request from onStart to onFinish. A null result from dealData
	 * and a rtnType other than "Y" both end in a toast, and "Y" passes result on to getGoodsView.
	 */
	class goodslandHandler extends AsyncHttpResponseHandler{
		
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
				JSONObject jobj=tools.dealData(content);
				if(jobj==null){
					tools.ShowToastCommon(GoodsStoreInfoActivity.this, getResources().getString(R.string.data_null_text), 2);
					return;
				}
				if("Y".equals(jobj.optString("rtnType"))){			 
					getGoodsView(jobj.optString("result"));
				}else{
					tools.ShowToastCommon(GoodsStoreInfoActivity.this,jobj.optString("rtnMsg"), 2);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}	
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}
	//构建商品列表
	private void getGoodsView(String result) throws JSONException {
		JSONArray ja=new JSONArray(result);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo=(JSONObject) ja.get(i);
			GoodsEntity goods=new GoodsEntity();
			goods.setGoodsId(jo.optString("goodsId"));
			goods.setGoodsName(jo.optString("goodsName"));
			goods.setShopPrice(jo.optDouble("shopPrice"));
			goods.setGoodsImg(jo.optString("goodsImg"));
			goods.setGoodsNumber(jo.optInt("goodsNumber"));
			listData.add(goods);
		}
		if(!listData.isEmpty()){
			recieve_num=listData.size();
			goodsAdapter=new GoodsAdapter(this,listData);
			lv_goods.setAdapter(goodsAdapter);
		}
	}
	/**
	 * Restarts the goods detail screen for the goods id held in Constants and finishes this
	 * activity, so it is removed from the back stack.
	 */
	private void goBack() {
		Intent intent=new Intent();
		intent.setClass(this, GoodsDetailNewActivity.class);
		intent.putExtra("goodsId",Constants.goodsId);
		startActivity(intent);
		finish();
		GoodsStoreInfoActivity.this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	@Override
	protected void onDestroy() {
		// Drops this activity's reference to the shared client field.
		if(client!=null){
			client=null;
		}
		System.gc();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) returns to the detail screen, and the event still
		// reaches super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
			goBack();
		}
			return super.onKeyDown(keyCode, event);
		}
}
