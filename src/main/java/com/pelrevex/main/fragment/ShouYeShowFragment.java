/*
 * Builds a shopping home screen from three web requests: a row of shortcut icons, a list of hot
 * recommendations, a grid of new goods, a looping gallery of picked goods and an ad carousel.
 * initView finds the widgets, initData creates the lists, adapters, loading dialog and HTTP
 * client, setData binds each adapter to its still-empty list and sends the requests, and
 * setListener wires the clicks. Each response handler appends parsed items to a list that an
 * adapter already holds, then tells that adapter to refresh. Item clicks index back into the same
 * lists, so click positions match the adapter rows.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.activity.GoodsCLassifyActivity;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.adapter.ShoeYeTopAdapter;
import com.pelrevex.main.adapter.ShouYeGridViewAdapter;
import com.pelrevex.main.adapter.ShowYeNewResultGridViewAdapter;
import com.pelrevex.main.entity.ADInfoEntity;
import com.pelrevex.main.homepagerclass.GoodsTop;
import com.pelrevex.main.jinlianka.GoldUniteBlockNewActivity;
import com.pelrevex.main.myfinancial.FinancialListActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.MyGridView;
import com.pelrevex.main.utils.ScreenUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.CarouselView;
import com.pelrevex.main.utils.widget.SlideOnePageGallery;
import com.pelrevex.main.wallet.WalletMainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the shortcut icon grid only; the other clickable views get
 * their own listeners.
 */
