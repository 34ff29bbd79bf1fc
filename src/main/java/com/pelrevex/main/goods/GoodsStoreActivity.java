/*
 * Shows one store's goods in a category-tabbed list that is fetched page by page and grows as the
 * user scrolls. onCreate runs initView right away when the network is up. Otherwise it shows a
 * toast and registers a connectivity receiver that runs initView once a connection appears.
 * initView binds the views, adds a bottom-of-scroll pager, loads categories and banner images
 * through init, and wires the category tabs in setListener. Each page request goes through
 * getGoodsListJson. goodslandHandler passes the reply to getGoodsView, which appends to listData
 * and sets recieve_num, and onBottom reads recieve_num to decide whether to request the next page.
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
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SyncHorizontalScrollView;
import com.pelrevex.main.utils.SysApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStoreActivity extends GoodsBasicActivity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance must be set before the toast below and initView, which both use it as the
		// Context.
		instance=this;
		setContentView(R.layout.goods_layout);
		SysApplication.getInstance().addActivity(this);
		// 判断网络
		if(info != null && info.isAvailable()){
			initView();
		}else{
			tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);
			// The receiver runs on every connectivity broadcast and calls initView each time the
			// network is reported available.
			connectionReceiver=new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					network=isNetworkAvailable(context);
					if(network){
						initView();
					}
				}
			};
			IntentFilter intentFilter=new IntentFilter();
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
		mModeView = LayoutInflater.from(instance).inflate(R.layout.mode_popupwindow, null);
		mode_pop_text1=(TextView)mModeView.findViewById(R.id.mode_pop_text1);
		mode_pop_text1.setOnClickListener(this);
		in_head=(RelativeLayout)findViewById(R.id.in_head);
		iv_goToTop=(ImageView)findViewById(R.id.iv_goToTop);
		iv_goToTop.setOnClickListener(this);
		//价格,时间排序
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		// 加载更多
		ll_load_more=(LinearLayout)findViewById(R.id.ll_load_more);
		more_goods=(TextView)findViewById(R.id.more_goods);
		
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
				// recieve_num is the item count of the last page received. A full page means more
				// may follow. With pageSize 10, a 10-item reply moves pageStart on and fetches
				// again, while a 7-item reply shows the end-of-list footer instead.
				if(recieve_num>=pageSize){
					pageStart++;
					getGoodsListJson();
				}else{
					ll_load_more.setVisibility(View.VISIBLE);
					more_goods.setText(getResources().getString(R.string.list_data_null));
				}
			}
		});
		init();
		setListener();
	}

	/**
	 * Categories and banner images come from the mApplication cache when it holds them, and are
	 * fetched otherwise. store_school_flag is 10 while this screen is open and 1 when the popup
	 * opens StoreActivity.
	 */
	private void init() {
		title_text.setText(mApplication.getStore_name());
		mApplication.setStore_school_flag(10);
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
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.iv_goToTop:
			scroll_view.fullScroll(View.FOCUS_UP);
			break;
		case R.id.btn_iv_text:
			initModePopupWindow();
			break;
		case R.id.btn_iv_search:
			// The search screen reads the current category from mApplication, so it is stored
			// there before the jump.
			mApplication.setGoods_cate_id(cateId);
			tools.JumpToNextActivity(instance, GoodsSearchActivity.class);
			GoodsStoreActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.mode_pop_text1:
			mModePopupWindow.dismiss();
			mApplication.setStore_school_flag(1);
			tools.JumpToNextActivity(instance, StoreActivity.class);
			break;
		default:
			break;
		}
	}
	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is used as both the child index and the listCate index, so this only
				// works when each tab button's id equals its position. Otherwise getChildAt
				// returns null and the click is ignored.
				if(rg_nav_content.getChildAt(checkedId)!=null){
					// The animation starts from the indicator's last position, and fillAfter keeps
					// it at the new button. currentIndicatorLeft is updated after the animation so
					// the next one starts from here.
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
	/** 第一页（changeCate）也只取本店的商品 */
	@Override
	public void getGoodsJson() {
		getGoodsListJson();
	}

	/**
	 * The whole parameter object is encrypted into the single key query value, and storeIds limits
	 * results to the current store. If building the params throws, the exception is printed and no
	 * request is sent.
	 */
	private void getGoodsListJson() {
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
		}finally{
			System.gc();
		}
	}
	/**
	 * The loading dialog is shown when a request starts and dismissed when it finishes, whether it
	 * succeeded or failed.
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
				// A null result from dealData means nothing usable came back. A rtnType of "Y"
				// carries the goods array in result, and any other value is shown to the user
				// through rtnMsg.
				if(jobj==null){
					tools.ShowToastCommon(instance, getResources().getString(R.string.data_null_text), 2);
					return;
				}
				if("Y".equals(jobj.optString("rtnType"))){			 
					getGoodsView(jobj.optString("result"));
				}else{
					tools.ShowToastCommon(instance,jobj.optString("rtnMsg"), 2);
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
		recieve_num=ja.length();
		for (int i = 0; i < recieve_num; i++) {
			JSONObject jo=(JSONObject) ja.get(i);
			GoodsEntity goods=new GoodsEntity();
			goods.setGoodsId(jo.optString("goodsId"));
			goods.setGoodsName(jo.optString("goodsName"));
			// Missing fields fall back to the org.json defaults: an empty string, NaN for the
			// price and 0 for the stock number.
			goods.setShopPrice(jo.optDouble("shopPrice"));
			goods.setGoodsImg(jo.optString("goodsImg"));
			goods.setGoodsNumber(jo.optInt("goodsNumber"));
			listData.add(goods);
		}
		if(!listData.isEmpty()){
			goodsAdapter=new GoodsAdapter(instance,listData);
			lv_goods.setAdapter(goodsAdapter);
		}
	}
	//返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) opens StoreActivity. The event is still
		// passed to super, so the default back handling runs as well.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
			goBack();
		}
			return super.onKeyDown(keyCode, event);
		}
	/**
	 * Opens StoreActivity through tools without finishing this activity here.
	 */
	private void goBack() {
		tools.JumpToNextActivity(instance, StoreActivity.class);
		GoodsStoreActivity.this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
