/*
 * Searches goods by the name typed into an edit field, showing results in the inherited list with
 * paging, and can fill a grid of recommended goods from a separate request. onCreate checks the
 * inherited info network state and either builds the screen or waits on a connectivity receiver,
 * as the list screen does. A search hides the recommendation area, clears old results, resets the
 * category and page, reattaches the scroll listener and calls getGoodsJson. The bottom handler
 * keeps paging until a short page arrives, then detaches itself. Back presses are routed by the
 * application's store-school flag to the goods list or the main screen.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.RecommendGoodsAdapter;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SysApplication;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSearchActivity extends GoodsBasicActivity {
    /**
     * Static reference to this screen, set in onCreate next to the inherited instance field.
     */
    public static GoodsSearchActivity goodsSearchActivity = null;
    private RecommendGoodsAdapter rAdapter;
    private RelativeLayout top_layout_left = null;
    private EditText btn_tv_text = null;
    private ImageView search_image = null;
    private LinearLayout goods_tui_list = null;
    private GridView gv_goods_cate = null;
    /**
     * Replaced with a new list on each successful recommendation response.
     */
    private ArrayList<HashMap<String, Object>> listGoodsData = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, Object> infos = new HashMap<String, Object>();
    /**
     * Kept in a field so a new search can reattach it after onBottom has removed it.
     */
    private LazyScrollView.OnScrollListener scrollListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        goodsSearchActivity = this;
        setContentView(R.layout.goods_search);
        SysApplication.getInstance().addActivity(this);
        get_head_flag = 2;
        // A null info or one that is not available sends control to the offline branch.
        if (info != null && info.isAvailable()) {
            initView();
        } else {
            Tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 2);
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    network = isNetworkAvailable(context);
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
        super.initView();
        top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
        top_layout_left.setOnClickListener(this);
        btn_tv_text = (EditText) findViewById(R.id.btn_tv_text);
        search_image = (ImageView) findViewById(R.id.search_image);
        search_image.setOnClickListener(this);
        goods_no_data = (RelativeLayout) findViewById(R.id.goods_no_data);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        goods_tui_list = (LinearLayout) findViewById(R.id.goods_tui_list);
        gv_goods_cate = (GridView) findViewById(R.id.gv_goods_cate);
        ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
        more_goods = (TextView) findViewById(R.id.more_goods);
        scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
        scroll_view.getView();
        // The assignment inside the call stores the listener so it can be restored later.
        scroll_view.setOnScrollListener(scrollListener = new LazyScrollView.OnScrollListener() {

            @Override
            public void onTop() {
            }

            @Override
            public void onScroll() {
            }

            @Override
            public void onBottom() {
                // When a page is shorter than pageSize, the scroll listener is removed until the
                // next search sets it again.
                if (recieve_num >= pageSize) {
                    pageStart += 1;
                    getGoodsJson();
                } else {
                    scroll_view.setOnScrollListener(null);
                    // The footer is shown only while search results are visible, not over the
                    // recommendation grid.
                    if (lv_goods.getVisibility() == View.VISIBLE) {
                        ll_load_more.setVisibility(View.VISIBLE);
                    }
                    more_goods.setText(getResources().getString(
                            R.string.list_data_null));
                }
            }
        });
        // init sets goods_type to 2 and closes the inherited dialog if it is open; dialog must
        // already be non-null here.
        init();
    }

    private void init() {
        goods_type = 2;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The fast-double-click guard covers every click, including the back area.
        if (!tools.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.top_layout_left:
                    setBack();
                    break;
                case R.id.search_image:
                    goods_name = btn_tv_text.getText().toString();
                    // An empty field does nothing, but text made only of spaces is not equal to ""
                    // and still starts a search.
                    if (!"".equals(goods_name)) {
                        goods_tui_list.setVisibility(View.GONE);
                        lv_goods.setVisibility(View.VISIBLE);
                        // The old results and the category filter are cleared so the search starts
                        // over from the first page and covers all categories.
                        listData.clear();
                        // The old results and category filter are cleared so the search starts
                        // over from the first page.
                        cateId = "";
                        pageStart = 1;
                        // Restores the listener that an earlier short page removed.
                        scroll_view.setOnScrollListener(scrollListener);
                        getGoodsJson();
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Puts typeIds into a JSON object, passes its text through tools.unicodeStr into the key query
     * parameter, and posts the request to storelandHandler.
     */
    private void getStoresCateJson() {
        String url = "";
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            params.put("typeIds", "1,2,3,4");
            url = "http://api.shop.example:8088/jlwApi/tdd_goods/getGoodsRecommend.html?key=" + tools.unicodeStr(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post(url, new storelandHandler());
        System.gc();
    }

    /**
     * Shows the inherited dialog when a request starts and dismisses it when it finishes, whether
     * it succeeded or failed.
     */
    class storelandHandler extends AsyncHttpResponseHandler {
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
                // A null result from dealData shows the data-null toast. Otherwise the grid is
                // filled only when rtnType is "Y"; any other value leaves it untouched.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    Tools.ShowToastCommon(GoodsSearchActivity.this, getResources().getString(R.string.data_null_text), 2);
                } else {
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        // The result field is a JSON array given as text and parsed again here;
                        // each element becomes one map.
                        JSONArray ja = new JSONArray(jobj.optString("result"));
                        // A new list per response, so the grid shows only the latest
                        // recommendations.
                        listGoodsData = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            infos = new HashMap<String, Object>();
                            infos.put("goods_name", jo.optString("goodsName"));
                            infos.put("stores_name", jo.optString("storeName"));
                            infos.put("goods_price", jo.optString("price"));
                            // optString gives "" for a missing key, so goods without an image get
                            // an empty image_url. Otherwise the inherited image_url prefix is
                            // added, for example prefix plus "a.jpg".
                            if (!jo.optString("defaultImage").isEmpty()) {
                                infos.put("image_url", image_url + jo.optString("defaultImage"));
                            } else {
                                infos.put("image_url", "");
                            }
                            infos.put("goodsId", jo.optString("goodsId"));
                            infos.put("storeId", jo.optString("storeId"));
                            listGoodsData.add(infos);
                        }

                        // A new adapter is built over the new list and set on the grid each time.
                        rAdapter = new RecommendGoodsAdapter(GoodsSearchActivity.this, listGoodsData);
                        gv_goods_cate.setAdapter(rAdapter);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Any request failure shows the timeout toast; the dialog is still dismissed in
            // onFinish.
            Tools.ShowToastCommon(GoodsSearchActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press calls goBack, not repeats; the event still goes on to the base
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // Flag 0, which GoodsListActivity sets, flag 7 and any unknown value all open
        // GoodsListActivity. Only 6 resets the menu index to 0 and opens MainActivity.
        if (mApplication.getStore_school_flag() == 0) {
            tools.JumpToNextActivity(GoodsSearchActivity.this, GoodsListActivity.class);
        } else if (mApplication.getStore_school_flag() == 6) {
            mApplication.setMenu_index(0);
            tools.JumpToNextActivity(GoodsSearchActivity.this, MainActivity.class);
        } else if (mApplication.getStore_school_flag() == 7) {
            tools.JumpToNextActivity(this, GoodsListActivity.class);
        } else {
            tools.JumpToNextActivity(GoodsSearchActivity.this, GoodsListActivity.class);
        }
        // The right-slide transition applies to whichever screen was opened above.
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

}
