/*
 * Shows a pull-to-refresh, load-more list of goods for the label in the intent extra "name", ten
 * per page ordered by shop price descending. If the network is down at creation, it shows a toast
 * and registers a connectivity receiver that builds the screen once the network returns; onDestroy
 * unregisters that receiver. initView wires the views, initData pairs listData with the adapter
 * and requests page one, and each response appends GoodsTop items and posts to handler to end the
 * refresh or load-more indicator. pagerCount is the shared page cursor: onRefresh resets it,
 * onLoadMore advances it and a failed later page rolls it back.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.GoodsClassifyAdapter;
import com.pelrevex.main.homepagerclass.GoodsTop;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCLassifyActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView imageViewBack;
    private XListView listViewShow;
    private GoodsClassifyAdapter adapter;
    /**
     * Backs the adapter and is read by the item click listener; list positions run one ahead of
     * its indices, so position N maps to listData.get(N-1).
     */
    private List<GoodsTop> listData;
    private Tools tools = new Tools();
    public BroadcastReceiver connectionReceiver;
    public boolean network = false;
    /**
     * Defaults to an empty string so the equals test in getJingPinListData works when the extra is
     * absent.
     */
    private String name="";
    private TextView textViewName;
    /**
     * One-based page number sent as pageStart; a response for page one ends with stopRefresh, any
     * later page with stopLoadMore.
     */
    private int pagerCount = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_classify);

        Intent intent = getIntent();
        if(intent != null){
            if(intent.getStringExtra("name") != null){
                name = intent.getStringExtra("name");
            }
        }
        // Views are set up only when the network is available; otherwise setup waits for the
        // receiver below.
        if (NetWorkUtils.isAvailable(getApplicationContext())) {
             initView();
        }else {
            tools.ShowToastCommon(GoodsCLassifyActivity.this,getResources().getString(R.string.network_connection_not_available), 2);
            // Each connectivity broadcast that finds the network available calls initView, which
            // sets the listeners, creates a new listData and adapter and requests a page again
            // with the current pagerCount.
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    network = NetWorkUtils.isAvailable(context);
                    if(network){
                        initView();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered only in this branch, which is why onDestroy checks connectionReceiver for
            // null before unregistering.
            registerReceiver(connectionReceiver,intentFilter);
        }




    }
    /**
     * Views must be found before initData, because initData attaches the adapter to listViewShow
     * and starts the request whose callbacks use it.
     */
    private void initView(){
        imageViewBack = (ImageView) findViewById(R.id.iv_goods_classify_back);
        listViewShow = (XListView) findViewById(R.id.lv__goods_classify_show);
        textViewName= (TextView) findViewById(R.id.tv_goods_classify_name);
        textViewName.setText(name);
        imageViewBack.setOnClickListener(this);
        listViewShow.setPullLoadEnable(true);
        listViewShow.setXListViewListener(this);
        initData();
        setData();
        setListener();
    }

    private void setData() {

    }

    private void setListener() {
        listViewShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the others are shifted by one; for example, a tap at
                // position 3 opens listData.get(2).
                if(position >= 1){

                    GoodsTop goodsTop = listData.get(position-1);
                    String goodsId = goodsTop.getGoodsId();
                    Intent intent = new Intent(GoodsCLassifyActivity.this,CommodityDetailActivity.class);
                    intent.putExtra("goodsId",goodsId);
                    startActivity(intent);
                    // This activity closes after handing the goodsId to CommodityDetailActivity,
                    // so it is no longer on the back stack.
                    finish();
                }

            }
        });
    }

    /**
     * The list and adapter exist before the first request, so onSuccess appends to the list the
     * adapter already shows.
     */
    private void initData() {
        listData = new ArrayList<>();
        adapter = new GoodsClassifyAdapter(listData,GoodsCLassifyActivity.this);
        listViewShow.setAdapter(adapter);
        getJingPinListData();
    }
    /**
     * Builds the query for the current page. A name of exactly "精品" asks for isBest items; any
     * other name, empty included, asks for isHot.
     */
    public void getJingPinListData(){
        Map<String, Object> map = new HashMap<String, Object>();
        // pageStart carries pagerCount directly: on the third page the server gets pageStart 3 and
        // pageSize 10.
        map.put("pageStart",pagerCount);
        map.put("pageSize", 10);
        map.put("orderbyStr","order by shop_price DESC");
        if(name.equals("精品")){
            map.put("isBest", 1);
        }else{
            map.put("isHot", 1);
        }

        // The response is a JSON object whose "value" string is cut by its first and last
        // characters, and the rest is parsed as an object holding rtnType and a "result" array.
        getJingPinData(map, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    String value = jo.optString("value");
                    // A value shorter than two characters makes substring throw
                    // StringIndexOutOfBoundsException, which the catch below absorbs along with
                    // JSON errors.
                    String substring = value.substring(1, value.length() - 1);
                    JSONObject jo1 = new JSONObject(substring);
                    String rtnType = jo1.optString("rtnType");
                    // rtnType "N" ends paging: a toast is shown, load-more stops, nothing is added
                    // and pagerCount keeps its advanced value.
                    if(rtnType.equals("N")){
                        Tools.ShowToastCommon(GoodsCLassifyActivity.this,"已加载到底部", 2);
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    String result = jo1.optString("result");
                    JSONArray ja = new JSONArray(result);
                    // Each array element becomes one GoodsTop appended after the existing rows, so
                    // later pages extend the list rather than replace it.
                    for(int i = 0;i<ja.length();i++){
                        JSONObject jsonObject = ja.optJSONObject(i);
                        String catName = jsonObject.optString("catName");
                        String goodsId = jsonObject.optString("goodsId");
                        String goodsImg = jsonObject.optString("goodsImg");
                        String goodsName = jsonObject.optString("goodsName");
                        String shopPrice = jsonObject.optString("shopPrice");
                        GoodsTop goodsTop = new GoodsTop();
                        goodsTop.setCatName(catName+"");
                        goodsTop.setGoodsName(goodsName+"");
                        goodsTop.setShopPrice(shopPrice+"");
                        goodsTop.setGoodsImage(goodsImg);
                        goodsTop.setGoodsId(goodsId);
                        listData.add(goodsTop);
                    }
                    adapter.notifyDataSetChanged();
                    // The message follows the page: with pagerCount 1 the refresh indicator is
                    // stopped, otherwise the load-more indicator.
                    if(pagerCount == 1){
                        handler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.d("tags", "精品onFailure: "+content);
                if(pagerCount == 1){
                    handler.sendEmptyMessage(0);
                }else{
                    // A failed later page rolls the cursor back so the next load-more asks for the
                    // same page: page 3 fails, the cursor drops to 2, and onLoadMore raises it to
                    // 3 again.
                    pagerCount--;
                    handler.sendEmptyMessage(1);
                }
                super.onFailure(error, content);
            }
        });

    }
    /**
     * Serializes param to JSON, passes it through Tools.unicodeStr into the key query parameter
     * and posts it; the handler parameter shadows the Handler field of the same name.
     */
    public void getJingPinData(Map<String,Object> param, AsyncHttpResponseHandler handler){
        Tools tools = new Tools();
        AsyncHttpClient client = new AsyncHttpClient();
        String url= "http://api.shop-service.example:8088/jlwApi/tdd_goods/getGcategoryGoodsInfo.html?key="+Tools.unicodeStr(getJsonParam(param));
        Log.d("tags", "getJingPinData: "+url);
        client.post(url, handler);
    }

    /**
     * Copies each map entry into a JSONObject in the map's iteration order, which for a HashMap is
     * not insertion order; if put throws, the exception is printed and null is returned.
     */
    private static String getJsonParam(Map<String, Object> param){
        JSONObject jsonObject = new JSONObject();
        String s = null;
        try {
            Set<String> strings = param.keySet();
            Iterator iterator = strings.iterator();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                jsonObject.put(key, param.get(key));
            }
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }
    /**
     * Bound to the looper of the thread that creates the activity, so the XListView calls run
     * there: what 0 stops the refresh indicator, what 1 stops load-more, and other values do
     * nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    listViewShow.stopRefresh();
                    break;
                case 1:
                    listViewShow.stopLoadMore();
                    break;
            }

        }
    };
    @Override
    public void onClick(View v) {
        if(v != null){
            switch (v.getId()){
                case R.id.iv_goods_classify_back:
                    finish();
                    break;
            }

        }
    }
    @Override
    public void onRefresh() {
        // Clearing and notifying first empties the screen before page one is fetched; resetting
        // pagerCount to 1 also makes the response stop the refresh indicator.
        listData.clear();
        adapter.notifyDataSetChanged();
        pagerCount = 1;
        getJingPinListData();
    }

    @Override
    public void onLoadMore() {
        // Advances the cursor before fetching; onFailure undoes this increment if the page fails.
        pagerCount++;
        getJingPinListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // connectionReceiver is non-null only when the activity started offline and registered it.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }
}
