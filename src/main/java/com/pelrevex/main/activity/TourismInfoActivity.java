/*
 * Shows the details of one tourism product, identified by the "goods_id" intent extra. Views are
 * bound and the detail request is sent only once the network is available: either at once in
 * onCreate, or later from a connectivity receiver. The response handler fills the shared infos map
 * and the two spec lists, then sets the stock limit, texts, spec grids and the HTML description.
 * The quantity buttons change a counter that is kept between 1 and the parsed stock, and back
 * navigation picks its target from a flag on the application object.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.TourismInfoAdapter;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourismInfoActivity extends BasicActivity implements View.OnClickListener {

    private RelativeLayout top_layout_left = null;

    /**
     * Holds the string fields of the goods record from the detail response. setTextValue and the
     * spec section read them by key, so they must be filled before either runs.
     */
    private HashMap<String, Object> infos = new HashMap<String, Object>();

    private TextView tv_tourism_name = null;

    private TextView tv_tourism_price = null;

    private RelativeLayout rl_tourism_address = null;

    private TextView tv_tourism_address_text = null;

    /**
     * Padded spec1 labels, one per goodsSpecList entry, shown in address_gridview.
     */
    private ArrayList<String> dataAddressName = new ArrayList<String>();

    private RelativeLayout rl_tourism_time = null;

    private TextView tv_tourism_time_text = null;

    /**
     * Padded spec2 labels without duplicates, shown in time_gridview.
     */
    private ArrayList<String> dataTimeName = new ArrayList<String>();

    private GridView address_gridview;

    private GridView time_gridview;

    private TextView tv_tourism_text = null;

    private TextView tv_person_num = null;

    private ImageView iv_price_reduce = null;

    private TextView tv_tourism_num = null;

    /**
     * Selected quantity, starting at 1; the reduce button never takes it below 1, and the add
     * button only raises it while it is below max_kucun.
     */
    private int tv_tourism_num_int = 1;

    private ImageView iv_price_add = null;

    private ImageView iv_tourism_cart = null;

    private WebView tourism_description = null;

    private TourismInfoAdapter tourismInfoAdapter;

    private String goods_id = "";

    /**
     * Upper bound for the quantity, parsed from the "stock" field; it stays 0 when parsing fails,
     * which blocks every increase.
     */
    private int max_kucun = 0;

    private Button pay_now_button = null;

    /**
     * Copied from the "rob" field; it only chooses which cart icon is shown, since the cart click
     * shows the same toast either way.
     */
    private String rob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourism_info_layout);
        // Without a usable connection the screen stays unbound and a receiver waits for a
        // connectivity change to start loading instead.
        if (info == null || !info.isAvailable()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG).show();
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {// 网络连接变化的时候会执行
                    network = isNetworkAvailable(context);
                    // top_layout_left is still null until findViewById has run, so this check
                    // binds and loads only once, even if the connection changes many times.
                    if (network && top_layout_left == null) {
                        findViewById();
                        init();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        } else {
            findViewById();
            init();
        }
    }

    /** 初始化 */
    private void findViewById() {
        top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
        top_layout_left.setOnClickListener(this);
        tv_tourism_name = (TextView) findViewById(R.id.tv_tourism_name);
        tv_tourism_price = (TextView) findViewById(R.id.tv_tourism_price);
        rl_tourism_address = (RelativeLayout) findViewById(R.id.rl_tourism_address);
        tv_tourism_address_text = (TextView) findViewById(R.id.tv_tourism_address_text);
        address_gridview = (GridView) findViewById(R.id.address_gridview);
        rl_tourism_time = (RelativeLayout) findViewById(R.id.rl_tourism_time);
        tv_tourism_time_text = (TextView) findViewById(R.id.tv_tourism_time_text);
        time_gridview = (GridView) findViewById(R.id.time_gridview);
        tv_tourism_text = (TextView) findViewById(R.id.tv_tourism_text);
        tv_person_num = (TextView) findViewById(R.id.tv_person_num);
        iv_price_reduce = (ImageView) findViewById(R.id.iv_price_reduce);
        iv_price_reduce.setOnClickListener(this);
        tv_tourism_num = (TextView) findViewById(R.id.tv_tourism_num);
        iv_price_add = (ImageView) findViewById(R.id.iv_price_add);
        iv_price_add.setOnClickListener(this);
        iv_tourism_cart = (ImageView) findViewById(R.id.iv_tourism_cart);
        iv_tourism_cart.setOnClickListener(this);
        tourism_description = (WebView) findViewById(R.id.tourism_description);
        pay_now_button = (Button) findViewById(R.id.pay_now_button);
        pay_now_button.setOnClickListener(this);
    }

    /** 初始化控件属性 */
    private void init() {
        // If the extra is missing this is null, and org.json's put with a null value leaves no
        // goodsId key in the request parameters.
        goods_id = getIntent().getStringExtra("goods_id");
        tv_tourism_num.setText("1");
        getlandJson();
    }

    /** 触发监听事件 */
    @Override
    public void onClick(View v) {
        // Clicks for which tools reports a fast double click are dropped entirely, so one tap
        // cannot change the quantity twice.
        if (!tools.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.top_layout_left:
                goBack();
                break;
            case R.id.iv_price_reduce:
                if (tv_tourism_num_int != 1) {
                    tv_tourism_num_int--;
                }
                tv_tourism_num.setText("" + tv_tourism_num_int);
                break;
            case R.id.iv_price_add:
                // With stock 3 the counter goes 1, 2, 3; the next tap leaves it at 3 and shows a
                // toast instead.
                if (max_kucun > tv_tourism_num_int) {
                    tv_tourism_num_int++;
                } else {
                    tools.ShowToastCommon(this, "没有足够的库存", 2);
                }
                tv_tourism_num.setText("" + tv_tourism_num_int);
                break;
            case R.id.iv_tourism_cart:
            	tools.ShowToastCommon(this, "该商品目前不能购买", 2);
                break;
            case R.id.pay_now_button:
            	// A stored "login" value of "1" counts as logged in; every other value, including
            	// none, opens LoginActivity.
            	if("1".equals(SharedPreference.getString(getApplicationContext(), "login"))){
            		tools.ShowToastCommon(TourismInfoActivity.this, "该商品目前不能购买", 2);
            	}else{
            		tools.JumpToNextActivityNot(TourismInfoActivity.this, LoginActivity.class);
            	}

                break;
            default:
                break;
            }
        }
    }

    /** 网络数据连接 */
    private void getlandJson() {
        String url = "";
        AsyncHttpClient client = new AsyncHttpClient();
        // The request parameters are built as JSON, passed through tools.encrypt and sent as the
        // key query parameter of the detail request.
        JSONObject params = new JSONObject();
        try {
            params.put("goodsId", goods_id);
            url = "http://www.shop-api.example:8088/jlwApi/tdd_goods/getGoodsDetails.html?key="+ tools.encrypt(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post(url, new landHandler());
        System.gc();
    }

    /**
     * Shows the shared dialog for the length of the request and turns the detail response into the
     * screen's state and views.
     */
    class landHandler extends AsyncHttpResponseHandler {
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
                // tools.dealData returns null when it has nothing usable, which is reported to the
                // user as empty data.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(TourismInfoActivity.this, getResources().getString(R.string.data_null_text), 2);
                } else if ("Y".equals(jobj.optString("rtnType"))) {
                    JSONObject jo = new JSONObject(jobj.optString("result"));
                    JSONArray jsa = new JSONArray(jo.optString("goodsList"));
                    int t ;
                    // Every goods entry writes the same keys, so when there are several, infos
                    // ends up holding the values of the last one.
                    for (t = 0; t < jsa.length(); t++) {
                        JSONObject jso = (JSONObject) jsa.get(t);
                        infos.put("description", jso.optString("description"));
                        infos.put("endTime", jso.optString("endTime"));
                        infos.put("goodsName", jso.optString("goodsName"));
                        infos.put("price", jso.optString("price"));
                        infos.put("goodsId", jso.optString("goodsId"));
                        infos.put("startTime", jso.optString("startTime"));
                        infos.put("stock", jso.optString("stock"));
                        infos.put("specName1", jso.optString("specName1"));
                        infos.put("specName2", jso.optString("specName2"));
                        infos.put("rob", jso.optString("rob"));
                    }
                    JSONArray jsa2 = new JSONArray(jo.optString("goodsImageList"));
                    // The image array is sized to the response, one URL per goodsImageList entry,
                    // before initPlay runs.
                    imagesUrl = new String[jsa2.length()];
                    for (t = 0; t < jsa2.length(); t++) {
                        JSONObject jso = (JSONObject) jsa2.get(t);
                        imagesUrl[t] = jso.optString("imageUrl");
                    }
                    JSONArray jsa3 = new JSONArray(jo.optString("goodsSpecList"));
                    for (t = 0; t < jsa3.length(); t++) {
                        JSONObject jso = (JSONObject) jsa3.get(t);
                        // Each spec is padded with two spaces on both sides. For entries (A, x)
                        // and (B, x), the address list becomes "  A  ", "  B  " and the time list
                        // only "  x  ", because spec2 labels are checked for duplicates.
                        dataAddressName.add("  " + jso.optString("spec1") + "  ");
                        if (!dataTimeName.contains("  " + jso.optString("spec2") + "  ")) {
                            dataTimeName.add("  " + jso.optString("spec2") + "  ");
                        }
                    }
                    // With no goods entry infos lacks its keys, so returning here keeps the stock
                    // parse and setTextValue from reading keys that were never put.
                    if (jsa.length() == 0) {
                        tools.ShowToastCommon(TourismInfoActivity.this, getResources().getString(R.string.data_null_text), 2);
                        return;
                    }
                    try {
                        // Surrounding spaces are trimmed first; a stock such as "abc" or an empty
                        // string falls through to 0.
                        max_kucun = Integer.parseInt(infos.get("stock").toString().trim());
                    } catch (NumberFormatException e) {
                        max_kucun = 0;
                    }
                    // Runs only after imagesUrl and infos are filled, since both of the following
                    // calls read them.
                    initPlay();
                    setTextValue();
                    // An empty spec name hides its whole section, so no grid adapter is set for
                    // it.
                    if ("".equals(infos.get("specName1"))) {
                        rl_tourism_address.setVisibility(View.GONE);
                    } else {
                        rl_tourism_address.setVisibility(View.VISIBLE);
                        tv_tourism_address_text.setText(infos.get("specName1").toString());
                        // The same adapter field is reused for both grids; when both sections are
                        // shown it ends up referring to the time adapter.
                        tourismInfoAdapter = new TourismInfoAdapter(getApplicationContext(), dataAddressName);
                        address_gridview.setAdapter(tourismInfoAdapter);
                    }
                    if ("".equals(infos.get("specName2"))) {
                        rl_tourism_time.setVisibility(View.GONE);
                    } else {
                        rl_tourism_time.setVisibility(View.VISIBLE);
                        tv_tourism_time_text.setText(infos.get("specName2").toString());
                        tourismInfoAdapter = new TourismInfoAdapter(getApplicationContext(), dataTimeName);
                        time_gridview.setAdapter(tourismInfoAdapter);
                    }

                } else {
                    // Any rtnType other than "Y" counts as an error, and the server's rtnMsg is
                    // shown as the toast text.
                    tools.ShowToastCommon(TourismInfoActivity.this, jobj.optString("rtnMsg"), 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            tools.ShowToastCommon(TourismInfoActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }

    /** 赋值数据 */
    private void setTextValue() {
        // Each key is read with toString, so this method relies on the response handler having
        // stored every field first.
        tv_tourism_name.setText(infos.get("goodsName").toString());
        tv_tourism_price.setText("¥"+infos.get("price").toString());
        // Shown as start and end joined by "  --  ", for example "08:00  --  18:00".
        tv_tourism_text.setText(infos.get("startTime").toString() + "  --  " + infos.get("endTime").toString());
        tv_person_num.setText("空座："+infos.get("stock").toString()+" 人");
        rob = infos.get("rob").toString();
        // Only the value "1" shows the add_cart icon; every other value, including empty, shows
        // add_not_cart.
        if (!"1".equals(rob)) {
            iv_tourism_cart.setImageResource(R.drawable.add_not_cart);
        } else {
            iv_tourism_cart.setImageResource(R.drawable.add_cart);
        }

        // 设置WebView
        String data = tools.drawHtml(infos.get("description").toString()); // 获取数据
        WebSettings webSettings = tourism_description.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        // 支持javaScript
        webSettings.setJavaScriptEnabled(true);
        // File and content-provider access stay off, while JavaScript is on for the description
        // HTML.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        // 支持内置缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int mDensity = mDisplayMetrics.densityDpi;
        // The screen density selects the default zoom: 240 and 320 (DENSITY_XHIGH) and 213
        // (DENSITY_TV) use FAR, 160 uses MEDIUM, 120 uses CLOSE, and any other density falls back
        // to MEDIUM.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        }
        // The HTML is loaded from a string with empty base and history URLs, so relative links
        // inside it have no base to resolve against.
        tourism_description.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
    }

    /** 后退键返回 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press runs goBack, so a held key does not start the
        // target activity again; the event is still passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // A flag of 1 returns to TourismSearchActivity; 0 and every other value return to
        // TourismActivity.
        if (mApplication.getTourism_flag() == 0) {
            tools.JumpToNextActivity(TourismInfoActivity.this, TourismActivity.class);
        } else if (mApplication.getTourism_flag() == 1) {
            tools.JumpToNextActivity(TourismInfoActivity.this, TourismSearchActivity.class);
        } else {
            tools.JumpToNextActivity(TourismInfoActivity.this, TourismActivity.class);
        }
        // Replaces the default transition with the right-push animations once the next activity
        // has been started.
        super.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }
}
