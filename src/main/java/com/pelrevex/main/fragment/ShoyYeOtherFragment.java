/*
 * Shows one category's goods, sorted by shop price from high to low, in a list that loads one page
 * at a time from a remote endpoint. The category id comes from the fragment arguments, and
 * initView wires up the list and scroll listener before starting the first load. getGoodsJson
 * sends a request and sets loading; GoodsLandHandler parses the reply into getGoods, which
 * replaces or extends listData and refreshes the adapter, and then clears loading. Scrolling to
 * the top or resuming the fragment reloads page 1, and scrolling to the bottom asks for the next
 * page.
 */
package com.pelrevex.main.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.adapter.GoodsAdapter;
import com.pelrevex.main.adapter.ShouYeOtherAdapter;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoyYeOtherFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private View ret;
	public Dialog dialog;
	private TextView dlgMsg;

	public UrlApplication urlApplication = new UrlApplication();
	
	public int pageSize = 20;
	/**
	 * One-based page number. Page 1 replaces the list contents, and any higher page is appended to
	 * them.
	 */
	public int pageStart = 1;
	/**
	 * Number of rows in the latest response. A full page (for example 20 of 20) means another page
	 * may exist; a short page (for example 13) means the end was reached.
	 */
	public int recieve_num = 0;
	
	private ListView lv_goods = null;
	private ImageView iv_goToTop = null;
	private LinearLayout ll_load_more = null;
	private TextView more_goods = null;
	private LazyScrollView scroll_view = null;
	private AsyncHttpClient client = new AsyncHttpClient();
	private String orderByStr="";
	private String isBest = "";
	private String isNew = "";
	private String isHot = "";
	private String cateId="";
	private String cateId1;
	private ArrayList<GoodsEntity> listData = new ArrayList<GoodsEntity>();
	private GoodsAdapter goodsAdapter = null;

	private ShouYeOtherAdapter shouYeOtherAdapter;
	/**
	 * Set just before each request and cleared in the handler's onFinish. The top, bottom and
	 * resume triggers skip their request while it is true, so requests don't overlap.
	 */
	private boolean loading = false;
	
	private Tools tools = new Tools();
	
	public ShoyYeOtherFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ret = inflater.inflate(R.layout.fragment_shoy_ye_other, container, false);
		Bundle bundle = getArguments();
		bundle.getString("cateName");
		// The arguments must carry cateId, because getArguments() returns null when none were set.
		// getGoodsJson copies this value into cateId for each request.
		cateId1=bundle.getString("cateId");
		initView();
		return ret;
	}
	
	public void initView(){
		lv_goods = (ListView) ret.findViewById(R.id.lv_goods_shouyeother);
		lv_goods.setOnItemClickListener(this);
		iv_goToTop = (ImageView) ret.findViewById(R.id.iv_goToTop_shouyeother);
		iv_goToTop.setOnClickListener(this);
		ll_load_more = (LinearLayout) ret.findViewById(R.id.ll_load_more_shouyeother);
		more_goods = (TextView) ret.findViewById(R.id.more_goods_shouyeother);
		
		/**
		 *滚动动态加载
		 */
		scroll_view= (LazyScrollView) ret.findViewById(R.id.scroll_view_shouyeother);
		scroll_view.getView();
		//如果在刷新页面前List不为null，就清除list
		if(listData!=null&&listData.size()>0){
			listData.clear();
		}
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			
			@Override
			public void onTop() {
				// Pulling to the top reloads from the first page, whose rows replace listData.
				if(!loading){
					pageStart = 1;
					getGoodsJson();
				}
			}
			
			@Override
			public void onScroll() {
			}
			
			@Override
			public void onBottom() {
				// Only a full last page leads to a request for the next one. Otherwise the footer
				// appears with the no-more-data text.
				if(recieve_num >= pageSize){
					if(!loading){
						pageStart++;
						getGoodsJson();
					}
				}else{
					ll_load_more.setVisibility(View.VISIBLE);
					more_goods.setText(getResources().getString(R.string.list_data_null));
				}
			}
		});
		
		getGoodsJson();
	}
	
	public void getGoodsJson(){
		// The parameters are serialised as JSON, passed through Tools.unicodeStr and sent as the
		// key query parameter of a POST. isNew, isBest and isHot are added only when they are
		// non-empty.
		JSONObject params = new JSONObject();
		orderByStr = "order by shop_price Desc";
		cateId=cateId1;
		try {
			params.put("orderbyStr", orderByStr);
			params.put("catId", cateId);
			params.put("pageSize", pageSize);
			params.put("pageStart", pageStart);
			if( !(isNew==null ||  "".equals(isNew))){
				params.put("isNew", isNew);
			}
			
			if( !(isBest==null ||  "".equals(isBest))){
				params.put("isBest", isBest);
			}
			
			if( !(isHot==null ||  "".equals(isHot))){
				params.put("isHot", isHot);
			}
			
			String url = "http://www.api.example:8088/jlwApi/tdd_goods/getGcategoryGoodsInfo.html?key=" + Tools.unicodeStr(params.toString());
			// Set before posting so that onFinish can reset it once the request ends.
			loading = true;
			client.post(url, new GoodsLandHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	public void getGoods(JSONObject jobj) throws JSONException{
		// The result field holds the array as a string. If it is missing, optString gives an empty
		// string, new JSONArray throws JSONException, and onSuccess catches it.
		JSONArray ja = new JSONArray(jobj.optString("result"));
		recieve_num = ja.length();
		if(pageStart==1){
			listData.clear();
		}
		for(int i = 0; i < recieve_num; i++){
			JSONObject dataObject = (JSONObject) ja.get(i);
			GoodsEntity goods = new GoodsEntity();
			goods.setGoodsId(dataObject.optString("goodsId"));
			goods.setGoodsName(dataObject.optString("goodsName"));
			goods.setShopPrice(dataObject.optDouble("shopPrice"));
			goods.setGoodsImg(dataObject.optString("goodsImg"));
			// A missing goodsNumber is read as 0.
			goods.setGoodsNumber(dataObject.optInt("goodsNumber"));
		    listData.add(goods);
		}
		// Page 1 always gets a new adapter, even when it is empty, so an empty first page clears
		// the view. Later pages notify the adapter created for page 1, which wraps this same
		// listData.
		if(!listData.isEmpty() || pageStart==1){
			if(pageStart==1){
				shouYeOtherAdapter = new ShouYeOtherAdapter(getActivity(),listData);
			    lv_goods.setAdapter(shouYeOtherAdapter);			
			}else{
				shouYeOtherAdapter.notifyDataSetChanged();
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes listData directly, because the adapter shows that same list in the
		// same order.
		if(listData != null && listData.size() > 0){
			jumpToDetail(listData.get(position));
		}
		
	}
	
	
	
	private void jumpToDetail(GoodsEntity goods) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommodityDetailActivity.class);
		intent.putExtra("goodsId",goods.getGoodsId());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Receives the response callbacks for each request. onFinish resets loading whether the
	 * request succeeded or failed.
	 */
	private class GoodsLandHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loading = false;
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// A null result from dealData leads to a generic toast. Otherwise rtnType "Y"
				// marks success, and any other value shows the server's rtnMsg.
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					Tools.ShowToastCommon(getActivity(), getResources().getString(R.string.data_null_text), 2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						getGoods(jobj);
					} else {
						Tools.ShowToastCommon(getActivity(),jobj.optString("rtnMsg"), 2);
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

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * An existing dialog is reused, with only its text changed, when a non-empty message is given.
	 * A newly built dialog gets the loading layout and the cancel setting, but its text is not set
	 * here.
	 */
	public Dialog createDialog(String msg, boolean cancel) {
		if (dialog != null && msg != null && !msg.isEmpty()) {
			dlgMsg.setText(msg);
		} else {
			// without a message a fresh dialog is built, even if one already exists
			dialog = new Dialog(getActivity(), R.style.mydialog);
			View layout = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
			dlgMsg = (TextView) layout.findViewById(R.id.dlg_msg_text);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(cancel);
		}
		return dialog;
	}
	
	@Override
	public void onPause() {
		// Resetting the page here means the reload in onResume fetches page 1 and replaces the
		// list instead of appending to it.
		pageStart = 1;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// after a pause the counter is back at 1, so the list is loaded again from the first page
		if(!loading){
			getGoodsJson();
		}
	}

}
