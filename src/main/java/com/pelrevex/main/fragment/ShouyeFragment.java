/*
 * Builds the home tab of the shop. On view creation it prepares a loading dialog, and it binds
 * views and starts loading only when the network is available. Two icon requests go through
 * getShouYeTop: type 3 fills the hot-goods list and type 1 fills the icon grid. A third, index
 * request is handled by indexlandHandler, which fills the carousel ads, the new-goods grid and the
 * best-goods gallery. The shared lists are created before the requests start, filled in the
 * callbacks, and then announced to their adapters. Taps on menu rows, grid icons, list rows and
 * ads open other activities; wallet, finance and card targets need the stored "login" flag to
 * equal "1", otherwise LoginActivity opens.
 */
package com.pelrevex.main.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.activity.GoodsCLassifyActivity;
import com.pelrevex.main.activity.JinLianCardActivity;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.activity.LunBoWebViewActivity;
import com.pelrevex.main.activity.MyWalletActivity;
import com.pelrevex.main.activity.SexyActivity;
import com.pelrevex.main.activity.TourismActivity;
import com.pelrevex.main.adapter.HomeImageAdapter;
import com.pelrevex.main.adapter.ShoeYeTopAdapter;
import com.pelrevex.main.adapter.ShouYeGridViewAdapter;
import com.pelrevex.main.entity.ADInfoEntity;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.goods.GoodsListActivity;
import com.pelrevex.main.homepagerclass.GoodsTop;
import com.pelrevex.main.jinlianka.GoldUniteBlockNewActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.AsyncBitmapLoader;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.MyGridView;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.ScreenUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;
import com.pelrevex.main.utils.widget.CarouselView;
import com.pelrevex.main.utils.widget.SlideOnePageGallery;
import com.pelrevex.main.wallet.WalletMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页首页
 */
public class ShouyeFragment extends Fragment implements View.OnClickListener {
    private GridView recommand_goods_gridview;
    private ImageView imageViewUnKnown;
    private ImageView imageViewJingPin;
    private ImageView imageViewReBang;
    private ImageView imageViewQianBao;
    private TextView tv_menu_unknown;
    private View ret;
    /**
     * Base prefix set in init and prepended to every gallery image path in ImageAdapter.getView;
     * it stays empty until init runs.
     */
    private String image_url = "";
    private List<String> imageUrlList;
    private List<ImageView> views = new ArrayList<>();
    /**
     * Ad entries rebuilt on each index response; the carousel adapter built in setAd reads this
     * list live for both its count and its pages.
     */
    private List<ADInfoEntity> infos = new ArrayList<>();
    /**
     * Loading dialog shown by indexlandHandler.onStart and dismissed in onFinish, so it covers
     * only the index request, not the two icon requests.
     */
    public Dialog dialog;

    private LinearLayout ll_menu_best = null;    //精品
    private LinearLayout ll_menu_hot = null;    //热榜
    private LinearLayout ll_menu_wallet = null;    //钱包
    private LinearLayout ll_menu_unknown = null;
    private SlideOnePageGallery gallery = null;
    private Tools tools = null;
    private AsyncHttpClient httpClient;
    private UrlApplication urlApplication = null;
    /**
     * Reallocated to the length of the adresult array; slots for ads skipped for missing data stay
     * null.
     */
    private String[] imageUrls = {};
    private LinearLayout recommand_goods_layout = null;
    /**
     * Same instance handed to HomeImageAdapter, so it is cleared and refilled in place instead of
     * replaced.
     */
    private ArrayList<GoodsEntity> newGoodsList = new ArrayList<>();
    private ImageView adImg1 = null;
    private ImageView adImg2 = null;

    private int[] specials = {
            R.drawable.ic_special_ad1,
            R.drawable.ic_special_ad2,
            R.drawable.ic_special_ad3
    };
    private ImageAdapter imageAdapter = null;
    private CarouselView carouselView = null;
    public AsyncBitmapLoader asyncLoader;