public class ShouYeShowFragment extends Fragment implements AdapterView.OnItemClickListener{
    private View ret;
    private CarouselView carouselView = null;
    private final String isFlag = "1";
    private ImageAdapter imageAdapter;
    private ShowYeNewResultGridViewAdapter newResultAdapter;
    private ShouYeGridViewAdapter gridViewTopIconAdapter;
    private MyGridView gridViewTopIcon;
    private ListView listViewTwo;
    private MyGridView gridViewNewresult;
    private ShoeYeTopAdapter twoAdapter;
    /**
     * The four lists are created once in initData and shared by reference with their adapters, so
     * items added by a response handler appear after notifyDataSetChanged without rebinding.
     */
    private List<GoodsTop> listTopIcon;
    private List<GoodsTop> listTwo;//热门推荐
    private List<GoodsTop> listNewResult;//最新商品
    private List<GoodsTop> listBestresult;//好物推荐
    public Dialog dialog;
    private Tools tools;
    /**
     * Prefix that the gallery adapter puts before each relative goodsImage path to build the image
     * URL it loads.
     */
    private String image_url = "";
    private SlideOnePageGallery slideOnePageGallery;
    private AsyncHttpClient httpClient;
    /**
     * Replaced on each ad response with an array as long as the ad list; slots for skipped ads
     * stay null.
     */
    private String[] imageUrls = {};
    /**
     * Ad entries shown by the carousel; setAd's adapter reads this list live, and a successful
     * main response clears it before refilling.
     */
    private List<ADInfoEntity> infos = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        ret = inflater.inflate(R.layout.fragment_shou_ye_show, container,false);
        initView();
        return ret;
    }

    private void initView() {

        carouselView = (CarouselView) ret.findViewById(R.id.cv_shouye_show);
        carouselView.setFocusable(true);
        carouselView.setFocusableInTouchMode(true);
        carouselView.requestFocus();
        //横屏下面的GridView初始化
        gridViewTopIcon = (MyGridView) ret.findViewById(R.id.gv_shouye_show_line);
        //两排的ListView
        listViewTwo = (ListView) ret.findViewById(R.id.lv_shouye_show_two);
        gridViewNewresult = (MyGridView) ret.findViewById(R.id.gv_shouye_show_newresult);
        slideOnePageGallery= (SlideOnePageGallery) ret.findViewById(R.id.sopg_shouye_show_bestresult);
        // initData must run before setData, because setData binds the adapters and uses the HTTP
        // client that initData creates.
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        gridViewTopIcon.setOnItemClickListener(this);
        // Positions map straight onto listNewResult because newResultAdapter is built on that same
        // list; the chosen goods id is passed to the detail screen under the "goodsId" key.
        gridViewNewresult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsTop goodsTop = listNewResult.get(position);
                String goodsId = goodsTop.getGoodsId();
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommodityDetailActivity.class);
                intent.putExtra("goodsId",goodsId);
                getActivity().startActivity(intent);

            }
        });

        // listViewTwo shows listTwo, so the row position picks the matching hot-recommendation
        // entry and its goods id.
        listViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                GoodsTop goodsTop = listTwo.get(position);
                String goodsId = goodsTop.getGoodsId();
                Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
            }
        });
    }

    private void setData() {
        // The adapters are bound while their lists are still empty; the rows appear later, when
        // the responses fill the lists.
        gridViewTopIcon.setAdapter(gridViewTopIconAdapter);
        listViewTwo.setAdapter(twoAdapter);
        gridViewNewresult.setAdapter(newResultAdapter);
        // The three requests run asynchronously and may finish in any order; each handler writes
        // only to its own lists, apart from the main one, which fills the new-goods, best-goods
        // and ad data.
        getTopIconData();
        getListViewTwoData();
        getNewresultData();
    }

    private void initData() {
        httpClient = new AsyncHttpClient();
        tools = new Tools();
        image_url = "http://www.mall.example/";
        //加载数据时的提示信息
        dialog = new Dialog(getActivity(), R.style.mydialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        listTopIcon = new ArrayList<>();
        gridViewTopIconAdapter = new ShouYeGridViewAdapter(listTopIcon, getActivity());

        listTwo = new ArrayList<>();//热门推荐
        twoAdapter = new ShoeYeTopAdapter(listTwo, getActivity());

        listBestresult = new ArrayList<>();//好物推荐
        listNewResult = new ArrayList<>();//最新商品
        newResultAdapter = new ShowYeNewResultGridViewAdapter(listNewResult, getActivity());
        imageAdapter = new ImageAdapter(getActivity(), listBestresult);
        // Because getCount is always 100, selecting getCount()/2 puts the gallery on position 50
        // before any data arrives, so the user can scroll either way.
        slideOnePageGallery.setAdapter(imageAdapter);

        slideOnePageGallery.setSpacing(10);
        slideOnePageGallery.setAdapter(imageAdapter);
        slideOnePageGallery.setSelection(imageAdapter.getCount() / 2);
    }
    //获取精品，热榜，理财，钱包，金联卡的数据
    public void getTopIconData(){
        HashMap<String, Object> mapIcon = new HashMap<>();
        mapIcon.put("type",1);
        String userId = SharedPreference.getString(getActivity(), "userId");
        if(userId!=null){
            mapIcon.put("userId",userId);
        }else {
            mapIcon.put("userId","");
        }
        getShouYeTopIcon(mapIcon, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // A null body skips parsing, the refresh and the call to super.onSuccess.
                if(content!=null){
                    try {
                        JSONObject jo = new JSONObject(content);
                        String value = jo.optString("value");
                        // The "value" field is a string with one wrapping character at each end
                        // around a JSON object. For example, "[{\"result\":[]}]" becomes
                        // "{\"result\":[]}". The length check ensures the substring has at least
                        // two characters to strip.
                        if(value!=null&&value.length()>1){
                            value = value.substring(1,value.length()-1);
                            JSONObject joo = new JSONObject(value);
                            JSONArray ja = joo.optJSONArray("result");
                            // The ja!=null guard makes a missing "result" array run zero times.
                            for(int i=0;ja!=null&&i<ja.length();i++){
                                JSONObject joIcon = ja.optJSONObject(i);
                                String iconName = joIcon.optString("iconName");
                                String iconUrl = joIcon.optString("iconUrl");
                                joIcon.optString("iconCode");
                                GoodsTop goodsTop = new GoodsTop();
                                goodsTop.setGoodsName(iconName);
                                goodsTop.setGoodsImage(iconUrl);
                                listTopIcon.add(goodsTop);
                            }
                        }
                        // The refresh runs even when nothing was added.
                        gridViewTopIconAdapter.notifyDataSetChanged();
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
    }
    /**
     * Turns the map into a fastjson object, passes its text through Tools.unicodeStr and sends it
     * as the key query parameter; the icon (type 1) and hot-recommendation (type 3) requests share
     * this URL.
     */
    public void getShouYeTopIcon(HashMap<String,Object> map,AsyncHttpResponseHandler handler){
        String url = "http://www.mall.example:8088/jlwApi/tdd_icon/getIconSortByType.html?key="+Tools.unicodeStr(convertMap2Json(map).toString());
        getTop(url,handler);
    }

    /**
     * Copies every map entry into a fastjson object with the same keys; the values are not
     * converted.
     */
    public com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String, Object> map) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            json.put(key, map.get(key));
        }
        return json;
    }
    /**
     * Sends a GET on the shared client created in initData, so initData must have run first.
     */
    public void getTop(String url, AsyncHttpResponseHandler handler) {
        httpClient.get(url, handler);
    }
//热门推荐
    public void getListViewTwoData(){
        // Type 3 selects the hot-recommendation icons; unlike getTopIconData, no userId is sent.
        HashMap<String, Object> mapCancel = new HashMap<>();
        mapCancel.put("type",3);
        getShouYeTopIcon(mapCancel, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // A null activity means the fragment is no longer attached; returning here avoids
                // the context lookups in dip2px and the view updates below.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(content);
                    String value = jo.optString("value");
                    if(value!=null&&value.length()>1){
                        value= value.substring(1,value.length()-1);
                        JSONObject jo1 = new JSONObject(value);
                        JSONArray ja = jo1.optJSONArray("result");
                        String rtnType = jo1.optString("rtnType");
                        // An rtnType of "N" ends the handler at once: nothing is added, and
                        // super.onSuccess is not called on this path.
                        if(rtnType!=null&&rtnType.equals("N")){
                            return;
                        }else {
                            if(ja!=null&&ja.length()>0) {
                                for (int t=0;t<ja.length();t++){
                                    JSONObject jo2 = ja.optJSONObject(t);
                                    String iconName = jo2.optString("iconName");
                                    String iconUrl = jo2.optString("iconUrl");
                                    String goodsId = jo2.optString("goodsId");
                                    GoodsTop goods = new GoodsTop();
                                    goods.setGoodsName(iconName);
                                    goods.setGoodsImage(iconUrl);
                                    goods.setGoodsId(goodsId);
                                    listTwo.add(goods);
                                }
                                if(listTwo.size()>0){
                                    ViewGroup.LayoutParams layoutParams = listViewTwo.getLayoutParams();
                                    // Each hot-recommendation row is given 200dp, and the ListView
                                    // is stretched to hold every row at once. For 3 rows that is
                                    // 600dp, which is 1200px on a density-2.0 screen. The resize
                                    // and the refresh run when any item came back.
                                    layoutParams.height = dip2px(getActivity(),listTwo.size()*200);
                                    listViewTwo.setLayoutParams(layoutParams);
                                    twoAdapter.notifyDataSetChanged();
                                }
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
    }
    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, so positive values round
     * to the nearest pixel. For example, 25dp at density 1.5 gives 37.5 + 0.5 = 38.0, which is
     * 38px.
     */
    public int dip2px(Context context, float dpValue) {

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //获取最新商品、好物推荐和轮播数据
    public void getNewresultData(){
        // Uses its own client and a POST rather than the shared client; indexlandHandlerNewresult
        // fills the new-goods grid, the gallery and the ad carousel from one response.
        AsyncHttpClient clientNewresult = new AsyncHttpClient();
        String url = "http://www.mall.example:8088/jlwApi/tdd_goods/indexPhoneGoods.html?key="+ Tools.unicodeStr("NULLKEY");
        clientNewresult.post(url,new indexlandHandlerNewresult());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chooses the action from the tapped icon's name. The first two names open the classify
        // screen with that name as the "name" extra. The next three open their screen only when
        // the "login" preference is "1", and the login screen otherwise. Any other name shows a
        // toast, and a null name does nothing.
        GoodsTop goodsTop = listTopIcon.get(position);
        String goodsName = goodsTop.getGoodsName();
        if(goodsName!=null){
            switch (goodsName){
                case "精品":
                    Intent intent = new Intent(getActivity(), GoodsCLassifyActivity.class);
                   intent.putExtra("name","精品");
                    startActivity(intent);
                    break;
                case "热榜":
                    Intent intent1 = new Intent(getActivity(), GoodsCLassifyActivity.class);
                    intent1.putExtra("name","热榜");
                    startActivity(intent1);
                    break;
                case "理财":
                    if ("1".equals(SharedPreference.getString(getActivity(), "login"))) {
                        tools.JumpToNextActivityNot(getActivity(), FinancialListActivity.class);
                    } else {
                        tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                    }

                    break;
                case "钱包":
                    if ("1".equals(SharedPreference.getString(getActivity(), "login"))) {
                        tools.JumpToNextActivityNot(getActivity(), WalletMainActivity.class);
                    } else {
                        tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                    }
                    break;
                case "金联卡":
                    if ("1".equals(SharedPreference.getString(getActivity(), "login"))) {
                        tools.JumpToNextActivityNot(getActivity(), GoldUniteBlockNewActivity.class);
                    } else {
                        tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
                    }
                    break;
                default:
                    tools.ShowToastCommon(getActivity(), getResources().getString(R.string.uncomplete_hint),2);
                    break;
            }
        }
    }

    /**
     * Gallery adapter that reports a fixed 100 items and wraps each position onto listBestresult
     * with a modulo, so a few goods repeat and the gallery looks endless.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<GoodsTop> listGoods;
        private Context mContext;
        public List<String> imageUrlList;

        public ImageAdapter(Context context, List<GoodsTop> listGoods) {
            this.inflater = LayoutInflater.from(context);
            this.listGoods = listGoods;
            mContext = context;
        }

        @Override
        public int getCount() {
            // Stays 100 even when the list is empty; getView then returns blank ImageViews.
            return 100;
        }

        @Override
        public Object getItem(int position) {
            // Returning null on an empty list keeps the modulo below from dividing by zero.
            if (null == listBestresult || listBestresult.size() <= 0) {
                return null;
            }
            return listGoods.get(position % listBestresult.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new ImageView is made on every call; convertView is not reused.
            ImageView iv = new ImageView(mContext);
            if (listBestresult != null && listBestresult.size() > 0) {

                // Position 0 reads index 0 directly, the same index that the modulo in the other
                // branch would give.
                if (position == 0) {
                    GoodsTop goodsTop = listBestresult.get(position);
                    String goodsImage = goodsTop.getGoodsImage();
                    String url = image_url + goodsImage;
                    final String goodsId = goodsTop.getGoodsId();
                    ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtils.getGoodsOptions());
                    // The image is 3/5 of the screen wide and 450/720 of it high: 675px on a
                    // 1080px-wide screen.
                    iv.setLayoutParams(new Gallery.LayoutParams(ScreenUtils.screenWidth(getActivity().getApplicationContext())*3/5,  ScreenUtils.screenWidth(getActivity().getApplicationContext())*450/720));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // goodsId is captured as final so the click handler opens the detail screen
                    // for the goods shown at this position.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                            intent.putExtra("goodsId", goodsId);
                            startActivity(intent);
                        }
                    });
                } else {
                    // With 4 goods, position 50 maps to 50 % 4 = 2, the third item.
                    GoodsTop goodsTop = listBestresult.get(position % listBestresult.size());
                    String goodsImage = goodsTop.getGoodsImage();
                    String url = image_url + goodsImage;
                    final String goodsId = goodsTop.getGoodsId();
                    ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtils.getGoodsOptions());
                    iv.setLayoutParams(new Gallery.LayoutParams(ScreenUtils.screenWidth(getActivity().getApplicationContext())*3/5 ,  ScreenUtils.screenWidth(getActivity().getApplicationContext())*450/720));                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                            intent.putExtra("goodsId", goodsId);
                            startActivity(intent);
                        }
                    });
                }
            }

            return iv;
        }

    }
    /**
     * Handles the main home-page response; the loading dialog stays up from onStart until
     * onFinish.
     */
    class indexlandHandlerNewresult extends AsyncHttpResponseHandler {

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

            // Unlike the other handlers, this one calls super.onSuccess before parsing.
            super.onSuccess(content);
            if (getActivity() == null) {
                return;
            }
            GoodsTop goodTop = null;
            try {
                // tools.dealData gives null when the body yields no usable object; the handler
                // then shows the empty-data toast and leaves every list unchanged.
                JSONObject jobj = tools.dealData(content);
                Log.d("tag", "onSuccess: "+jobj);
                if (jobj == null) {
                    tools.ShowToastCommon(getActivity(), getResources().getString(R.string.data_null_text),2);
                    return;
                } else if (infos.size() >0) {
                    infos.clear();
                }
                // optString returns an empty string, not null, for a missing key. In that case the
                // JSONArray constructor throws, and control jumps to the catch, skipping the
                // sections after it.
                if (jobj.optString("newresult") != null) {
                    JSONArray jaNewrusult = new JSONArray(jobj.optString("newresult"));
                    JSONObject joNewresult = null;
                    for (int t = 0; t < jaNewrusult.length(); t++) {
                        joNewresult = (JSONObject) jaNewrusult.get(t);
                        // An entry with an empty or missing goodsImg is skipped, so it never takes
                        // up a grid cell.
                        if (!"".equals(joNewresult.optString("goodsImg"))) {
                            goodTop = new GoodsTop();
                            goodTop.setGoodsName(joNewresult.optString("goodsName"));
                            // optDouble gives NaN for a missing or non-numeric price, which leaves
                            // the price empty. Otherwise the value is rounded half-up to two
                            // places, for example 12.5 becomes "12.50" and 7 becomes "7.00".
                            double shopPrice = joNewresult.optDouble("shopPrice");
                            //BigDecimal四舍五入
                            goodTop.setShopPrice(Double.isNaN(shopPrice) ? "" : ""+new BigDecimal(shopPrice).setScale(2, BigDecimal.ROUND_HALF_UP));
                            goodTop.setGoodsId(joNewresult.optString("goodsId"));
                            goodTop.setGoodsImage(joNewresult.optString("goodsImg"));
                            listNewResult.add(goodTop);
                        }
                    }
                    if (!listNewResult.isEmpty()) {
                        newResultAdapter.notifyDataSetChanged();
                    }
                }
                //更新baseAdapter的数据
                if (jobj.optString("bestresult") != null) {
                    JSONArray jaBestresult = new JSONArray(jobj.optString("bestresult"));
                    JSONObject joBestresult = null;
                    for (int t = 0; t < jaBestresult.length(); t++) {
                        joBestresult = (JSONObject) jaBestresult.get(t);
                        if (!"".equals(joBestresult.optString("goodsImg"))) {
                            goodTop = new GoodsTop();
                            goodTop.setGoodsImage(joBestresult.optString("goodsImg"));
                            goodTop.setGoodsId(joBestresult.optString("goodsId"));
                            listBestresult.add(goodTop);
                        }
                    }
                    if (!listBestresult.isEmpty()) {
                        // The gallery count stays 100; the refresh only makes getView pick up the
                        // new goods.
                        imageAdapter.notifyDataSetChanged();
                    }

                }

                //轮播数据
                if (jobj.optString("adresult") != null) {
                    JSONArray newja = new JSONArray(jobj.optString("adresult"));
                    if (newja != null && newja.length() > 0) {
                        // Sized to the whole ad array even though some entries may be skipped
                        // below.
                        imageUrls = new String[newja.length()];
                        for (int t = 0; t < newja.length(); t++) {
                            ADInfoEntity adInfo = new ADInfoEntity();
                            JSONObject jo100 = (JSONObject) newja.get(t);
                            String adcustomUrl = jo100.optString("adcustomUrl");
                            String adcustomContent = jo100.optString("adcustomContent");
                            // An ad is kept only when both its link and its image path are
                            // non-empty.
                            if (!"".equals(adcustomUrl) && !"".equals(adcustomContent)) {
                                imageUrls[t] = "http://www.mall.example/" + adcustomContent;
                                adInfo.setUrl("http://www.mall.example/" + adcustomContent);
                                // The id is the ad's index in the response array, not its position
                                // in infos. The carousel click opens the detail screen only for
                                // ids "0", "1" and "2", so kept ads from index 3 onward do nothing
                                // when tapped.
                                adInfo.setId(t+"");
                                adInfo.setGoodId(adcustomUrl);
                                infos.add(adInfo);
                            }
                        }
                        // A new carousel adapter is set on each successful ad response, using the
                        // refilled infos.
                        setAd();
                    }
                }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure (Throwable error, String content){
                super.onFailure(error, content);
                if (getActivity() == null) {
                    return;
                }
                tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_timeout_back),2);
            }
        }
    private void setAd() {
        carouselView.setMinimumWidth(-1);
        // The height multiplies before it divides, as the gallery does: a 1080px screen gives 450px.
        carouselView.setMinimumHeight(ScreenUtils.screenWidth(MainActivity.instance)*300/720);
        carouselView.setAdapter(new CarouselView.Adapter() {
            @Override
            public boolean isEmpty() {
                return false;
            }
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_home_ad_img, null);
                // The whole item is given a minimum height equal to the full screen width, while
                // the image inside uses the 300/720 ratio.
                view.setMinimumHeight(ScreenUtils.screenWidth(getActivity().getApplicationContext()));
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                // The carousel position indexes infos directly, so it must stay below getCount.
                final ADInfoEntity adInfo = infos.get(position);
                String imagUrl = adInfo.getUrl();
                imageView.setMinimumHeight(ScreenUtils.screenWidth(getActivity().getApplicationContext())*300/720);
                ImageLoader.getInstance().displayImage(imagUrl,imageView, ImageLoaderUtils.getGoodsOptions());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All three matching ids lead to the same detail screen, passing the ad's
                        // link under the "goodsId" key.
                        if (adInfo.getId().equals("0")) {
                            jumpNextDetailActivity("goodsId", adInfo.getGoodId());
                        } else if (adInfo.getId().equals("1")) {
                            jumpNextDetailActivity("goodsId", adInfo.getGoodId());
                        } else if (adInfo.getId().equals("2")) {
                            jumpNextDetailActivity("goodsId", adInfo.getGoodId());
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
     * Starts the detail screen with one string extra, then calls overridePendingTransition after
     * startActivity so the slide-left animation applies to that transition.
     */
    public void jumpNextDetailActivity(String key, String value) {
        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
        intent.putExtra(key, value);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
