/*
 * Shows one product's description as HTML in a WebView. On view creation it reads goodsId from its
 * arguments and posts the goods-info request. landHandler parses the reply and passes it to
 * goodsDetail, which widens image tags, rewrites relative image paths and loads the page with
 * scripts and file access off.
 */
package com.pelrevex.main.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.CartGoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout new_rl;

    private WebView goods_description_details = null;// 商品描述
    private String goodsId;
    private String goodsAttrId = "";
    private StringBuilder sb = new StringBuilder();
    private CartGoodsEntity cartGoodsEntity = null;
    private boolean boo;
    private Tools tools;
    private int type;
    private String buy_number = "1";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details2, container, false);
        tools = new Tools();
        InitView(view);
        return view;
    }

    private void InitView(View view) {
        goods_description_details = view.findViewById(R.id.goods_description_details);

        initData();
    }

    private void initData() {
        Bundle bundle = getArguments();
        // The arguments must carry goodsId before the view is created; it is the only input of the
        // request.
        goodsId = getArguments().getString("goodsId");
        getGoodsInfoJson();
    }
    /**
     * The goodsId JSON is encoded through Tools.unicodeStr into the key query parameter and
     * posted; landHandler receives the reply.
     */
    public void getGoodsInfoJson() {
        type = 5;

        JSONObject params = new JSONObject();
        try {
            params.put("goodsId",goodsId);
            final String url = "http://www.shop.example:8088/api/tdd_goods/getGoodsInfo.html?key=" + Tools.unicodeStr(String.valueOf(params));
            client.post(url, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 商品详信息数据
     */
    private void goodsDetail(JSONObject jobj) throws JSONException {
        JSONObject jobj1;
            // The result field is a JSON string parsed a second time to reach goodsDesc.
            jobj1 = new JSONObject(jobj.optString("result"));
            String goodsDesc = jobj1.optString("goodsDesc");
        String data = "";
            if (goodsDesc.contains("img")) {
                // Every <img gets width:100% only when the description contains no "style" at all.
                if (!goodsDesc.contains("style")) {
                    goodsDesc = goodsDesc.replaceAll("<img", "<img style=\"width:100%;\" ");
                }
                if (goodsDesc.contains("src")) {
                    if(goodsDesc.contains("/images/upload/Image/")){
                        // Replaces each match of the text between the first "/ima" and the
                        // following "upload" with the absolute images prefix, turning relative
                        // upload paths into full ones.
                        int first=goodsDesc.indexOf("/ima");
                        int second=goodsDesc.indexOf("upload", first);
                        String te=goodsDesc.substring(first,second);
                        String s2=goodsDesc.replaceAll(te, "http://www.shop.example/images/");
                     data =   tools.drawHtml(s2);
                    }else {
                        data = tools.drawHtml(goodsDesc);
                    }
                }
            } else {
                data = tools.drawHtml(goodsDesc);
            }

            // Scripts and file access are off, and the page is fitted to the view width in a
            // single column; an img-bearing description without "src" loads as an empty page.
            WebSettings webSettings = goods_description_details.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(false);
            webSettings.setAllowFileAccess(false); // 禁止访问文件
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(false);
            webSettings.setLoadWithOverviewMode(true);
            goods_description_details.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
    }

    /**
     * Skips all UI work once the fragment is detached, and renders any parsed reply without
     * checking rtnType.
     */
    class landHandler extends AsyncHttpResponseHandler {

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
            if (getActivity() == null) {
                return;
            }
            JSONObject jobj = null;
            try {
                jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(getActivity(), getResources().getString(R.string.data_null_text),
                            2);
                } else {
                        // A JSONException from goodsDetail is caught below and only printed,
                        // leaving the WebView unchanged.
                        goodsDetail(jobj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (getActivity() == null) {
                return;
            }
            // Shows the timeout toast on network failure if still attached.
            tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_timeout_back),
                    2);
        }
    }
}
