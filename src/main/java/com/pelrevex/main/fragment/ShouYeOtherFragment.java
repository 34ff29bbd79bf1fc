/*
 * Lists the goods of one category, given as cateId, in an XListView with pull-to-refresh and
 * load-more, and opens the detail screen for a tapped item. If the network is down when the view
 * is created, a connectivity broadcast receiver waits and builds the list once a connection
 * appears; onDestroyView unregisters it. getGoodsJson posts the category, sort clause and page.
 * GoodsLandHandler passes a successful reply to getGoods, which appends GoodsEntity rows to
 * listData and stops whichever spinner xlistViewState names.
 */
package com.pelrevex.main.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.adapter.ShouYeOtherAdapter;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;
import com.pelrevex.main.utils.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouYeOtherFragment extends Fragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener{

    /**
     * Defaults to an empty string when the argument is absent, but getArguments() itself must not
     * be null.
     */
    private String cateId;//栏目id
    private View ret;
    private XListView xListViewShow;
    private Tools tools = new Tools();//初始化
    public UrlApplication urlApplication;
    private ArrayList<GoodsEntity> listData;
    private AsyncHttpClient client;
    private ShouYeOtherAdapter shouYeOtherAdapter;
    public int pageSize = 20;//数据页容量
    /**
     * Counts from 1. onRefresh resets it, and onLoadMore increments it before sending.
     */
    public int pageStart = 1;//当前页数
    /**
     * The initial 0 matches neither branch that checks for 1, so the first load's reply calls
     * stopLoadMore.
     */
    private int  xlistViewState = 0;//0:no refresh;1:down refresh;2:up refresh
    /**
     * Written only by the connectivity receiver.
     */
    public boolean network = false;//网络不可用标志
    public BroadcastReceiver connectionReceiver;//广播接收者

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        ret = inflater.inflate(R.layout.fragment_shou_ye_other,container,false);
        cateId = getArguments().getString("cateId","");
        if (NetWorkUtils.isAvailable(getActivity().getApplicationContext())) {
            initView();
        } else {
            Tools.ShowToastCommon(getActivity(), getResources()
                    .getString(R.string.network_connection_not_available), 2);
            // Every connectivity broadcast that finds a usable network calls initView again. That
            // rebuilds the client, list and adapter and sends a new request for the current
            // pageStart.
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    network = NetWorkUtils.isAvailable(context);
                    if (network) {
                        initView();
                    }
                }
            };
            getActivity().registerReceiver(connectionReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver exists only on the offline path. Clearing the field keeps a later call from
        // unregistering it twice, which would throw.
        if (connectionReceiver != null) {
            getActivity().unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    // 初始化界面
    private void initView() {
        xListViewShow = (XListView)ret.findViewById(R.id.lv_shouye_other_show);
        initData();
    }

    // 初始化数据
    private void initData() {
        // Each call replaces listData and the adapter, so earlier rows are dropped and setData
        // attaches the new adapter.
        urlApplication = new UrlApplication();
        client = new AsyncHttpClient();
        listData=new ArrayList<GoodsEntity>();
        shouYeOtherAdapter = new ShouYeOtherAdapter(getActivity(), listData);
        setData();
    }

    // 组装数据
    private void setData() {
        xListViewShow.setAdapter(shouYeOtherAdapter);
        xListViewShow.setPullLoadEnable(true);// 上拉加载
        xListViewShow.setXListViewListener(this);

        // 获取商品数据
        getGoodsJson();
        setListener();// 接口回调
    }

    private void setListener() {
        xListViewShow.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Positions are one ahead of listData and position 0 is ignored; for example, tapping
        // position 3 opens listData.get(2).
        if (position >= 1) {
            GoodsEntity goodsEntity = listData.get(position - 1);
            jumpToDetail(goodsEntity);
        }
    }

    // 跳转到商品详情
    private void jumpToDetail(GoodsEntity goods) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommodityDetailActivity.class);
        intent.putExtra("goodsId", goods.getGoodsId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onRefresh() {// 下拉刷新
        // Rows are cleared before the request, so the list stays empty until the reply arrives.
        listData.clear();
        shouYeOtherAdapter.notifyDataSetChanged();
        pageStart = 1;
        xlistViewState = 1;
        getGoodsJson();
    }

    @Override
    public void onLoadMore() {// 上拉加载
        pageStart += 1;
        xlistViewState = 2;
        getGoodsJson();
    }
    public void getGoodsJson() {
        JSONObject params = new JSONObject();
        // Asks for the category's goods sorted by shop_price, highest first.
        String orderByStr = "order by shop_price Desc";
        try {
            params.put("orderbyStr", orderByStr);
            params.put("catId", cateId);
            params.put("pageSize", pageSize);
            params.put("pageStart", pageStart);
            // The JSON parameters pass through unicodeStr into the key query value, and
            // GoodsLandHandler handles the reply.
            String url = "http://www.shop-backend.example:8088/jlwApi/tdd_goods/getGcategoryGoodsInfo.html?key="
                    + tools.unicodeStr(params.toString());
            client.post(url, new GoodsLandHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 组装数据
    public void getGoods(JSONObject jobj) throws JSONException {
        // 商品数据
        {
            // getGoods always appends; only onRefresh clears the list, so page replies accumulate
            // in order.
            JSONArray ja = new JSONArray(jobj.optString("result"));
            if (null != ja) {
                for (int i = 0; i < ja.length(); i++) {// 循环商品
                    JSONObject dataObject = (JSONObject) ja
                            .get(i);
                    GoodsEntity goods = new GoodsEntity();
                    goods.setGoodsId(dataObject.optString("goodsId"));
                    goods.setGoodsName(dataObject.optString("goodsName"));
                    goods.setShopPrice(dataObject.optDouble("shopPrice"));
                    goods.setGoodsImg(dataObject.optString("goodsImg"));
                    // A missing goodsNumber gives an empty string, and parseInt then throws
                    // NumberFormatException, which the JSONException catch in onSuccess does not
                    // handle.
                    goods.setGoodsNumber(Integer.parseInt(dataObject.optString("goodsNumber")));
                    listData.add(goods);
                }
                // Spinners are stopped here only when listData holds rows after the append.
                if (!listData.isEmpty()) {
                    shouYeOtherAdapter.notifyDataSetChanged();
                        if (xlistViewState == 1) {// 下拉刷新
                            xListViewShow.stopRefresh();
                        } else {// 上拉加载
                            xListViewShow.stopLoadMore();
                        }
                }
            }
        }
    }

    // 获取商品json数据
    private class GoodsLandHandler extends AsyncHttpResponseHandler {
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
                    tools.ShowToastCommon(getActivity(),
                            getResources().getString(R.string.data_null_text), 2);
                } else {
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        getGoods(jobj);
                    } else {
                        // Any non-Y reply ends the active spinner. An rtnMsg of "没有商品" is treated
                        // as the end of the list and shown as toast type 1 instead of the server
                        // text.
                        if (xlistViewState == 1) {// 下拉刷新
                            xListViewShow.stopRefresh();
                        } else {// 上拉加载
                            xListViewShow.stopLoadMore();
                        }
                        if (jobj.optString("rtnMsg").equals("没有商品")) {
                            tools.ShowToastCommon(getActivity(),"已加载到底部", 1);
                        } else {
                            tools.ShowToastCommon(getActivity(), jobj.optString("rtnMsg"),
                                    2);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // On network failure the active spinner is stopped and a network-unavailable toast is
            // shown; pageStart is not rolled back after a failed load-more.
            if (xlistViewState == 1) {// 下拉刷新
                xListViewShow.stopRefresh();
            } else {// 上拉加载
                xListViewShow.stopLoadMore();
            }
            Tools.ShowToastCommon(getActivity(), getResources()
                    .getString(R.string.network_connection_not_available), 2);
        }
    }
}
