/*
 * Shows one product's detail page: on view creation it checks the network, wires the views and the
 * sliding layout, and posts a goods-info request whose handler fills in the name, price, stock,
 * quantity, video entry and image carousel. When the sliding layout reports reaching the bottom,
 * the same info request is posted again through a second handler, which renders the description
 * HTML into the WebView. Quantity clicks keep buy_number between 1 and goodsSum, and every click
 * ends by broadcasting the quantity text. Requests to add to the cart and to read the cart total
 * share one client, and each has its own handler.
 */
package com.pelrevex.main.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.GoodsVideoActivity;
import com.pelrevex.main.cart.ShoppingCartActivity;
import com.pelrevex.main.entity.CartGoodsEntity;
import com.pelrevex.main.entity.GoodsAttrEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.ScreenUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.CarouselView;
import com.pelrevex.main.utils.widget.MyScrollView;
import com.pelrevex.main.utils.widget.SlidingDetailsLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout new_rl;

    private ImageView iv_share = null;
    private TextView tv_goods_name = null;
    private TextView tv_goods_price = null;
    /**
     * Filled from shopPrice by goodsDetail and used only to format the displayed price.
     */
    private double goods_price = 0.0;

    private LinearLayout ll_spec_1 = null;// 选择区域1
    private TextView tv_spec_name1 = null;// 选择区域名称1
    private View v_spec_1 = null;// 选择区域点击信号1
    private LinearLayout ll_spec_2 = null;// 选择区域2
    private TextView tv_spec_name2 = null;
    private View v_spec_2 = null;
    private TextView tv_have_number;
    private TextView tv_goods_video;// 商品视频入口

    private TextView tv_goods_inventory = null;// 商品剩余数量

    /**
     * Stock count from goodsNumber; it is the upper bound for buy_number, so with 0 stock the
     * increase button only shows a toast.
     */
    private int goodsSum = 0;// 商品总数量
    private ImageView iv_number_down = null;// 减少数量
    private TextView tv_goods_number = null;// 购买数量
    /**
     * Reset to 1 each time goodsDetail runs; the decrease button never takes it below 1.
     */
    private int buy_number = 0;// 购买数量
    private ImageView iv_number_up = null;// 增加数量
    private ImageView iv_add_cart = null;

    private WebView goods_description = null;// 商品描述

    /**
     * Relative image paths from the gallery list, replaced by a new array on each response; the
     * carousel adapter reads both its length and its entries.
     */
    public String[] imagesUrl = new String[]{};

    private String goodsAttrId = "";

    private ArrayList<GoodsAttrEntity> specData1 = null;
    private ArrayList<GoodsAttrEntity> specData2 = null;

    private String rob = "";

    private CartGoodsEntity cartGoodsEntity = null;
    private StringBuilder sb = new StringBuilder();

    /**
     * Converted from dp to pixels and used for both the height and the minimum width of each
     * carousel item, so items come out square.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    /**
     * Set to 1 by addToCartJson and to 5 by getGoodsInfoJsonWeb.
     */
    public int type = 0;
    private String goodsId;
    private CarouselView carouselView;
    /**
     * One Intent reused for every click broadcast, so extras put on it by earlier clicks stay on
     * it for later broadcasts.
     */
    private Intent intent = new Intent();
    private ScrollView commodity_bottom_layout;
    private MyScrollView myScrollView;
    private Tools tools;
    private Button addCartBtn;
    private FragmentManager manager;
    private FragmentTransaction ft;
    private TextView tishi_text_commmodity;
    private ViewPager mViewPager;
    private LinearLayout layout_spec_2;
    private LinearLayout layout_spec_1;
    private TextView tv_goods_number_bottom;
    private TextView tv_total_price;
    private SlidingDetailsLayout slidingDetailsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // goodsId must be present in the arguments. The sliding layout is looked up here because
        // initView registers a listener on it. With no network, only a toast is shown: no views
        // are wired and no request is sent.
        View view = inflater.inflate(R.layout.fragment_commodity2, container, false);
        tools = new Tools();
        goodsId = getArguments().getString("goodsId");
        manager = getFragmentManager();
        slidingDetailsLayout = view.findViewById(R.id.slidingDetailsLayout);
        if (NetWorkUtils.isAvailable(getActivity()))
            initView(view);
        else
            tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_connection_not_available), 2);
        return view;
    }

    public void initView(View view) {
        tv_have_number = view.findViewById(R.id.new_tv_have_number);
        carouselView = view.findViewById(R.id.CarouselView);
        carouselView = view.findViewById(R.id.CarouselView);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_goods_price = view.findViewById(R.id.tv_goods_price);
        goods_description = view.findViewById(R.id.goods_description);
        tv_goods_inventory = view.findViewById(R.id.tv_goods_inventory);
        iv_number_down = view.findViewById(R.id.iv_number_down);
        iv_number_down.setOnClickListener(this);
        tv_goods_number = view.findViewById(R.id.tv_goods_number);
        iv_number_up = view.findViewById(R.id.iv_number_up);
        iv_number_up.setOnClickListener(this);
        goods_description = view.findViewById(R.id.goods_description);
        tv_goods_video = view.findViewById(R.id.tv_goods_video);
        tv_goods_video.setOnClickListener(this);
        // Only onBottom does real work; the other callbacks are empty or only log.
        slidingDetailsLayout.setPositionChangListener(new SlidingDetailsLayout.PositionChangListener() {
            @Override
            public void position(int positon) {

            }

            @Override
            public void onBottom() {
                // Each time the bottom is reached, focus moves to the carousel, a fresh goods-info
                // request is posted for the description WebView, and a broadcast with a fixed
                // action is sent.
                carouselView.setFocusable(true);
                carouselView.setFocusableInTouchMode(true);
                carouselView.requestFocus();
                getGoodsInfoJsonWeb();
                Intent it = new Intent("MMMMMM");
                getActivity().sendBroadcast(it);
            }

            @Override
            public void backBottom() {

            }

            @Override
            public void onTop() {

            }

            @Override
            public void backTop() {
                Log.d("tag", "onTop: 上部");
            }
        });
        // Starts the first goods-info request only after all views and listeners are in place,
        // since the response handler writes into those views.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        getGoodsInfoJson();
    }

    @Override
    public void onClick(View v) {
        DetailsFragment detailsFragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_number_down:
                // Decreases only while above 1; at 1 a press changes nothing and shows no toast.
                if (buy_number > 1) {
                    buy_number--;
                    tv_goods_number.setText("" + buy_number);
                    intent.putExtra("buy_number",buy_number);
                    detailsFragment.setArguments(bundle);
                }
                break;

            case R.id.iv_number_up:

                // Increases only while below the stock count: with goodsSum 3 and buy_number 3, or
                // with goodsSum 0, the press shows the limit toast instead.
                if (buy_number < goodsSum && goodsSum > 0) {
                    buy_number++;
                    tv_goods_number.setText("" + buy_number);
                    intent.putExtra("buy_number",buy_number);
                    detailsFragment.setArguments(bundle);

                } else {
                    tools.ShowToastCommon(getActivity(), getResources().getString(R.string.cart_number_not_text), 1);
                }
                break;
            case R.id.new_rl_cart_btn:
                // Opens the cart screen with a slide-left transition.
                tools.JumpToNextActivity(getActivity(), ShoppingCartActivity.class);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.tv_goods_video:
                startActivity(new Intent(getActivity(), GoodsVideoActivity.class).putExtra("goodsId", goodsId));
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including the default branch, so the current
        // quantity text is broadcast under the action "num" even when the number did not change.
        intent.putExtra("buy_number1", tv_goods_number.getText().toString());
        intent.setAction("num");
        getActivity().sendBroadcast(intent);
    }


    /**
     * Shared by the goods-info, add-to-cart and cart-total requests.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 商品详情网络请求
     */
    private void getGoodsInfoJson() {
        // The goodsId JSON is turned into a string, passed through Tools.unicodeStr and appended
        // as the key query parameter; JSONException comes from put's declared signature.
        JSONObject params = new JSONObject();
        try {
            params.put("goodsId", goodsId);
            final String url = "http://www.shop.example:8088/api/tdd_goods/getGoodsInfo.html?key=" + Tools.unicodeStr(String.valueOf(params));
            client.post(url, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the first goods-info response. When the fragment has no activity any more, it
     * returns before touching views or resources.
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
                    // Only rtnType "Y" fills the page; otherwise the server's rtnMsg is shown as a
                    // toast.
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        goodsDetail(jobj);
                    } else {
                        tools.ShowToastCommon(getActivity(), jobj.optString("rtnMsg"),
                                2);
                    }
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
            tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_timeout_back),
                    2);
        }
    }

    /**
     * 商品详信息数据
     */
    private void goodsDetail(JSONObject jobj) throws JSONException {
        // The result field holds a JSON string that is parsed a second time; a JSONException
        // thrown here is caught by the handler, which leaves the rest of the page unfilled.
        JSONObject jobj1;
        jobj1 = new JSONObject(jobj.optString("result"));

        tv_goods_name.setText(jobj1.optString("goodsName"));
        // shopPrice must be present and numeric: optDouble otherwise yields NaN, which the
        // BigDecimal constructor below rejects.
        goods_price = jobj1.optDouble("shopPrice");
        goodsSum = jobj1.optInt("goodsNumber");

        String goodsImg = jobj1.optString("goodsImg");
        buy_number = 1;             // 进入商品界面时默认购买一件商品
        // setScale(2, ROUND_HALF_UP) shows two decimals: 5 becomes 5.00 and 19.995 rounds up to
        // 20.00, subject to the exact binary value taken from the double.
        BigDecimal b = new BigDecimal(goods_price);
        tv_goods_price.setText(getActivity().getResources().getString(R.string.goods_symbol_price) + b.setScale(2, BigDecimal.ROUND_HALF_UP));
        tv_goods_inventory.setText("" + goodsSum);

        tv_goods_number.setText("" + buy_number);
        // isLiveExist is read from the outer response, not from result; the video entry is shown
        // only when it equals "1".
        tv_goods_video.setVisibility("1".equals(jobj.optString("isLiveExist")) ? View.VISIBLE : View.GONE);

        String goodsDesc = jobj1.optString("goodsDesc");
        if (goodsDesc.contains("img")) {
            if (goodsDesc.contains("src")) {
                if (goodsDesc.contains("/images/upload/Image/")) {
                    // Takes the text from the first "/ima" up to "upload" and replaces every match
                    // of it, treated as a regex, with the shop's absolute images prefix.
                    int first = goodsDesc.indexOf("/ima");
                    int second = goodsDesc.indexOf("upload", first);
                    String te = goodsDesc.substring(first, second);
                    String s2 = goodsDesc.replaceAll(te, "http://www.shop.example/images/");
                    tools.drawHtml(s2);
                } else {
                    tools.drawHtml(goodsDesc);
                }
            }
        } else {
            tools.drawHtml(goodsDesc);
        }

        // getJSONArray throws when jlwGoodsGalleryList is missing, so the carousel is then never
        // set; each element must be a JSON object.
        JSONArray jlwGoodsGalleryList = jobj1.getJSONArray("jlwGoodsGalleryList");
        imagesUrl = new String[jlwGoodsGalleryList.length()];
        for (int i = 0; i < jlwGoodsGalleryList.length(); i++) {
            JSONObject jobj2 = (JSONObject) jlwGoodsGalleryList.get(i);
            imagesUrl[i] = jobj2.optString("imgOriginal");
        }

        // Called after imagesUrl is filled, because the adapter reads the array lazily from
        // getCount and getView.
        setAd();


    }

    private void setAd() {
        // isEmpty is fixed to false, getCount follows the current imagesUrl, and getView inflates
        // one item per position.
        carouselView.setAdapter(new CarouselView.Adapter() {

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public View getView(int position) {
                final View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_ad_view, null);

                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT, ScreenUtils
                        .dip2px(getActivity(), screenWidth)));

                ImageView imageView = view.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageView.setMinimumWidth(ScreenUtils.dip2px(getActivity(),
                        screenWidth));
                imageView.setMinimumHeight(ScreenUtils.dip2px(getActivity(),
                        screenWidth));
                // Prefixes the shop host to the relative path and loads it through the Universal
                // Image Loader singleton with the shared goods display options.
                ImageLoader.getInstance().displayImage(
                        "http://www.shop.example/" + imagesUrl[position],
                        imageView, ImageLoaderUtils.getGoodsOptions()
                );

                return view;
            }

            @Override
            public int getCount() {
                return imagesUrl.length;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * userId comes from shared preferences and quantity is sent as a string; landHandler1 reports
     * the outcome.
     */
    public void addToCartJson(String goodsAttrId, String quantity, String goodsId) {
        type = 1;
        JSONObject params = new JSONObject();
        try {
            params.put("goodsAttrId", goodsAttrId);
            params.put("quantity", quantity);
            params.put("userId", SharedPreference.getString(getActivity(), "userId"));
            params.put("goodsId", goodsId);
            final String url = "http://www.shop.example:8088/api/tdd_new_cart/addCartNew.html?key=" + Tools.unicodeStr(String.valueOf(params));
            client.post(url, new landHandler1());
        } catch (JSONException e) {
            e.printStackTrace();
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
                    // Shows the server's rtnMsg whether or not rtnType is "Y".
                    tools.ShowToastCommon(getActivity(), jobj.optString("rtnMsg"), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (getActivity() == null) {
                return;
            }
            tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_timeout_back),
                    2);
        }
    }

    /**
     * 获取购物车中商品总数量和总价
     */
    public void getInfoData() {

        // Sends only the userId; cartHandler shows the returned total quantity on the cart badge.
        JSONObject params = new JSONObject();
        try {

            params.put("userId", SharedPreference.getString(getActivity(), "userId"));
            final String url = "http://www.shop.example:8088/api/tdd_new_cart/selecTotalQuantityPrice.html?key=" + Tools.unicodeStr(String.valueOf(params));
            client.post(url, new cartHandler());
        } catch (JSONException e) {
            e.printStackTrace();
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
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        // The result is passed through tools.SubString before being parsed; the
                        // badge becomes visible only on rtnType "Y".
                        JSONObject jobj2 = new JSONObject(tools.SubString(jobj.optString("result")));

                        tv_have_number.setVisibility(View.VISIBLE);
                        tv_have_number.setText(jobj2.optString("totalquantity"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // Failure is silent here, so the badge keeps its previous state.
            super.onFailure(error, content);
        }

    }


    /**
     * Unlike landHandler, it does not check rtnType and hands every parsed response to
     * goodsDetailWeb.
     */
    class landHandlerWeb extends AsyncHttpResponseHandler {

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
                    goodsDetailWeb(jobj);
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
            tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_timeout_back),
                    2);
        }
    }

    /**
     * Sends the same request as getGoodsInfoJson, but its response renders only the description.
     */
    public void getGoodsInfoJsonWeb() {
        type = 5;

        JSONObject params = new JSONObject();
        try {
            params.put("goodsId", goodsId);
            final String url = "http://www.shop.example:8088/api/tdd_goods/getGoodsInfo.html?key=" + Tools.unicodeStr(String.valueOf(params));
            client.post(url, new landHandlerWeb());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * When the description contains "img" but not "src", data stays empty and the WebView loads a
     * blank page.
     */
    private void goodsDetailWeb(JSONObject jobj) throws JSONException {
        JSONObject jobj1;
        jobj1 = new JSONObject(jobj.optString("result"));
        String goodsDesc = jobj1.optString("goodsDesc");
        String data = "";
        if (goodsDesc.contains("img")) {
            // The width:100% style is added to every <img only when "style" appears nowhere in the
            // description, so one styled element anywhere turns it off for all images.
            if (!goodsDesc.contains("style")) {
                goodsDesc = goodsDesc.replaceAll("<img", "<img style=\"width:100%;\" ");
            }
            if (goodsDesc.contains("src")) {
                if (goodsDesc.contains("/images/upload/Image/")) {
                    // With src="/images/upload/Image/a.jpg", first points at "/images/" and second
                    // at "upload", so te is "/images/", and each "/images/" is replaced by the
                    // absolute prefix, giving the full upload path.
                    int first = goodsDesc.indexOf("/ima");
                    int second = goodsDesc.indexOf("upload", first);
                    String te = goodsDesc.substring(first, second);
                    String s2 = goodsDesc.replaceAll(te, "http://www.shop.example/images/");
                    data = tools.drawHtml(s2);
                } else {
                    data = tools.drawHtml(goodsDesc);
                }
            }
        } else {
            data = tools.drawHtml(goodsDesc);
        }

        // Scripts, script-opened windows and file access are off. Wide viewport with overview mode
        // fits the page to the view width, and SINGLE_COLUMN narrows content to the screen.
        // Built-in zoom is on, but zoom support is off.
        WebSettings webSettings = goods_description.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false); // 禁止访问文件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        // Loads the HTML as UTF-8 with an empty base URL and an empty history URL.
        goods_description.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

    }


}
