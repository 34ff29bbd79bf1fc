/*
 * Shows one goods item in a two-page pager (item page and details page) with a tab indicator, and
 * lets the user toggle a collection state, open the cart and add the item to the cart. onCreate
 * reads goodsId, builds the views and fragments, then fires two requests: one asks whether the
 * item is collected, the other asks for the cart's total count. Each request turns its params into
 * JSON, passes them through tools.unicodeStr and sends the result as the key query parameter; each
 * has its own handler inner class that updates views and the shared type field. Two broadcast
 * receivers are registered in onCreate and released in onDestroy; they let other components switch
 * the pager to the details page or change the buy quantity.
 */
package com.pelrevex.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.cart.ShoppingCartActivity;
import com.pelrevex.main.entity.CartGoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailNewActivity extends FragmentActivity implements View.OnClickListener {
	private TextView id_chat_tv, id_friend_tv;
	private TextView tv_goods_number_bottom;
	private TextView tv_have_number1;		//购物车商品总数
	private Button add_cart_button;
	private ViewPager mviewPager;
	private TextView id_tab_line_iv;
	/**
	 * Last page settled by onPageSelected; onPageScrolled compares it with the scroll position to
	 * keep the indicator under the right tab during a drag.
	 */
	private int currentIndex;
	private int screenWidth;
	private CommodityFragment commodityFragment;
	private DetailsFragment detailsFragment;
	private EvaluateFragment evaluateFragment;
	private List<Fragment> list;
	private DetailsPagerAdapter detailsPagerAdapter;
	private String goodsId;
	private CartGoodsEntity cartGoodsEntity;
	private ImageView details_back_image;			//返回
	public TextView id_chat_tv_te1;
	public TextView id_friend_tv_te2;
	/**
	 * Collection state. With 3, a collection click sends the first request in collectJson; with 4,
	 * it sends the second. landHandler2 sets it from the initial query and landHandler3 flips it
	 * after a matching success message. It stays at 3 until the query answers.
	 */
	public int type=3;
	private Tools tools;
	private AsyncHttpClient client = new AsyncHttpClient();
	private ImageView collection_image;				//收藏
	private RelativeLayout new_collection_relative;  //收藏
	private RelativeLayout new_rl;
	private RadioGroup radioGroup;
	/**
	 * Source of goodsAttrId when adding to the cart; it is read with toString at click time, and
	 * nothing in this class appends to it.
	 */
	private StringBuilder sb;
	private MyBroadcastReceiver my;
	private String goodsAttrId="";
	/**
	 * Quantity sent with add-to-cart; it starts at "1" and is replaced only by a "num" broadcast
	 * that carries buy_number1.
	 */
	private String buy_number="1";
	private GoodsDetaaiBroadCast goodsDetailBroadCast;
	/**
	 * Receiver for the "MMMMMM" action: it jumps to the second page and moves the indicator under
	 * that page's tab.
	 */
	class GoodsDetaaiBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			mviewPager.setCurrentItem(1);
			setImage();
		}
		
	}
	public GoodsDetailNewActivity() {
		super();
		// Created here so sb is non-null before any click reads it.
		sb = new StringBuilder();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_new);
		// Must be read before initView, which copies goodsId into the fragments' argument bundle;
		// it is null if the caller gave no such extra.
		goodsId = getIntent().getStringExtra("goodsId");
		this.tools  = new Tools();
		this.goodsDetailBroadCast=new GoodsDetaaiBroadCast();
		IntentFilter intentF=new IntentFilter("MMMMMM");
		// Registered here and released in onDestroy; every registerReceiver in this class must
		// keep a matching unregisterReceiver there.
		this.registerReceiver(this.goodsDetailBroadCast, intentF);
		initView();
		// Runs after initView because the response handlers write into collection_image and
		// tv_have_number1, which initView assigns.
		ininData();
		my = new MyBroadcastReceiver();  
        IntentFilter filter = new IntentFilter();  
        filter.addAction("num");  
        registerReceiver(my, filter); 
	}
	
	/**
	 * Shows the second-tab indicator and hides the first, the same pair that onPageSelected sets
	 * for page 1.
	 */
	public void setImage(){
		id_chat_tv_te1.setVisibility(View.INVISIBLE);    
		  id_friend_tv_te2.setVisibility(View.VISIBLE);
	}
	private void ininData(){
		collectJson1();
		//获取购物车总数
		getInfoData();
	}
	public void initView() {
		mviewPager = (ViewPager) findViewById(R.id.viewpager_details);
		
		details_back_image=(ImageView) findViewById(R.id.details_back_image) ;
		details_back_image.setOnClickListener(this);
		
		id_chat_tv = (TextView) findViewById(R.id.id_chat_tv);
		id_chat_tv.setOnClickListener(this);
		id_friend_tv = (TextView) findViewById(R.id.id_friend_tv);
		id_friend_tv.setOnClickListener(this);
		
		new_collection_relative=(RelativeLayout)findViewById(R.id.new_collection_relative);
		new_collection_relative.setOnClickListener(this);
		
		collection_image=(ImageView) findViewById(R.id.new_collection_image); 
		collection_image.setOnClickListener(this);
		
		tv_have_number1=(TextView)findViewById(R.id.new_tv_have_number);
		
		new_rl=(RelativeLayout) findViewById(R.id.new_rl_cart_btn);
		new_rl.setOnClickListener(this);
		
		id_chat_tv_te1=(TextView)findViewById(R.id.id_chat_tv_te);
		id_chat_tv_te1.setOnClickListener(this);
		
		id_friend_tv_te2=(TextView)findViewById(R.id.id_friend_tv_te);
		id_friend_tv_te2.setOnClickListener(this);
		
		add_cart_button = (Button) findViewById(R.id.new_add_cart_button);
		add_cart_button.setOnClickListener(this);
		
		tv_goods_number_bottom=(TextView) findViewById(R.id.tv_goods_number_bottom);
		tv_goods_number_bottom.setOnClickListener(this);
		
		list = new ArrayList<Fragment>();
		commodityFragment = new CommodityFragment();
		detailsFragment = new DetailsFragment();

		list.add(commodityFragment);
		list.add(detailsFragment);

		detailsPagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager(), list);
		mviewPager.setAdapter(detailsPagerAdapter);
		mviewPager.setCurrentItem(0);
		// Null when the intent has no such extra; it is passed on to the fragments unchanged.
		cartGoodsEntity = (CartGoodsEntity)getIntent().getSerializableExtra("cartGoodsEntity");
		// One bundle is shared by both fragments, so both see the same key, goodsId and entity.
		Bundle bundle = new Bundle();
		bundle.putInt("key", 1);
		bundle.putString("goodsId", goodsId);
		bundle.putSerializable("cartGoodsEntity", cartGoodsEntity);
		// Fragment arguments may only be set before the fragment is added, so these calls must
		// stay ahead of anything that adds the fragments.
		commodityFragment.setArguments(bundle);
		detailsFragment.setArguments(bundle);
		mviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
				
				// Example: on page 1, dragging back toward page 0 reports position 0 with
				// currentIndex 1, so the second-tab indicator stays until onPageSelected settles
				// the page. Dragging from page 0 toward 1 also reports position 0, so the first
				// indicator stays.
				if(currentIndex==0&&position==0){
				    id_chat_tv_te1.setVisibility(View.VISIBLE);
				   id_friend_tv_te2.setVisibility(View.INVISIBLE);
				}else if(currentIndex==1&&position==0){
					id_friend_tv_te2.setVisibility(View.VISIBLE);
				   id_chat_tv_te1.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					id_chat_tv_te1.setVisibility(View.VISIBLE);
				   id_friend_tv_te2.setVisibility(View.INVISIBLE);
					
					
					break;
				case 1:
				     id_friend_tv_te2.setVisibility(View.VISIBLE);
				   id_chat_tv_te1 .setVisibility(View.INVISIBLE);//底部箭头
					break;
				// Hides both indicators; the adapter list built above holds only two fragments.
				case 2:
					id_friend_tv_te2 .setVisibility(View.INVISIBLE);//底部箭头
				   id_chat_tv_te1.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
				// Stored last so the next drag's onPageScrolled sees the settled page.
				currentIndex = position; 
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void resetTextView() {
	}

	@Override
	public void onClick(View v) {
		getSupportFragmentManager().beginTransaction();
		// The collection and add-to-cart branches proceed only when the "login" preference equals
		// "1"; otherwise they show a toast and open LoginActivity.
		switch (v.getId()) {
		
		case R.id.details_back_image:  //返回
			this.finish();
			break;
		case R.id.id_chat_tv:   //商品详情
			changeView(0);
			 id_chat_tv_te1.setVisibility(View.VISIBLE);
			   id_friend_tv_te2.setVisibility(View.INVISIBLE);
			break;
		case R.id.id_friend_tv:  //产品详情
			changeView(1);
			 id_friend_tv_te2.setVisibility(View.VISIBLE);
			   id_chat_tv_te1 .setVisibility(View.INVISIBLE);//底部箭头
			break;
		
		// The bottom number view falls through into the collection branch, so tapping it also
		// toggles collection.
		case R.id.tv_goods_number_bottom:     
		case R.id.new_collection_relative:  // 收藏
		case R.id.new_collection_image:  //收藏
			if ("1".equals(SharedPreference.getString(this, "login"))) {
				
				collectJson();
            } else {
				tools.ShowToastCommon(this, getResources().getString(R.string.cart_login_text), 1);
				tools.JumpToNextActivityNot(this, LoginActivity.class);
				
				break;
            }
			break;
		case 	R.id.new_rl_cart_btn:   //进入购物车
			tools.JumpToNextActivity(this, ShoppingCartActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.new_add_cart_button:  //加入购物车
			if ("1".equals(SharedPreference.getString(this, "login"))) {
				// Attribute id and quantity are captured at click time, so a later "num" broadcast
				// only affects the next add.
				goodsAttrId=sb.toString();
				addToCartJson(goodsAttrId,""+buy_number, goodsId);
            } else {
				tools.ShowToastCommon(this, getResources().getString(R.string.cart_login_text), 1);
				tools.JumpToNextActivityNot(this, LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
            }
			break;
		
		}
	}

	private void changeView(int desTab) {
		// Passing true animates the switch; onPageSelected then also updates currentIndex and the
		// indicators.
		mviewPager.setCurrentItem(desTab, true);
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("num".equals(intent.getAction())){
				//更新购买数量
				String buy_number1 = intent.getStringExtra("buy_number1");
				// A missing extra keeps the previous quantity.
				if(buy_number1!=null){
					buy_number=buy_number1;
				}
			}
		}

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both receivers registered in onCreate; Android throws IllegalArgumentException
		// if a receiver that was never registered is unregistered.
		unregisterReceiver(my);
		unregisterReceiver(goodsDetailBroadCast);
	}
	//查询是否已收藏
	private void collectJson1(){
		JSONObject params =new JSONObject();
		try {
			params.put("userId", SharedPreference.getString(this, "userId"));
			params.put("goodsId", goodsId);

			String url = "http://api.mall.example:8088/jlwApi/tdd_collect_goods/isOrNoCollect.html?key=" + tools.unicodeStr(params.toString());
			// landHandler2 sets the icon and type from the reply's rtnType.
			client.post(url, new landHandler2());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
		}
	}
	//确认收藏与取消收藏
	private void collectJson() {
		JSONObject params =new JSONObject();
		try {
			params.put("userId", SharedPreference.getString(this, "userId"));
			params.put("goodsId", goodsId);
			String url="";
			// Example: after the query replies "Y", type is 4, so a click sends the second
			// request. In this class, type only ever holds 3 or 4.
			if(type==3){
				url = "http://api.mall.example:8088/jlwApi/tdd_collect_goods/insertSelective.html?key=" + tools.unicodeStr(params.toString());
			}else if(type==4){
				url = "http://api.mall.example:8088/jlwApi/tdd_collect_goods/deleteCollectGoods.html?key=" + tools.unicodeStr(params.toString());
			}
			
			client.post(url, new landHandler3());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
		}
	}
    // 获取购物车总数
    public void getInfoData() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", SharedPreference.getString(this, "userId"));
            String url = "http://api.mall.example:8088/jlwApi/tdd_new_cart/selecTotalQuantityPrice.html?key=" + tools.unicodeStr(params.toString());
            // cartHandler shows the total. landHandler1 calls this again after each add, so the
            // badge follows the cart.
            client.post(url, new cartHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
        }
    }
	public void addToCartJson(String goodsAttrId, String quantity,String goodsId) {
		JSONObject params =new JSONObject();
		try {
			params.put("goodsAttrId", goodsAttrId);
			params.put("quantity", quantity);
			params.put("userId", SharedPreference.getString(this, "userId"));
			params.put("goodsId", goodsId);
			// 商品id, 数量 ,属性Id
			String url = "http://api.mall.example:8088/jlwApi/tdd_new_cart/addCartNew.html?key=" + tools.unicodeStr(params.toString());
			client.post(url, new landHandler1());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
		}
	}
	class landHandler1 extends AsyncHttpResponseHandler {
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
				// A null result from dealData is treated as no usable data.
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(GoodsDetailNewActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// rtnMsg is shown whatever rtnType says, and the cart count is refreshed after
					// any reply that parses.
					tools.ShowToastCommon(GoodsDetailNewActivity.this, jobj.optString("rtnMsg"), 0);
					getInfoData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(GoodsDetailNewActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
	class cartHandler extends AsyncHttpResponseHandler {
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
			    if (jobj == null) {
			        tools.ShowToastCommon(GoodsDetailNewActivity.this, getResources().getString(R.string.data_null_text), 2);
			    } else {
			        if ("Y".equals(jobj.optString("rtnType"))) {
			        	// The result string goes through tools.SubString before it is parsed as an
			        	// object. A parse failure lands in the JSONException catch and leaves the
			        	// badge as it was.
			        	JSONObject jobj2=new JSONObject(tools.SubString(jobj.optString("result")));
			        	tv_have_number1.setVisibility(View.VISIBLE);
			        	tv_have_number1.setText(jobj2.optString("totalquantity"));
			        } else {
			        	// Any reply other than "Y" hides the badge and resets its text to "0".
			        	tv_have_number1.setText("0");
			        	tv_have_number1.setVisibility(View.GONE);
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
	class landHandler3 extends AsyncHttpResponseHandler {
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
			Log.d("tag", "-=-=onSuccess: "+content);
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(GoodsDetailNewActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// An "N" reply only shows its message and leaves type and icon unchanged.
					if ("N".equals(jobj.optString("rtnType"))) {
						tools.ShowToastCommon(GoodsDetailNewActivity.this, jobj.optString("rtnMsg"), 2);
						
					}
					if ("Y".equals(jobj.optString("rtnType"))) {
						// Only the exact message text flips the state. The add-success text sets
						// the collected icon and type 4, and the remove-success text sets type 3
						// and the empty icon. Any other "Y" message only shows a toast.
						if("收藏成功".equals(jobj.optString("rtnMsg"))){
							collection_image.setImageResource(R.drawable.collection24);
							type=4;
						}
						if("取消收藏成功".equals(jobj.optString("rtnMsg"))){
							type=3;
							collection_image.setImageResource(R.drawable.no_collection24);
						}
						
						tools.ShowToastCommon(GoodsDetailNewActivity.this, jobj.optString("rtnMsg"), 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(GoodsDetailNewActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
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
				if (jobj == null) {
					tools.ShowToastCommon(GoodsDetailNewActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("N".equals(jobj.optString("rtnType"))){
						// The initial query uses the drawables ending in 1, while toggles in
						// landHandler3 use the ones ending in 24.
						collection_image.setImageResource(R.drawable.no_collection1);
						type=3;
					}
					// Any other rtnType leaves both the icon and type at their current values.
					if ("Y".equals(jobj.optString("rtnType"))){
						collection_image.setImageResource(R.drawable.collection1);
						type=4;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(GoodsDetailNewActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
}
