/*
 * Shows a paged list of goods for the category id passed in the launching Intent's "cateId" extra,
 * sorted by shop price descending, and opens the detail screen for a tapped item. initView wires
 * the views and requests page one. The LazyScrollView listener reloads from page one on reaching
 * the top, and asks for the next page on reaching the bottom only while the last page came back
 * full. getGoodsJson posts the query; GoodsLandHandler shows a progress dialog around the request
 * and hands a successful "Y" reply to getGoods, which appends the parsed items to listData.
 */
package com.pelrevex.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.GoodsAdapter;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.goods.GoodsDetailNewActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 首页精选列表页面
 */
public class HomeGoodsActivity extends BasicActivity implements AdapterView.OnItemClickListener {
	private ListView lv_goods = null;
	private ImageView iv_goToTop = null;
	private LinearLayout ll_load_more = null;
	private TextView more_goods = null;
	private LazyScrollView scroll_view = null;
	/**
	 * One client serves every page request this screen makes.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	
	private String orderByStr = "";// 排序条件
	/**
	 * An empty or null flag is left out of the request; see the checks in getGoodsJson.
	 */
	private String    isBest  = "";// 精品
	private String    isNew   = "";// 新品
	private String    isHot   = "";// 热卖
	private String    cateId  = "";// 商品分类id     
	
	/**
	 * Accumulates goods across pages. It is the same list object handed to GoodsAdapter, so
	 * appending to it and then calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<GoodsEntity> listData = new ArrayList<GoodsEntity>();
	private GoodsAdapter goodsAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_goods);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		lv_goods.setOnItemClickListener(this);
		iv_goToTop = (ImageView) findViewById(R.id.iv_goToTop);
		iv_goToTop.setOnClickListener(this);
		ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
		more_goods = (TextView) findViewById(R.id.more_goods);
		scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		scroll_view.getView();
		if (listData != null && listData.size() > 0) {
			listData.clear();
		}
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {
				// Reaching the top reloads the list from the first page, starting from an empty list.
				listData.clear();
				if (goodsAdapter != null) {
					goodsAdapter.notifyDataSetChanged();
				}
				pageStart = 1;
				getGoodsJson();
			}

			@Override
			public void onScroll() {}

			@Override
			public void onBottom() {
				// recieve_num holds the size of the last page, and a count below pageSize ends
				// paging. For example, with pageSize 10 and 7 items received, the no-more-data
				// text is shown instead of page pageStart+1 being requested.
				if (recieve_num >= pageSize) {
					pageStart++;
					getGoodsJson();
				} else {
					ll_load_more.setVisibility(View.VISIBLE);
					more_goods.setText(getResources().getString(R.string.list_data_null));
				}
			}
		});
		getGoodsJson();
	}

	
	/**
	 * 跳转到 详情界面
	 * @param goods
	 */
	private void jumpToDetail(GoodsEntity goods) {
		Intent intent = new Intent();
		intent.setClass(HomeGoodsActivity.this,GoodsDetailNewActivity.class);
		intent.putExtra("goodsId", goods.getGoodsId());
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);	
	}
	
	public void getGoodsJson() {
		JSONObject params = new JSONObject();
		orderByStr    = "order by shop_price Desc";// 根据商品价格排序
		// cateId is read from the Intent on every call, so every page uses the same category.
		cateId        = getIntent().getStringExtra("cateId");
		try {
			params.put("orderbyStr", orderByStr);	
			params.put("catId", cateId);	
			params.put("pageSize",pageSize);
			params.put("pageStart", pageStart);
			// Each flag is sent only when it is non-null and non-empty.
			if (isNew!=null&&!"".equals(isNew)) {
				params.put("isNew", isNew);
			}
			if (isBest!=null&&!"".equals(isBest)) {
				params.put("isBest", isBest);
			}
			if (isHot!=null&&!"".equals(isHot)) {
				params.put("isHot", isHot);
			}
			
			// The whole JSON query is passed through tools.unicodeStr and sent as the key
			// parameter in the URL, even though the request is a POST.
			String url = "http://www.shop.example:8088/jlwApi/tdd_goods/getGcategoryGoodsInfo.html?key="
					+ tools.unicodeStr(params.toString());
			client.post(url, new GoodsLandHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取商品
	 * @param jobj
	 * @throws JSONException 
	 */
	public void getGoods(JSONObject jobj) throws JSONException{
		// The result field holds a JSON array string. A missing field yields an empty string,
		// which makes the JSONArray constructor throw a JSONException that onSuccess catches.
		JSONArray ja = new JSONArray(jobj.optString("result"));
		// This count is what onBottom compares against pageSize to decide whether another page
		// exists.
		recieve_num  = ja.length();	
		JSONObject dataObject = null;
		GoodsEntity goods = null;

		for (int i = 0; i < recieve_num; i++) {
			dataObject = (JSONObject) ja.get(i);
			goods      = new GoodsEntity();
			goods.setGoodsId(dataObject.optString("goodsId"));
			goods.setGoodsName(dataObject.optString("goodsName"));
			// optDouble yields NaN when shopPrice is missing or not a number.
			goods.setShopPrice(dataObject.optDouble("shopPrice"));
			goods.setGoodsImg(dataObject.optString("goodsImg"));
			// A missing or non-numeric "goodsNumber" is read as 0.
			goods.setGoodsNumber(dataObject.optInt("goodsNumber"));
			listData.add(goods);
		}
		
		// Page one builds a fresh adapter over listData, and later pages only notify the adapter
		// created for page one. An empty result leaves the list view unchanged.
		if (!listData.isEmpty()) {
			if (pageStart == 1) {
				goodsAdapter = new GoodsAdapter(this, listData);
				lv_goods.setAdapter(goodsAdapter);
			} else {
				goodsAdapter.notifyDataSetChanged();
			}
		}
	}


	private class GoodsLandHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// Showing only when hidden, and dismissing only when shown, makes each call harmless
			// if the dialog is already in that state.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// A null result from tools.dealData is reported as no data with a toast. Otherwise
				// an rtnType of "Y" means success, and any other value shows rtnMsg.
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					Tools.ShowToastCommon(HomeGoodsActivity.this,getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						getGoods(jobj);
					}else{
						Tools.ShowToastCommon(HomeGoodsActivity.this,jobj.optString("rtnMsg"), 2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Failures are only passed to the base handler; no message is shown here.
			super.onFailure(error, content);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (listData != null && listData.size() > 0) {
			// The position indexes listData directly, which matches the rows because the adapter
			// is built on this same list.
			jumpToDetail(listData.get(position));
		}
	}
	
}