    private LazyScrollView scroll_view = null;

    private final String isFlag = "1";
    private String islogin = "";

    private HomeImageAdapter homeImageAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        ret = inflater.inflate(R.layout.fragment_shouye, container, false);
        Bundle bundle = getArguments();
        bundle.getString("cateName");//标题
        bundle.getString("cateId");//id
        // Must run after ret is inflated, because findViewById inside init looks views up on ret.
        init();
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        image_url="http://www.shop.example/";
        tools = new Tools();
        httpClient = new AsyncHttpClient();
        urlApplication = new UrlApplication();

        // Built before any request starts, because indexlandHandler.onStart shows it as soon as
        // the index request begins.
        dialog = new Dialog(getActivity(), R.style.mydialog);
        asyncLoader = new AsyncBitmapLoader();
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
        dialog.setContentView(loadingView);
        dialog.setCanceledOnTouchOutside(false);

        // When the network is unavailable, no views are looked up, no adapters or click listeners
        // are set and no requests are sent, so the page stays as inflated.
        if (NetWorkUtils.isAvailable(getActivity())) {
            findViewById();
            initData();
        }
    }

    private MyGridView gridViewShow;//gridview展示数据
    /**
     * Backing list of gridViewShow, filled by the type-1 icon response; items carry only a name
     * and an image.
     */
    private List<GoodsTop> listGridView;//gridview开始时数据

    private LinearLayout linearLayoutBestresult;        //精品结果布局
    private ListView listView;  //listview
    /**
     * list backs the hot ListView from the type-3 response; listBestresult is shared with the
     * gallery's ImageAdapter and filled by the index response.
     */
    private List<GoodsTop> list, listBestresult;                //数据源
    private LinearLayout linearLayoutTop;
    private ShoeYeTopAdapter adapter;

    private void findViewById() {
        // The grid adapter is attached to an empty list first; the type-1 callback appends to that
        // same list and then notifies the adapter.
        gridViewShow = (MyGridView) ret.findViewById(R.id.gv_shouye_show);//gridView
        listGridView = new ArrayList<>();
        shouYeGridViewAdapter = new ShouYeGridViewAdapter(listGridView, getActivity());
        gridViewShow.setAdapter(shouYeGridViewAdapter);

        linearLayoutBestresult = (LinearLayout) ret.findViewById(R.id.special_goods_layout_shouye);

        listView = (ListView) ret.findViewById(R.id.lv_shouye_show_hotresult);//listView

        list = new ArrayList<>();
        listBestresult = new ArrayList<>();
        adapter = new ShoeYeTopAdapter(list, MainActivity.instance);
        imageViewJingPin = (ImageView) ret.findViewById(R.id.iv_shouye_fragment_jingpin);
        imageViewReBang = (ImageView) ret.findViewById(R.id.iv_shouye_fragment_rebang);
        imageViewQianBao = (ImageView) ret.findViewById(R.id.iv_shouye_fragment_qianbao);
        imageViewUnKnown = (ImageView) ret.findViewById(R.id.iv_shouye_fragment_unknown);
        tv_menu_unknown = (TextView) ret.findViewById(R.id.tv_menu_unknown_shouye);
        recommand_goods_layout = (LinearLayout) ret.findViewById(R.id.recommend_goods_layout_shouye);

        recommand_goods_gridview = (GridView) ret.findViewById(R.id.recommand_gridview_shouye);
        // Made non-focusable so that focus goes to the carousel, which requests it further down.
        recommand_goods_gridview.setFocusable(false);

        ll_menu_best = (LinearLayout) ret.findViewById(R.id.ll_menu_best_shouye);
        ll_menu_best.setOnClickListener(this);
        ll_menu_hot = (LinearLayout) ret.findViewById(R.id.ll_menu_hot_shouye);
        ll_menu_hot.setOnClickListener(this);
        ll_menu_wallet = (LinearLayout) ret.findViewById(R.id.ll_menu_wallet_shouye);
        ll_menu_wallet.setOnClickListener(this);
        ll_menu_hot.setOnClickListener(this);
        ll_menu_unknown = (LinearLayout) ret.findViewById(R.id.ll_menu_unknown_shouye);
        ll_menu_unknown.setOnClickListener(this);

        gallery = (SlideOnePageGallery) ret.findViewById(R.id.app_image_gallery_shouye);
        // The adapter is created over the still-empty listBestresult. Its count is fixed at 100,
        // so selecting 100 / 2 = 50 starts the gallery mid-range and lets it scroll in both
        // directions.
        imageAdapter = new ImageAdapter(getActivity().getApplicationContext(), listBestresult);
        gallery.setSpacing(10);
        gallery.setAdapter(imageAdapter);
        gallery.setSelection(imageAdapter.getCount() / 2);
        adImg1 = (ImageView) ret.findViewById(R.id.home_ad1_shouye);
        adImg1.setOnClickListener(this);
        adImg2 = (ImageView) ret.findViewById(R.id.home_ad2_shouye);
        adImg2.setOnClickListener(this);

        // The image loader must be configured before the carousel and gallery call
        // ImageLoader.getInstance().displayImage.
        ImageLoaderUtils.initImageLoaderTwo(getActivity().getApplicationContext());
        carouselView = (CarouselView) ret.findViewById(R.id.CarouselView);
        carouselView.setFocusable(true);
        carouselView.setFocusableInTouchMode(true);
        carouselView.requestFocus();
        scroll_view = (LazyScrollView) ret.findViewById(R.id.main_home_sv_shouye);
        // Scrolling to the top after focusing the carousel makes the page open at its start.
        scroll_view.fullScroll(View.FOCUS_UP);

        //最热结果
        listView.setAdapter(adapter);
        HashMap<String, Object> mapCancel = new HashMap<>();
        // Type 3 selects the hot-goods icons that feed the ListView.
        mapCancel.put("type", 3);
        getShouYeTop(mapCancel, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The response can arrive after the fragment has detached; without an activity,
                // the views and the dip2px context below cannot be used.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject resultJson = new JSONObject(content);
                    String resultStr = resultJson.optString("value");
                    // The "value" field holds JSON as a string with one extra character at each
                    // end; substring drops the first and last characters before parsing. A value
                    // of length 2 becomes an empty string, which throws JSONException and is
                    // caught below.
                    if (resultStr != null && resultStr.length() > 1) {
                        // Both fixed ad images are hidden as soon as a usable value arrives,
                        // before rtnType is checked, so they stay hidden even when rtnType is "N".
                        adImg2.setVisibility(View.GONE);
                        adImg1.setVisibility(View.GONE);

                        resultStr = resultStr.substring(1, resultStr.length() - 1);
                        JSONObject resultObject = new JSONObject(resultStr);
                        JSONArray jsonArray = resultObject.optJSONArray("result");
                        String rtnType = resultObject.optString("rtnType");
                        // An rtnType of "N" ends the callback before any row is added and before
                        // super.onSuccess runs.
                        if (rtnType != null && rtnType.equals("N")) return;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String iconName = jsonObject.optString("iconName");
                                String iconUrl = jsonObject.optString("iconUrl");
                                String goodsId = jsonObject.optString("goodsId");
                                GoodsTop topModel = new GoodsTop();
                                topModel.setGoodsName(iconName);
                                topModel.setGoodsImage(iconUrl);
                                topModel.setGoodsId(goodsId);
                                // Rows are appended to the list the adapter holds; this request is
                                // sent once per findViewById call.
                                list.add(topModel);
                                Log.d("tag", "onSuccess: " + iconName + "---"+iconUrl+goodsId);
                            }
                            if (list.size() > 0) {
                                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                                // Gives the list a fixed height of 200 dp per row so every row
                                // shows at once. For example, 3 rows make 600 dp, which at density
                                // 2.0 becomes 1200 px.
                                layoutParams.height = dip2px(getActivity(), list.size() * 200);
                                listView.setLayoutParams(layoutParams);

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
        //最热结果end

        //最受欢迎
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 1);
        // An empty userId is sent when none is stored, so the request always carries the key.
        String userId = SharedPreference.getString(getActivity(), "userId");
        if (userId != null) {
            map.put("userId", userId);
        } else {
            map.put("userId", "");
        }
        getShouYeTop(map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // A null body skips parsing and the call to super.onSuccess altogether.
                if (content != null) {
                    try {
                        JSONObject json = new JSONObject(content);
                        String s = json.optString("value");
                        if (s != null && s.length() > 1) {
                            s = s.substring(1, s.length() - 1);
                            JSONObject stringJsonObject = new JSONObject(s);
                            JSONArray jsonArray;
                            // Without a "result" array the callback returns before notifying the
                            // grid adapter.
                            if (stringJsonObject.optJSONArray("result") == null)
                                return;
                            jsonArray = stringJsonObject.optJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String iconName = jsonObject.optString("iconName");
                                String iconUrl = jsonObject.optString("iconUrl");
                                jsonObject.optString("iconCode");
                                GoodsTop goodsTop = new GoodsTop();
                                goodsTop.setGoodsName(iconName);
                                goodsTop.setGoodsImage(iconUrl);
                                // Only the name and the image are set, because the grid's click
                                // handler picks its target by name alone.
                                listGridView.add(goodsTop);
                            }
                        }
                        // Runs even when "value" was too short to parse and nothing was appended.
                        shouYeGridViewAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
        //最受欢迎end


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, the same list the hot adapter was built over.
                GoodsTop goodsTop = list.get(position);
                String name = goodsTop.getGoodsId();//唯一标识 id
                String url = goodsTop.getGoodsName();
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                intent.putExtra("goodsId", name);//id
                Log.d("tag", "onItemClick: " + name+"+++"+url);

                startActivity(intent);
            }
        });
        gridViewShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsTop goodsTop = listGridView.get(position);
                Log.d("tag", "onItemClick: "+ goodsTop.getGoodsImage()+goodsTop.getGoodsName());
                // Items without a name are ignored, because switching on a null string would
                // throw.
                if (goodsTop.getGoodsName() == null) {
                    return;
                }
                // The server's iconName must match one of these labels exactly; any other name
                // shows the not-yet-available toast.
                switch (goodsTop.getGoodsName()) {
                    case "精品": {
                        Intent intent = new Intent(getActivity(), GoodsCLassifyActivity.class);
                        intent.putExtra("name", "精品");
                        startActivity(intent);
                    }
                    break;
                    case "热榜": {
                        Intent intent = new Intent(getActivity(), GoodsCLassifyActivity.class);
                        intent.putExtra("name", "热榜");
                        startActivity(intent);
                    }
                    break;
                    case "钱包":
                        // Only a stored flag of exactly "1" counts as logged in; a missing value
                        // (null) or any other value leads to LoginActivity.
                        if ("1".equals(SharedPreference.getString(getActivity(), "login"))) {
                            tools.JumpToNextActivityNot(getActivity(), MyWalletActivity.class);
                        } else {
                            tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                        }
                        break;
                    case "理财":
                        if ("1".equals(SharedPreference.getString(getActivity(), "login"))) {
                            tools.JumpToNextActivityNot(getActivity(), FinancialTabActivity.class);
                        } else {
                            tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                        }
                        break;
                    case "金联卡": {
                        if ("1".equals(SharedPreference.getString(getActivity(), "login"))) {
                            tools.JumpToNextActivityNot(getActivity(), JinLianCardActivity.class);
                        } else {
                            tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                        }
                    }
                    break;
                    case "校花校草":
                        tools.JumpToNextActivityNot(getActivity(), SexyActivity.class);
                        break;
                    case "旅游":
                        tools.JumpToNextActivityNot(getActivity(), TourismActivity.class);
                        break;
                    default:
                        tools.ShowToastCommon(getActivity(), getResources().getString(R.string.uncomplete_hint), 2);
                        break;
                }
            }
        });
    }

    /**
     * Assigned in findViewById before either icon request is sent, so the type-1 callback can
     * notify it.
     */
    private ShouYeGridViewAdapter shouYeGridViewAdapter;

    @Override
    public void onClick(View v) {
        // The login flag is read on every tap, so a login completed elsewhere takes effect without
        // recreating the fragment.
        String islogin = SharedPreference.getString(getActivity(), "login");
        // Taps that Tools reports as a fast double click are dropped entirely.
        if (!tools.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.ll_menu_best_shouye: //精选
                    Intent i_best = new Intent(getActivity(), GoodsCLassifyActivity.class);
                    i_best.putExtra("name", "精品");
                    startActivity(i_best);
                    break;
                case R.id.ll_menu_hot_shouye: //热榜
                    Intent i_hot = new Intent(getActivity(), GoodsCLassifyActivity.class);
                    i_hot.putExtra("name", "热榜");
                    startActivity(i_hot);
                    break;
                case R.id.ll_menu_wallet_shouye:
                    if ("1".equals(islogin)) {
                        tools.JumpToNextActivityNot(getActivity(), WalletMainActivity.class);
                    } else {
                        tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                    }
                    break;
                case R.id.ll_menu_unknown_shouye:
                    if ("1".equals(islogin)) {
                        // The destination depends on the menu's current label: "理财" opens the
                        // financial tabs, and any other text opens GoldUniteBlockNewActivity.
                        if (tv_menu_unknown.getText().toString().equals("理财")) {
                            tools.JumpToNextActivityNot(getActivity(), FinancialTabActivity.class);
                        } else {
                            tools.JumpToNextActivityNot(getActivity(), GoldUniteBlockNewActivity.class);
                        }
                    } else {
                        tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                    }
                    break;
                case R.id.home_ad1_shouye:
                    // The two fixed ad images open the detail page of fixed goods ids.
                    jumpNextDetailActivity("goodsId", "149");
                    break;
                case R.id.home_ad2_shouye:
                    jumpNextDetailActivity("goodsId", "151");
                    break;
                default:
                    break;
            }
        }
    }

    //jump next
    private void jumpNextActivity(String key, String value) {
        // Opens the goods list with one extra and the slide-left transition also used by the
        // detail and web pages.
        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
        intent.putExtra(key, value);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void initData() {
        getIndexLandJson();
        // The index request is asynchronous, so this list exists before its callbacks can run.
        imageUrlList = new ArrayList<>();
    }

    private void getIndexLandJson() {
        // The adapter is created over newGoodsList before the request, so the handler only has to
        // refill the list and notify.
        homeImageAdapter = new HomeImageAdapter(getActivity(), newGoodsList);
        recommand_goods_gridview.setAdapter(homeImageAdapter);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The key parameter is a fixed string passed through tools.unicodeStr, unlike the icon
        // requests, which send encoded JSON.
        String url = "http://www.shop.example:8088/jlwApi/tdd_goods/indexPhoneGoods.html?key=" + tools.unicodeStr("NULLKEY");
        Log.e("indexurl", url);
        // Sent as a POST with indexlandHandler, which also drives the loading dialog.
        httpClient.post(url, new indexlandHandler());
    }

    //jump next detail
    public void jumpNextDetailActivity(String key, String value) {
        // Shared by the fixed ad images and by carousel ads whose target is not a web link; it
        // passes a single extra.
        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
        intent.putExtra(key, value);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //jump next html activity
    public void jumpNextWebHtmlActivity(String key, String value, String keyName, String valueName) {
        // Passes two extras, the page link under key and its title under keyName, for carousel ads
        // that point at a web page.
        Intent intent = new Intent(getActivity(), LunBoWebViewActivity.class);
        intent.putExtra(key, value);
        intent.putExtra(keyName, valueName);
        Log.e("namename", valueName);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Called from indexlandHandler after infos has been rebuilt; a new adapter replaces any
     * earlier one each time.
     */
    private void setAd() {
        carouselView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The minimum height keeps a 720:300 ratio to screen width; for example, a 1080 px wide
        // screen gives 1080 * 300 / 720 = 450 px.
        carouselView.setMinimumHeight(ScreenUtils.screenWidth(MainActivity.instance) * 300 / 720);
        carouselView.setAdapter(new CarouselView.Adapter() {

            @Override
            public boolean isEmpty() {
                // Reported as non-empty whatever the size of infos.
                return false;
            }

            @Override
            public View getView(final int position) {
                View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_home_ad_img, null);
                view.setMinimumHeight(ScreenUtils.screenWidth(getActivity().getApplicationContext()));
                ImageView imget = (ImageView) view.findViewById(R.id.image);
                // position is within infos because getCount returns infos.size().
                final ADInfoEntity info = infos.get(position);
                final String imagUrl = info.getUrl();

                imget.setMinimumHeight(ScreenUtils.screenWidth(getActivity().getApplicationContext()) * 300 / 720);
                ImageLoader.getInstance().displayImage(imagUrl, imget, ImageLoaderUtils.getGoodsOptions());

                imget.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("getGoodId", info.getGoodId());
                        Log.e("getGoodId2", info.getAdName());
                        // A goods id containing "http" is treated as a web link and opened with
                        // the ad name as its title; any other value is opened as a goods id on the
                        // detail page.
                        if (infos.get(position).getGoodId().contains("http")) {
                            jumpNextWebHtmlActivity("url", info.getGoodId(), "name", info.getAdName());
                        } else {
                            jumpNextDetailActivity("goodsId", info.getGoodId());
                        }
                    }
                });
                return view;
            }

            @Override
            public int getCount() {
                return infos.size();
            }
        });
    }

    /**
     * Serialises the parameters to JSON, encodes that text with Tools.unicodeStr and appends it as
     * the key query value. For example, {type=3} becomes the encoded form of {"type":3}; the
     * request is then sent as a GET.
     */
    public void getShouYeTop(HashMap<String, Object> map, AsyncHttpResponseHandler handler) {
        String mUrl = "http://www.shop.example:8088/jlwApi/tdd_icon/getIconSortByType.html?key=";

        mUrl += Tools.unicodeStr(convertMap2Json(map).toString());
        getTop(mUrl, handler);
    }

    /**
     * Copies every map entry into a fastjson object, so values keep their types and type 3 is
     * written as a number, not a string.
     */
    public com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String, Object> map) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Set<String> set = map.keySet();
        for (String key : set) {
            json.put(key, map.get(key));
        }
        return json;
    }

    /**
     * Uses the field client created in init; getIndexLandJson creates its own client instead.
     */
    public void getTop(String mUrl, AsyncHttpResponseHandler handler) {
        httpClient.get(mUrl, handler);
    }

    //dip->px
    public int dip2px(Context mContext, float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Handles the index response in three sections in a fixed order: carousel ads, then new goods,
     * then best goods. A JSONException in one section skips the sections after it.
     */
    class indexlandHandler extends AsyncHttpResponseHandler {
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
            // super runs first; the activity check then stops work once the fragment is detached,
            // because the handler touches views and resources.
            super.onSuccess(content);
            if (getActivity() == null) {
                return;
            }
            try {
                // dealData yields null when the content cannot be used, which shows the empty-data
                // toast and leaves all three sections untouched.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(getActivity(), getResources().getString(R.string.data_null_text), 2);
                } else {
                    if (infos.size() > 0) {
                        // Cleared so that a repeated response replaces the ads instead of
                        // duplicating them.
                        infos.clear();
                    }
                    // org.json's optString returns an empty string rather than null for a missing
                    // key, so this check always passes; parsing an empty string then throws
                    // JSONException, which ends the handler.
                    if (jobj.optString("adresult") != null) {
                        JSONArray newja = new JSONArray(jobj.optString("adresult"));
                        Log.d("tag", "onSuccess: " + "adresult" + newja);
                        if (newja != null && newja.length() > 0) {
                            // Sized to the full array, but ads lacking a link or image path are
                            // left out of infos; for example, 4 ads with one missing content give
                            // 3 carousel pages and one null slot here.
                            imageUrls = new String[newja.length()];

                            for (int t = 0; t < newja.length(); t++) {
                                ADInfoEntity info = new ADInfoEntity();
                                JSONObject jo100 = (JSONObject) newja.get(t);
                                String adcustomUrl = jo100.optString("adcustomUrl");
                                String adcustomContent = jo100.optString("adcustomContent");
                                String adName = jo100.optString("adName");
                                if (!"".equals(adcustomUrl) && !"".equals(adcustomContent)) {
                                    imageUrls[t] = "http://www.shop.example/" + adcustomContent;

                                    info.setUrl("http://www.shop.example/" + adcustomContent);
                                    info.setId(t + "");
                                    info.setGoodId(adcustomUrl);
                                    info.setAdName(adName);
                                    infos.add(info);
                                }
                            }
                            // The carousel is rebuilt only when the array has entries; with an
                            // empty array the previous carousel adapter stays.
                            setAd();
                        }
                    }
                    if (newGoodsList != null && newGoodsList.size() > 0) {
                        // Cleared in place because HomeImageAdapter holds this same list.
                        newGoodsList.clear();
                    }
                    if (jobj.optString("newresult") != null) {// 最新商品
                        JSONArray jaNewrusult = new JSONArray(jobj.optString("newresult"));
                        for (int t = 0; t < jaNewrusult.length(); t++) {
                            JSONObject joNewresult = (JSONObject) jaNewrusult.get(t);
                            // The filter tests goodsImg, but the entity stores goodsThumb for
                            // display.
                            if (!"".equals(joNewresult.optString("goodsImg"))) {
                                GoodsEntity newGoodsEntity = new GoodsEntity();
                                newGoodsEntity.setGoodsThumb(joNewresult.optString("goodsThumb"));
                                // optDouble gives NaN when shopPrice is missing or not numeric.
                                newGoodsEntity.setShopPrice(joNewresult.optDouble("shopPrice"));
                                newGoodsEntity.setGoodsId(joNewresult.optString("goodsId"));
                                newGoodsEntity.setGoodsName(joNewresult.optString("goodsName"));

                                newGoodsList.add(newGoodsEntity);
                            }
                        }
                        if (newGoodsList.isEmpty()) {
                            // With no usable items the whole recommended section is hidden;
                            // otherwise the grid adapter is told to redraw.
                            recommand_goods_layout.setVisibility(View.GONE);
                        } else {
                            homeImageAdapter.notifyDataSetChanged();
                        }
                    }

                    if (jobj.optString("bestresult") != null) {
                        JSONArray jaBestresult = new JSONArray(jobj.optString("bestresult"));
                        for (int t = 0; t < jaBestresult.length(); t++) {
                            JSONObject joBestresult = (JSONObject) jaBestresult.get(t);
                            // Entries without goodsImg are skipped; each kept item carries the
                            // image path and the goods id the gallery uses on tap.
                            if (!"".equals(joBestresult.optString("goodsImg"))) {
                                GoodsTop goodsTop = new GoodsTop();
                                goodsTop.setGoodsImage(joBestresult.optString("goodsImg"));
                                goodsTop.setGoodsId(joBestresult.optString("goodsId"));
                                listBestresult.add(goodsTop);
                            }
                        }
                        if (listBestresult.isEmpty()) {
                            // Visibility is set in both directions, so the section shows again
                            // once a response brings items.
                            linearLayoutBestresult.setVisibility(View.GONE);
                        } else {
                            linearLayoutBestresult.setVisibility(View.VISIBLE);
                            imageAdapter.notifyDataSetChanged();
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
            // Guarded like onSuccess, because showing the timeout toast needs the activity and its
            // resources.
            if (getActivity() == null) {
                return;
            }
            tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_timeout_back), 2);
        }
    }

    /**
     * Gallery adapter that always reports 100 positions and maps each one onto listBestresult by
     * modulo, so the best goods repeat as the user scrolls. For example, with 3 goods, position 50
     * shows 50 % 3 = 2, the third item. When the list is empty, every position yields a blank
     * ImageView.
     */
    private class ImageAdapter extends BaseAdapter {
        public List<String> imageUrlList;
        private LayoutInflater inflater;
        private Context mContext;
        private List<GoodsTop> listGoods;//精品列表

        public ImageAdapter(Context c, List<GoodsTop> listGoods) {
            inflater = LayoutInflater.from(c);
            this.listGoods = listGoods;
            mContext = c;
        }

        public int getCount() {
            return 100;
        }

        public Object getItem(int position) {

            // Returns null when no best goods are loaded; otherwise listGoods, which is the same
            // list as listBestresult, is indexed by the position modulo its size.
            return listBestresult != null && listBestresult.size() > 0 ? listGoods.get(position % listBestresult.size()) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is created on every call; convertView is not reused.
            ImageView imageView = new ImageView(mContext);
            if (listBestresult != null && listBestresult.size() > 0) {
                // Position 0 picks item 0, the same item the modulo branch would give for 0.
                if (position == 0) {
                    GoodsTop goodsTop = listBestresult.get(position);
                    String goodsImg = goodsTop.getGoodsImage();
                    final String imageUrl = image_url + goodsImg;
                    final String goodsId = goodsTop.getGoodsId();
                    ImageLoader.getInstance().displayImage(
                            imageUrl, imageView,
                            ImageLoaderUtils.getGoodsOptions());

                    // Each page is three fifths of the screen width wide and width * 450 / 720
                    // tall; for example, a 720 px screen gives 432 px by 450 px.
                    imageView.setLayoutParams(new Gallery.LayoutParams(ScreenUtils
                            .screenWidth(getActivity().getApplicationContext()) * 3 / 5,
                            ScreenUtils.screenWidth(getActivity().getApplicationContext()) * 450 / 720));
                    imageView
                            .setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The goods id captured for this page is passed to the detail
                            // activity, so each repeated copy opens the same goods.
                            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                            intent.putExtra("goodsId", goodsId);
                            startActivity(intent);
                        }
                    });
                } else {
                    GoodsTop goodsTop = listBestresult.get(position % listBestresult.size());
                    String goodsImg = goodsTop.getGoodsImage();
                    final String imageUrl = image_url + goodsImg;
                    final String goodsId = goodsTop.getGoodsId();
                    ImageLoader.getInstance().displayImage(
                            imageUrl, imageView,
                            ImageLoaderUtils.getGoodsOptions());

                    imageView.setLayoutParams(new Gallery.LayoutParams(ScreenUtils
                            .screenWidth(getActivity().getApplicationContext()) * 3 / 5,
                            ScreenUtils.screenWidth(getActivity().getApplicationContext()) * 450 / 720));
                    imageView
                            .setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                            intent.putExtra("goodsId", goodsId);
                            startActivity(intent);
                        }
                    });
                }
            }

            return imageView;
        }

        /**
         * 设置url列表
         */
        public void setImageUrlList(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }
}
