/*
 * Shows a product-detail web page chosen by the intent's product id and type, and lets the user
 * reserve the product. onCreate inflates the layout and calls initView, which first runs the
 * no-argument initData to create the HTTP client and read the stored user id. It then binds the
 * views, reads the intent extras, switches the visible button by sale status and loads the page
 * through initData(id, type). The reserve button builds a parameter map, which getFundYuYuesData
 * turns into JSON and appends to a GET URL; the response handler decides between opening the
 * success screen and showing a toast.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonProjectHtmlActivity extends Activity {




    private TextView title_text;

    private WebView webview;

    Intent intent;

    /**
     * Holds the "product_id" extra and is only used to pick the web page; the reservation request
     * sends iiid as its product_id instead.
     */
    private String ygbMoneyflowId;

    private Button button;

    private Button button1;

    private Button buttonNoYuYue;

    private ImageView back_image;

    private TextView textViewTitle;

    private LinearLayout linearLayoutSucceed;

    private ScrollView scrollViewShow;

    private String type;

    private String sale_status;

    private AsyncHttpClient httpClient;

    private String userId;

    /**
     * Assigned only when the "iiid" extra is present, so otherwise it stays null and the
     * reservation map carries a null product_id.
     */
    private String iiid;

    String reserve_product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, because every findViewById there looks up views in this
        // inflated layout.
        setContentView(R.layout.activity_financial_html);

        initView();
    }

    private void initData() {
        httpClient = new AsyncHttpClient();

        userId = SharedPreference.getString(this, "userId");
    }

    private void initView() {
        // Runs first so httpClient and userId are set before the reserve button can be clicked and
        // used.
        initData();

        buttonNoYuYue = (Button) findViewById(R.id.bt_fund_details_no_yuyue);
        back_image = (ImageView) findViewById(R.id.back_image);
        button1 = (Button) findViewById(R.id.financial_now_apply__btn1);
        textViewTitle = (TextView) findViewById(R.id.tv_fund_details_title);
        linearLayoutSucceed = (LinearLayout) findViewById(R.id.ll_fund_details_succeed);
        scrollViewShow = (ScrollView) findViewById(R.id.sv_fund_details);


        button1.setText("立即预约");

        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_text = (TextView) this.findViewById(R.id.title_text_html);
        webview = (WebView) this.findViewById(R.id.html_webview);
        intent = getIntent();
        if (intent != null) {
            ygbMoneyflowId = intent.getStringExtra("product_id");
            sale_status = intent.getStringExtra("sale_status");
            Log.e("====type===", "+sale_status++++" + sale_status);
            // A sale status of exactly "0" shows the reservation button and hides the other one;
            // any other value does the reverse.
            if (sale_status.equals("0")) {
                buttonNoYuYue.setVisibility(View.GONE);
                button1.setVisibility(View.VISIBLE);
            } else {
                buttonNoYuYue.setVisibility(View.VISIBLE);
                button1.setVisibility(View.GONE);
            }
            type = intent.getStringExtra("type");
            if (intent.getStringExtra("iiid") != null) {
                iiid = intent.getStringExtra("iiid");
            }
            intent.getStringExtra("user_name");
            reserve_product = intent.getStringExtra("reserve_product");
            Log.e("====type===", "type" + type);
            Log.e("====type===", "ygbMoneyflowId+++++" + ygbMoneyflowId);
            // Only types "0", "1" and "2" set a title and load a page; any other type, or a
            // missing product id, leaves the title unchanged and the web view empty.
            if (ygbMoneyflowId != null) {
                if ("0".equals(type)) {
                    title_text.setText("项目优势");
                    initData(ygbMoneyflowId, type);
                }
                if ("1".equals(type)) {
                    title_text.setText("常见问题");
                    initData(ygbMoneyflowId, type);
                }
                if ("2".equals(type)) {
                    title_text.setText("风控措施");
                    initData(ygbMoneyflowId, type);
                }
            }
        }

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built on each click, so the user name is read fresh from shared preferences,
                // while userId, iiid and reserve_product come from values stored at startup.
                HashMap<String, Object> hashMapYuYue = new HashMap<>();
                hashMapYuYue.put("user_id", userId);
                hashMapYuYue.put("user_name", SharedPreference.getString(CommonProjectHtmlActivity.this, "phoneMob"));
                hashMapYuYue.put("product_id", iiid);
                hashMapYuYue.put("reserve_product", reserve_product);
                Log.e("====", "预约+++++++" + hashMapYuYue);
                getFundYuYuesData(hashMapYuYue, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Log.d("tag", "onSuccess: " + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // optString gives an empty string when "value" is missing, so the
                            // length check skips parsing in that case.
                            String value = jsonObject.optString("value");
                            if (value.length() > 1) {
                                // the value is wrapped in one extra character on each side
                                String substring = value.substring(1, value.length() - 1);
                                JSONObject josub = new JSONObject(substring);
                                // The success screen opens only when rtnType is "Y" and the
                                // message equals the success text exactly; any other message is
                                // shown as a toast, and a non-"Y" rtnType is ignored silently.
                                if (josub.optString("rtnType").equals("Y")) {
                                    if (josub.optString("rtnMsg").equals("预约成功")) {

                                        startActivity(new Intent(CommonProjectHtmlActivity.this, ReservationSuccessActivity.class));
                                        finish();
                                    } else {

                                        Tools.ShowToastCommon(CommonProjectHtmlActivity.this, josub.optString("rtnMsg"), 0);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed outer or inner JSON body is only printed, so the user
                            // gets no feedback and stays on this screen.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Failures are only logged, so a network error leaves the screen
                        // unchanged.
                        Log.d("tag", "onFailure: " + content);
                        super.onFailure(error, content);
                    }
                });


            }
        });
    }

    /**
     * 获取html页所需数据
     */
    private void initData(String id, String type) {
        String url1;
        String url;

        url = "getAppHtmlByIdAndType.html";
        // The key is a JSON-like literal built by concatenation, so with id 42 and type 1 the
        // query becomes key={id:42,type:1}; neither value is quoted or encoded here.
        url1 = "http://www.fund-service.example:8088/jlbao/jlb_fund/" + url + "?key={id:" + id + ",type:" + type + "}";
        Log.d("tag", "initData: " + url1);

        // The settings are applied before loadUrl so they are already in place when this page
        // loads.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);//缩放
        settings.setBuiltInZoomControls(true);//运行手势操作
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片

        webview.loadUrl(url1);

    }

    /**
     * MAP转JSON
     */
    public com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String, Object> hashMap) {
        // Copies every entry of the map in key-set order, so the JSON has the same keys as the
        // request map.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        Set set1 = hashMap.keySet();
        for (Object obj : set1) {
            jsonObject.put((String) obj, hashMap.get(obj));
        }
        return jsonObject;
    }
    public void getFundYuYuesData(HashMap<String, Object> hashMap, AsyncHttpResponseHandler handler) {
        String url = "http://www.fund-service.example:8088/jlbao/jlb_fund/insertFundReserve.html?key=";
        // The JSON text goes through Tools.unicodeStr and is appended directly after "key=", so
        // the whole request is carried in the query string of a GET.
        url = url + Tools.unicodeStr(convertMap2Json(hashMap).toString());
        get(url, handler);
    }
    public void get(String url, AsyncHttpResponseHandler handler) {
        // Relies on httpClient, which is created only in the no-argument initData, so calling this
        // before initView has run would have no client.
        httpClient.get(url, handler);
    }
}
