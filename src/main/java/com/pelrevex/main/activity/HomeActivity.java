/*
 * Builds the shop home screen and sends the user on to goods lists, goods details, the wallet, the
 * financial screen or login. When the network is available, init binds the views, then initData
 * sends a POST for the home data and fills a looping gallery from three bundled drawables. The
 * inner handler class shows the shared loading dialog while the request runs. On success it
 * rebuilds the ad list `infos`, which it gives to the carousel through setAd, and the new-goods
 * list, which it shows in the grid. findViewById must run before initData, because initData and
 * getIndexLandJson use the gallery and grid fields that it assigns.
 */
package com.pelrevex.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.HomeImageAdapter;
import com.pelrevex.main.entity.ADInfoEntity;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.goods.GoodsDetailNewActivity;
import com.pelrevex.main.goods.GoodsListActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.AsyncBitmapLoader;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.ScreenUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;
import com.pelrevex.main.utils.widget.CarouselView;
import com.pelrevex.main.utils.widget.SlideOnePageGallery;
import com.pelrevex.main.wallet.WalletMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BasicActivity {

    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Ads parsed from the latest response; the carousel adapter reads this list directly for both
     * its count and each page, so clearing or refilling it changes what the carousel shows.
     */
    private List<ADInfoEntity> infos = new ArrayList<ADInfoEntity>();
    public Dialog dialog;// 全局性等待加载框
    private LinearLayout ll_menu_best = null;
    private LinearLayout ll_menu_hot = null;
    private LinearLayout ll_menu_wallet = null;
    private LinearLayout ll_menu_licai = null;
    private SlideOnePageGallery gallery = null;
    private Tools tools = null;
    private UrlApplication urlApplication = null;
    /**
     * Resized to the length of the ad array on each response; a slot stays null when its entry is
     * skipped for a missing URL or content.
     */
    private String[] imageUrls = {};
    private LinearLayout recommand_goods_layout = null;
    private GridView recommand_goods_gridview;
    /**
     * Shared by reference with HomeImageAdapter, so the handler changes this same list in place
     * and then notifies the adapter; assigning a new list here would leave the grid showing the
     * old one.
     */
    private ArrayList<GoodsEntity> newGoodsList = new ArrayList<GoodsEntity>();
    private HomeImageAdapter homeImageAdapter;

    private ImageView adImg1 = null;
    private ImageView adImg2 = null;

    /**
     * Three fixed gallery images; a gallery position modulo this length picks both the drawable
     * shown and the goods id opened on click.
     */
    private int[] specials = { R.drawable.ic_special_ad1,
            R.drawable.ic_special_ad2, R.drawable.ic_special_ad3,};

    private List<String> imageUrlList;
    private final String isFlag = "1";
    private ImageAdapter imageAdapter = null;

    private CarouselView carouselView = null;
    private LazyScrollView scroll_view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
    }

    /**
     * 初始化工具类
     */
    private void init() {
        tools = new Tools();
        urlApplication = new UrlApplication();
        // One dialog for the whole activity, shown by the request handler's onStart and dismissed
        // by its onFinish.
        dialog = new Dialog(HomeActivity.this, R.style.mydialog);
        asyncLoader = new AsyncBitmapLoader();
        View v_lod = LayoutInflater.from(HomeActivity.this).inflate(
                R.layout.loading, null);
        dialog.setContentView(v_lod);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不消失
        // When offline, no view is looked up and no request is sent, so every view field stays
        // null and the screen shows only the inflated layout.
        if (NetWorkUtils.isAvailable(HomeActivity.this)) {
            findViewById();
            initData();
        }
    }

    private void findViewById() {
        recommand_goods_layout = (LinearLayout) findViewById(R.id.recommend_goods_layout);
        recommand_goods_gridview = (GridView) findViewById(R.id.recommand_gridview);
        recommand_goods_gridview.setFocusable(false);
        ll_menu_best = (LinearLayout) findViewById(R.id.ll_menu_best);
        ll_menu_best.setOnClickListener(this);
        ll_menu_hot = (LinearLayout) findViewById(R.id.ll_menu_hot);
        ll_menu_hot.setOnClickListener(this);
        ll_menu_wallet = (LinearLayout) findViewById(R.id.ll_menu_wallet);
        ll_menu_wallet.setOnClickListener(this);
        ll_menu_hot.setOnClickListener(this);
        ll_menu_licai = (LinearLayout) findViewById(R.id.ll_menu_licai);
        ll_menu_licai.setOnClickListener(this);
        gallery = (SlideOnePageGallery) findViewById(R.id.app_image_gallery);
        adImg1 = (ImageView) findViewById(R.id.home_ad1);
        adImg1.setOnClickListener(this);
        adImg2 = (ImageView) findViewById(R.id.home_ad2);
        adImg2.setOnClickListener(this);
        // The image loader is set up here, before the request is sent, because setAd later calls
        // ImageLoader.getInstance() to display carousel images.
        ImageLoaderUtils.initImageLoaderTwo(getApplicationContext());
        carouselView = (CarouselView) findViewById(R.id.CarouselView);
        // 初始化滚动到顶端
        scroll_view = (LazyScrollView) findViewById(R.id.main_home_sv);
        scroll_view.fullScroll(View.FOCUS_UP);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // 请求首页数据
        getIndexLandJson();
        imageUrlList = new ArrayList<String>();
        imageAdapter = new ImageAdapter(getApplicationContext(), specials);
        gallery.setSpacing(10);
        gallery.setAdapter(imageAdapter);
        // With a count of Integer.MAX_VALUE the middle position is 1073741823, which is an exact
        // multiple of 3, so the gallery opens on the first drawable and can scroll almost
        // endlessly in either direction.
        gallery.setSelection(imageAdapter.getCount() / 2);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Folds the huge adapter position back to 0..2; for example position 1073741824
                // gives 1 and opens goods "174".
                int now_position = position % specials.length;
                if (now_position == 0) {
                    jumpNextDetailActivity("goodsId", "157");
                } else if (now_position == 1) {
                    jumpNextDetailActivity("goodsId", "174");
                } else if (now_position == 2) {
                    jumpNextDetailActivity("goodsId", "155");
                }
            }
        });
    }

    /**
     * 设置Ad广告栏
     */
    private void setAd() {
        // Height is the screen width times 300/720, keeping a 720:300 shape; a 1080-pixel-wide
        // screen gives 450 pixels.
        carouselView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        carouselView.setMinimumHeight(ScreenUtils.screenWidth(getApplicationContext())
                * 300 / 720);
        carouselView.setAdapter(new CarouselView.Adapter() {
            @Override
            public View getView(int position) {
                // Carousel positions run from 0 to infos.size() - 1, and each one inflates a new
                // page view.
                final ADInfoEntity adInfo = infos.get(position);
                View view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_home_ad_img, null);
                view.setMinimumHeight(ScreenUtils.screenWidth(getApplicationContext()));
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                String imagUrl = adInfo.getUrl();
                imageView.setMinimumHeight(ScreenUtils.screenWidth(getApplicationContext())
                        * 300 / 720);
                ImageLoader.getInstance().displayImage(imagUrl, imageView,
                        ImageLoaderUtils.getGoodsOptions());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is the entry's index in the response array, set in onSuccess, not
                        // its position in infos. Ids "0" to "2" all open the detail screen with
                        // the ad's goods id, and a click on an ad with a higher index does
                        // nothing.
                        if (adInfo.getId().equals("0")) {
                            jumpNextDetailActivity("goodsId",
                                    adInfo.getGoodId());
                        } else if (adInfo.getId().equals("1")) {
                            jumpNextDetailActivity("goodsId",
                                    adInfo.getGoodId());
                        } else if (adInfo.getId().equals("2")) {
                            jumpNextDetailActivity("goodsId",
                                    adInfo.getGoodId());
                        }
                    }
                });
                return view;
            }

            @Override
            public int getCount() {
                return infos.size();
            }

            @Override
            public boolean isEmpty() {
                // Reports non-empty even when infos has no entries.
                return false;
            }
        });
    }

    /**
     * 跳转
     */
    private void jumpNextActivity(String key, String value) {
        // Opens the goods list with a single string extra, such as ("isHot", "1") from the menu
        // tiles.
        Intent intent = new Intent(this, GoodsListActivity.class);
        intent.putExtra(key, value);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 跳转商品详情
     */
    public void jumpNextDetailActivity(String key, String value) {
        // Opens the goods detail screen; every ad, gallery and carousel click passes the goods id
        // under the key "goodsId".
        Intent intent = new Intent(this, GoodsDetailNewActivity.class);
        intent.putExtra(key, value);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 首页列表 从网络请求 JSON
     */
    private void getIndexLandJson() {
        // The adapter is bound to the still-empty list before the request goes out, so the later
        // notifyDataSetChanged in the handler is enough to show the results.
        homeImageAdapter = new HomeImageAdapter(HomeActivity.this, newGoodsList);
        recommand_goods_gridview.setAdapter(homeImageAdapter);

        // 获取首页的首屏幕数据
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.shop.example:8088/jlwApi/tdd_goods/indexPhoneGoods.html?key=" + Tools.unicodeStr("NULLKEY");
        // The call returns at once; all results reach indexlandHandler, which runs the dialog and
        // fills the lists.
        client.post(url, new indexlandHandler());
    }

    /**
     * 广告图片适配器
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int[] images;
        private Context mContext;
        public List<String> imageUrlList;

        public ImageAdapter(Context context, int[] images) {
            inflater = LayoutInflater.from(context);
            this.images = images;
            mContext = context;
        }

        /**
         * The gallery treats the list as practically endless; getView wraps each position with a
         * modulo so only the three drawables repeat.
         */
        @Override
        public int getCount() {
        /*
		 * 为实现图片循环，返回极大值
		 */
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both the raw position, so callers must apply the same modulo to map
            // it to an image.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ImageView iv = new ImageView(mContext);
            // A new ImageView is built on every call, and its id is set to the drawable's resource
            // id.
            iv.setImageResource(images[position % images.length]);
            iv.setId(images[position % images.length]);
            // Each item is three quarters of the screen width wide and uses the carousel's 300/720
            // height; a 720-pixel-wide screen gives 540 by 300.
            Gallery.LayoutParams lp = new Gallery.LayoutParams(
                    ScreenUtils.screenWidth(getApplicationContext()) * 3 / 4,
                    ScreenUtils.screenWidth(getApplicationContext()) * 300 / 720);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return iv;
        }

        public void setImageUrlList(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }

    @Override
    public void onClick(View v) {
        // The login flag is read again on every click, so a login made elsewhere takes effect
        // without restarting this screen; only the value "1" counts as logged in.
        String islogin = SharedPreference.getString(HomeActivity.this, "login");
        // A click that Tools reports as a fast repeat is ignored, which avoids starting the same
        // screen twice.
        if (!tools.isFastDoubleClick()) {
            switch (v.getId()) {
                // 进入精品
                case R.id.ll_menu_best:
                    jumpNextActivity("isBest", "1");
                    break;
                // 进入热销
                case R.id.ll_menu_hot:
                    jumpNextActivity("isHot", "1");
                    break;
                // 进入钱包
                case R.id.ll_menu_wallet:
                    // Wallet and financial tiles send logged-out users to the login screen
                    // instead.
                    if ("1".equals(islogin))
                        tools.JumpToNextActivityNot(HomeActivity.this, WalletMainActivity.class);
                    else
                        tools.JumpToNextActivityNot(HomeActivity.this, LoginActivity.class);
                    break;
                // 进入理财
                case R.id.ll_menu_licai:
                    if ("1".equals(islogin))
                        tools.JumpToNextActivityNot(HomeActivity.this, FinancialTabActivity.class);
                    else
                        tools.JumpToNextActivityNot(HomeActivity.this, LoginActivity.class);
                    break;
                // 广告也跳转
                case R.id.home_ad1:
                    // The two fixed ad images always open these goods ids, whatever the server
                    // returns.
                    jumpNextDetailActivity("goodsId", "149");
                    break;
                case R.id.home_ad2:
                    jumpNextDetailActivity("goodsId", "151");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 回调
    class indexlandHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            // Shows the shared loading dialog while the request runs.
            dialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Dismisses the dialog whether the request succeeded or failed.
            dialog.dismiss();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                // Tools.dealData turns the raw text into an object, or returns null when there is
                // nothing usable, which shows the "no data" toast.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(HomeActivity.this, getResources()
                            .getString(R.string.data_null_text), 2);
                } else {
                    // Old ads are cleared first so that a repeated response does not add
                    // duplicates.
                    if (infos.size() > 0) infos.clear();
                    //首页广告
                    if ("Y".equals(jobj.optString("adrtnType"))) {
                        // A missing "adresult" gives an empty string, and the JSONArray
                        // constructor throws on it; the catch below then also skips the new-goods
                        // section.
                        JSONArray newja = new JSONArray(jobj.optString("adresult"));
                        LogUtils.e("newja" + newja);
                        if (newja != null && newja.length() > 0) {
                            imageUrls = new String[newja.length()];
                            for (int t = 0; t < newja.length(); t++) {
                                ADInfoEntity adInfo = new ADInfoEntity();
                                JSONObject jo100 = (JSONObject) newja.get(t);
                                String adcustomUrl = jo100
                                        .optString("adcustomUrl");
                                String adcustomContent = jo100
                                        .optString("adcustomContent");
                                // An ad is kept only if it has both a goods id (adcustomUrl) and
                                // an image path (adcustomContent); the image URL is the site root
                                // plus that path.
                                if (!"".equals(adcustomUrl) && !"".equals(adcustomContent)) {
                                    imageUrls[t] = "http://www.shop.example/" + adcustomContent;
                                    adInfo.setUrl("http://www.shop.example/" + adcustomContent);
                                    adInfo.setId("" + t);
                                    adInfo.setGoodId(adcustomUrl);
                                    infos.add(adInfo);
                                }
                            }
                            // Runs only when the ad array has entries; each call gives the
                            // carousel a new adapter over the refilled infos.
                            setAd();
                        }
                    }
                    //处理新品展示
                    if (newGoodsList != null && newGoodsList.size() > 0)
                        newGoodsList.clear();
                    if ("Y".equals(jobj.optString("newrtnType"))) {
                        JSONArray ja100 = new JSONArray(jobj.optString("newresult"));
                        // At most the first four entries are read, and any entry with an empty
                        // goodsImg is skipped, so the grid can show fewer than four goods.
                        for (int t = 0; t < 4 && t < ja100.length(); t++) {
                            JSONObject jo100 = (JSONObject) ja100.get(t);
                            if (!"".equals(jo100.optString("goodsImg"))) {
                                GoodsEntity goodsEntity = new GoodsEntity();
                                goodsEntity.setGoodsThumb(jo100.optString("goodsThumb"));
                                // optDouble yields NaN when shopPrice is missing.
                                goodsEntity.setShopPrice(jo100.optDouble("shopPrice"));
                                goodsEntity.setGoodsId(jo100.optString("goodsId"));
                                goodsEntity.setGoodsName(jo100.optString("goodsName"));
                                newGoodsList.add(goodsEntity);
                            }
                        }
                        // With no usable goods the whole recommend section is hidden; otherwise
                        // the grid redraws from the list filled above.
                        if (newGoodsList.isEmpty())
                            recommand_goods_layout.setVisibility(View.GONE);
                        else {
                            homeImageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed response is only logged, and whatever was parsed before the error
                // stays in the lists.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Every failure shows the timeout message, whatever the actual error.
            tools.ShowToastCommon(HomeActivity.this, getResources()
                    .getString(R.string.network_timeout_back), 2);
        }
    }
}
