/*
 * Shows one product's detail screen, identified by the goodsId extra, as two swipeable pages that
 * stay in step with a two-button RadioGroup. It also lets a logged-in user favourite or
 * unfavourite the product and add it to the cart. Each server call builds a JSONObject, runs its
 * text through tools.unicodeStr, appends it as the key query parameter, and posts it with the
 * shared client. An inner handler class then reads rtnType and rtnMsg from the reply and updates
 * the favourite icon, the cart badge or a toast. Two registered broadcasts feed in the quantity to
 * add and a request to jump to the second page.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.goods.DetailsPagerAdapter;
import com.pelrevex.main.cart.ShoppingCartActivity;
import com.pelrevex.main.goods.CommodityFragment;
import com.pelrevex.main.goods.DetailsFragment;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 *
 */
public class CommodityDetailActivity extends FragmentActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	private ImageView imageViewBack,imageViewCollect,imageViewGoodsCar;//返回;收藏;购物车
	private ViewPager viewPager;//各商品的界面
	private RadioGroup radioGroupSelect;//商品的类型切换
	private RadioButton radioButtonLeft,radioButtonRight;
	private TextView textViewLeft,textViewRight,textViewCollect,textViewGoodsCar,textViewGoodsCarCount;//购物车中商品的数量
	private Button buttonAddGoodsCar;
	private RelativeLayout relativeLayoutCollection,relativeLayoutGoodsCar;//点击的范围
	private DetailsPagerAdapter adapter;
	private List<Fragment> fragmentList;//ViewPager的页面
	private MyBroadcastReceiver addCarCountBroadcastReceiver;//广播的接收类
	private ViewPagerSelectBroadcastReceiver viewPagerSelectBroadcastReceiver;//默认跳转
	/**
	 * Read once in onCreate and never changed; it goes into both fragments' arguments and into
	 * every favourite and cart request, so a missing extra leaves it null throughout.
	 */
	private String goodsId;//上个界面传递过来的值
	private Tools tools;
	/**
	 * One client is shared by all four request methods, and each call gets its own fresh handler
	 * instance.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();//访问网络的实例
	/**
	 * Picks the endpoint in collectJson: false sends an insert and true sends a delete. Only the
	 * server replies handled by landHandlerJudgeCollect and landHandlerCollect change it.
	 */
	private boolean judgeCollect=false;//判断是否收藏的状态，false，代表默认的非选中状态
	/**
	 * Sent as the quantity by the add-to-cart button. It stays "1" until a "num" broadcast with a
	 * non-null buy_number1 extra replaces it.
	 */
	private String addCarCount="1";//加入购物车的数量
	private String goodsAttrId="";//商品属性，取自 sb
	private StringBuilder sb=new StringBuilder();//商品属性的拼接
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_detail);
		// getStringExtra returns null when the launching Intent carried no goodsId.
		goodsId= 	getIntent().getStringExtra("goodsId");//按照键值的方式获取传递过来的值  获取商品的id
		Log.d("tag", "商品详情页onCreate:goodsId "+goodsId);
		// The views, receivers, fragments and listeners are set up only when a network is
		// available, so without one the screen stays bare.
		if (NetWorkUtils.isAvailable(this)) {
			initView();//配置的方法
		} else {
			tools.ShowToastCommon(this,getResources().getString(R.string.network_connection_not_available), 2);;
		}
	}

	/**
	 * Creates tools first because the request methods called later through setListener and
	 * onResume all use it.
	 */
	private void initView() {
		tools=new Tools();
		imageViewBack=(ImageView)findViewById(R.id.iv_commodity_detail_back);
		viewPager=(ViewPager)findViewById(R.id.vp_commodity_detail_show);
		radioGroupSelect=(RadioGroup)findViewById(R.id.rg_commodity_detail_select);
		radioButtonLeft=(RadioButton)findViewById(R.id.rb_commodity_detail_left);
		radioButtonRight=(RadioButton)findViewById(R.id.rb_commodity_detail_right);
		textViewLeft=(TextView)findViewById(R.id.tv_commodity_detail_left);
		textViewRight=(TextView)findViewById(R.id.tv_commodity_detail_right);
		//收藏的控件,购物车的控件
		relativeLayoutCollection=(RelativeLayout)findViewById(R.id.new_collection_relative);
		imageViewCollect=(ImageView)findViewById(R.id.new_collection_image);
		textViewCollect=(TextView)findViewById(R.id.tv_goods_number_bottom);
		relativeLayoutGoodsCar=(RelativeLayout)findViewById(R.id.new_rl_cart_btn);
		textViewGoodsCarCount=(TextView)findViewById(R.id.new_tv_have_number);
		buttonAddGoodsCar=(Button)findViewById(R.id.new_add_cart_button);
	
		// The order matters: initData builds the adapter, setData attaches it to the ViewPager,
		// and setListener then wires clicks and starts the favourite-status request.
		initData();
		setData();
		setListener();
	}
	/**
	 * 处理的事监听的方法
	 */
	private void setListener() {
		// setListener ends with collectJsonJudge, so the favourite icon and judgeCollect reflect
		// the server only after that reply arrives. A tap on favourite before then is sent as an
		// insert.
		imageViewBack.setOnClickListener(this);
		radioGroupSelect.setOnCheckedChangeListener(this);
		// 购物车
		relativeLayoutGoodsCar.setOnClickListener(this);
		// 收藏功能
		textViewCollect.setOnClickListener(this);
		imageViewCollect.setOnClickListener(this);
		relativeLayoutCollection.setOnClickListener(this);	
		// 购物车按钮
		buttonAddGoodsCar.setOnClickListener(this);
		// 获取收藏商品的信息判断状态
		collectJsonJudge();
	}
	/**
	 * 获取购物车的数量
	 */
	@Override
	protected void onResume() {
		// Runs on every return to this screen, for example after leaving the cart screen, so the
		// badge shows the current total quantity.
		getInfoData();//获取购物车的数量
		super.onResume();
	}
	/**
	 * Registers both receivers, then builds the page list. Index 0 is CommodityFragment and index
	 * 1 is DetailsFragment, and the radio buttons and onPageSelected rely on that order.
	 */
	private void initData() {
		addCarCountBroadcastReceiver = new MyBroadcastReceiver();
		viewPagerSelectBroadcastReceiver=new ViewPagerSelectBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("num");
		registerReceiver(addCarCountBroadcastReceiver, filter);//购物车数量的广播接收
		// The receiver answers only this exact action string. Whatever sends it switches this
		// screen to the second page.
		IntentFilter intentFilterViewPager=new IntentFilter("MMMMMM");
		registerReceiver(viewPagerSelectBroadcastReceiver, intentFilterViewPager);
		fragmentList=new ArrayList<Fragment>();
		adapter=new DetailsPagerAdapter(getSupportFragmentManager(),fragmentList);
		CommodityFragment commodityDetailLeftFragment=new CommodityFragment();
		Bundle bundle=new Bundle();
		bundle.putString("goodsId", goodsId);//详细的展示商品的id
		commodityDetailLeftFragment.setArguments(bundle);
		fragmentList.add(commodityDetailLeftFragment);
		DetailsFragment commodityDetailRightFragment=new DetailsFragment();
		// Both fragments get the same Bundle instance, so each sees the same goodsId.
		commodityDetailRightFragment.setArguments(bundle);
		fragmentList.add(commodityDetailRightFragment);
		adapter.notifyDataSetChanged();
	}
	private void setData() {
		viewPager.setAdapter(adapter);
		// Page 0 matches the left radio button, which the layout is expected to show as checked at
		// start.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		// Two ids share each of the two action branches below because each control is reachable
		// through several views.
		if (v!=null) {
		switch (v.getId()) {
		case R.id.iv_commodity_detail_back:
			finish();
			break;

			case R.id.tv_goods_number_bottom:
			case R.id.new_collection_relative:
			case R.id.new_collection_image:
				// The action runs only when the stored "login" value is exactly "1". Any other
				// value, including null, shows the login prompt and opens LoginActivity instead.
				if ("1".equals(SharedPreference.getString(this, "login"))) {
					collectJson();
			
				}else {
					tools.ShowToastCommon(this, getResources().getString(R.string.cart_login_text), 1);
					tools.JumpToNextActivityNot(this, LoginActivity.class);
				}
				break;
				// 新的购物车
				case R.id.new_rl_cart_btn:
					// Opens the cart screen with a left-push animation. On return, onResume
					// refreshes the badge count.
					Intent intent = new Intent(CommodityDetailActivity.this,ShoppingCartActivity.class);
					startActivity(intent);

					overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
					break;
				// 添加到购物车
				case R.id.new_add_cart_button:
					if ("1".equals(SharedPreference.getString(this, "login"))) {
							goodsAttrId = "" + sb.toString();
						// Sends the current addCarCount, so the quantity last received by the
						// broadcast is used, or "1" if none came.
						addToCartJson(goodsAttrId, "" + addCarCount, goodsId);
							LogUtils.e("123123132123-----" + addCarCount+ "====121212121212__", goodsId);
					} else { 
						tools.ShowToastCommon(this,getResources()
								.getString(R.string.cart_login_text), 1);
						tools.JumpToNextActivityNot(this, LoginActivity.class);
					}
					break;
		
		default:
			break;
		}
		}
	}
	/**
	 * 配置对应的按钮被选中的；滑动能够对应实际的状态
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Besides switching the page, each case swaps which underline TextView is visible and
		// which button text is black or light grey.
		switch (checkedId) {
		case R.id.rb_commodity_detail_left:
			textViewLeft.setVisibility(View.VISIBLE);
			textViewRight.setVisibility(View.INVISIBLE);
			radioButtonLeft.setTextColor(Color.parseColor("#000000"));
			radioButtonRight.setTextColor(Color.parseColor("#D4D4D4"));
			// When the change came from a swipe, the pager is already on this page, so this call
			// makes no further change.
			viewPager.setCurrentItem(0);
				break;
		case R.id.rb_commodity_detail_right:
			radioButtonLeft.setTextColor(Color.parseColor("#D4D4D4"));
			radioButtonRight.setTextColor(Color.parseColor("#000000"));
			textViewLeft.setVisibility(View.INVISIBLE);
			textViewRight.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	/**
	 * 页面'滑动的回调
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	/**
	 * 选择对应的页面
	 */
	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 checks the right button. That is correct only while the
		// adapter holds exactly two pages.
		if (position==0) {
			radioGroupSelect.check(R.id.rb_commodity_detail_left);
		}else {
			radioGroupSelect.check(R.id.rb_commodity_detail_right);

		}
	}
	/**
	 * 滑动的状态改变
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 *  判断是否 收藏 属性 方法 
	 */
	private void collectJsonJudge() {
		// Asks the server whether this user has favourited goodsId. landHandlerJudgeCollect sets
		// the icon and judgeCollect from the reply.
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("userId", SharedPreference.getString(this, "userId"));
			requestParams.put("goodsId", goodsId);

			String url = "http://www.shop.example:8088/jlwApi/"
					+ "tdd_collect_goods/isOrNoCollect.html?key="
					+ tools.unicodeStr(requestParams.toString());
			client.post(url, new landHandlerJudgeCollect());//网络访问

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
		}
	}
	/**
	 *  点击 收藏 判断是添加还是 删除 收藏 请求
	 */
	private void collectJson() {
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("userId", SharedPreference.getString(this, "userId"));
			requestParams.put("goodsId", goodsId);
			String url = "";
			// The endpoint follows the last known state, not the icon. After a successful reply,
			// landHandlerCollect flips judgeCollect, so the next tap sends the opposite request.
			if (judgeCollect==false) {
				url = "http://www.shop.example:8088/jlwApi/"+ "tdd_collect_goods/insertSelective.html?key="+ tools.unicodeStr(requestParams.toString());
			}else {
				url = "http://www.shop.example:8088/jlwApi/"+ "tdd_collect_goods/deleteCollectGoods.html?key="+ tools.unicodeStr(requestParams.toString());
			}
			client.post(url, new landHandlerCollect());//网络访问

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
		}
	}
	/**
	 * 获取购物车中商品的总数量和总金额属性 方法 
	 */
	public void getInfoData() {
		// Requests only the user's cart totals. cartHandler reads totalquantity from the reply for
		// the badge.
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("userId", SharedPreference.getString(this, "userId"));
			String url = "http://www.shop.example:8088/jlwApi/"
					+ "tdd_new_cart/selecTotalQuantityPrice.html?key="
					+ tools.unicodeStr(requestParams.toString() );
			client.post(url, new cartHandler());//网络请求，返回数据
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	/**
	 * 加入到购物车中的属性 方法 
	 * @param goodsAttrId
	 * @param quantity
	 * @param goodsId
	 */
	public void addToCartJson(String goodsAttrId,String quantity,String goodsId) {
		// goodsAttrId, quantity and goodsId are sent as passed in, while userId is always read
		// from stored preferences at call time.
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("goodsAttrId", goodsAttrId);
			requestParams.put("quantity", quantity);
			requestParams.put("userId", SharedPreference.getString(this, "userId"));
			requestParams.put("goodsId", goodsId);
			String url = "http://www.shop.example:8088/jlwApi/"
					+ "tdd_new_cart/addCartNew.html?key="
					+ tools.unicodeStr(requestParams.toString());
			client.post(url, new landHandlerAddCar());//网络请求

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
		}
}
	@Override
	protected void onDestroy() {
		// 没有网络时未注册广播
		if (viewPagerSelectBroadcastReceiver != null) {
			// Each receiver is unregistered only if it was created, since onCreate skips
			// registration when there is no network.
			unregisterReceiver(viewPagerSelectBroadcastReceiver);
		}
		if (addCarCountBroadcastReceiver != null) {
			unregisterReceiver(addCarCountBroadcastReceiver);
		}
		super.onDestroy();
	}
	/**
	 *  ViewPager 的默认跳转广播接收类
	 *
	 */
	class ViewPagerSelectBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Jumps to index 1, the DetailsFragment page, and onPageSelected then checks the right
			// radio button.
			viewPager.setCurrentItem(1);//进行滑动
		}
		
	}
	
	/**
	 * 广播的接收类
	 * 
	 * 
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter admits only "num". An Intent
			// without the buy_number1 extra leaves the previous quantity in place.
			if ("num".equals(intent.getAction())) {
				String buy_number1 = intent.getStringExtra("buy_number1");// 数量的传值 Key
				if (buy_number1 != null) {
					addCarCount = buy_number1;
				}
			}
		}
	}
	/**
	 * 添加 购物车 的网络请求 返回对应的数据 
	 *
	 */
	class landHandlerAddCar extends AsyncHttpResponseHandler {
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
				// A null result from dealData is treated as an empty reply and gets the data-empty
				// toast.
				JSONObject jobj = tools.dealData(content); //数据处理方法
				if (jobj == null) {
					tools.ShowToastCommon(CommodityDetailActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// rtnType is not checked here, so whatever rtnMsg the server sends is shown,
					// and the badge is refreshed in every non-null case.
					tools.ShowToastCommon(CommodityDetailActivity.this, jobj.optString("rtnMsg"), 0);
					getInfoData();//获取购物车的数量
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(CommodityDetailActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	/**
	 * 获取购物车中商品的总数量和总金额属性 网络请求 处理 方法  
	 *
	 */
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
				JSONObject jobj = tools.dealData(content); //数据处理方法
				if (jobj == null) {
					tools.ShowToastCommon(CommodityDetailActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// Only a "Y" reply updates the badge. The result field goes through
					// tools.SubString before it is parsed as a JSON object, and the badge becomes
					// visible only at that point.
					if("Y".equals(jobj.optString("rtnType"))) {
						JSONObject jobj2=new JSONObject(tools.SubString(jobj.optString("result")));
						textViewGoodsCarCount.setVisibility(View.VISIBLE);
						textViewGoodsCarCount.setText(jobj2.optString("totalquantity"));//获取购物车中商品的总数量
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			// Unlike the other handlers, a failed cart-total request shows no toast, so the badge
			// just keeps its last value.
			super.onFailure(error, content);
		}
	}
	/**
	 * 收藏商品
	 *
	 */
	class landHandlerCollect extends AsyncHttpResponseHandler {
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
				JSONObject jobj = tools.dealData(content); //数据处理方法
				if (jobj == null) {
					tools.ShowToastCommon(CommodityDetailActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// A "N" reply only shows the server's message and leaves judgeCollect and the
					// icon unchanged.
					if("N".equals(jobj.optString("rtnType"))) {
						tools.ShowToastCommon(CommodityDetailActivity.this, jobj.optString("rtnMsg"), 2);
					}
					if("Y".equals(jobj.optString("rtnType"))) {
							// Within a "Y" reply, the state changes only when rtnMsg exactly
							// matches one of these two fixed texts. Any other message is toasted,
							// but the state is left as it was.
							if("收藏成功".equals(jobj.optString("rtnMsg"))) {
								imageViewCollect.setImageResource(R.drawable.collection24);
								judgeCollect=true;
							}
							if("取消收藏成功".equals(jobj.optString("rtnMsg"))) {
								judgeCollect=false;
								imageViewCollect.setImageResource(R.drawable.no_collection24);
							}
							tools.ShowToastCommon(CommodityDetailActivity.this, jobj.optString("rtnMsg"), 0);
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(CommodityDetailActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	class landHandlerJudgeCollect extends AsyncHttpResponseHandler {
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
				// This handler sets the initial favourite state and uses the collection1
				// drawables. landHandlerCollect uses the collection24 drawables instead.
				JSONObject jobj = tools.dealData(content); //数据处理方法
				if (jobj == null) {
					tools.ShowToastCommon(CommodityDetailActivity.this, getResources().getString(R.string.data_null_text), 2);
				} else {
					// If rtnType is neither "N" nor "Y", nothing changes, and judgeCollect keeps
					// its default of false.
					if("N".equals(jobj.optString("rtnType"))) {
						imageViewCollect.setImageResource(R.drawable.no_collection1);
							judgeCollect=false;
					}
					if("Y".equals(jobj.optString("rtnType"))) {
						imageViewCollect.setImageResource(R.drawable.collection1);
							judgeCollect=true;
					}		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(CommodityDetailActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
}
