/*
 * Shows up to four videos of one goods item, identified by the intent extra "goodsId", in a
 * ViewPager whose pages are GoodsVideoDemoFragment instances built from the "liveList" array of a
 * goods-info response. onCreate binds the views, attaches the shared fragmentList and adapter to
 * the pager, and sends the request. Off Wi-Fi, it also shows a dialog whose OK dismisses it and
 * whose Cancel finishes the activity. landHandler fills fragmentList and reveals one row per
 * video. Four radio buttons and the pager stay in step: checking a button moves the pager,
 * selecting a page checks its button, and each time only the matching marker text view is shown.
 */
package com.pelrevex.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.goods.DetailsPagerAdapter;
import com.pelrevex.main.fragment.GoodsVideoDemoFragment;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsVideoActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView imageViewBack;
    private RadioGroup radioGroupSelect;
    private RadioButton radioButton1,radioButton2,radioButton3,radioButton4;
    /**
     * landHandler makes the first N of these rows visible when the response lists N videos, for N
     * from 1 to 4.
     */
    private LinearLayout linearLayout1,linearLayout2,linearLayout3,linearLayout4;
    /**
     * Marker views; the page and button callbacks show the one matching the current video and hide
     * the other three.
     */
    private TextView textView1,textView2,textView3,textView4;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared with adapter; filled only in landHandler.onSuccess, after which the adapter is
     * notified.
     */
    private List<Fragment> fragmentList;
    private List<String> listTitle;
    private DetailsPagerAdapter adapter;
    /**
     * If the extra is absent this is null, and JSONObject.put then drops the key, so the request
     * carries an empty object.
     */
    private String goodsId;
    private Tools tools = new Tools();
    private AsyncHttpClient client = new AsyncHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_video);
        goodsId = getIntent().getStringExtra("goodsId");
        fragmentList = new ArrayList<>();
        // The adapter starts on the empty list, so the pager has no pages until the response
        // arrives.
        adapter = new DetailsPagerAdapter(getSupportFragmentManager(), fragmentList);
        imageViewBack = (ImageView) findViewById(R.id.iv_goods_video_back);
        radioGroupSelect = (RadioGroup) findViewById(R.id.rg_goods_video_select);
        radioButton1 = (RadioButton) findViewById(R.id.rb_goods_video_shipin1);
        radioButton2 = (RadioButton) findViewById(R.id.rb_goods_video_shipin2);
        radioButton3 = (RadioButton) findViewById(R.id.rb_goods_video_shipin3);
        radioButton4 = (RadioButton) findViewById(R.id.rb_goods_video_shipin4);
        linearLayout1 = (LinearLayout) findViewById(R.id.ll_goods_video1);
        linearLayout2 = (LinearLayout) findViewById(R.id.ll_goods_video2);
        linearLayout3 = (LinearLayout) findViewById(R.id.ll_goods_video3);
        linearLayout4 = (LinearLayout) findViewById(R.id.ll_goods_video4);
        textView1 = (TextView) findViewById(R.id.tv_goods_video1);
        textView2 = (TextView) findViewById(R.id.tv_goods_video2);
        textView3 = (TextView) findViewById(R.id.tv_goods_video3);
        textView4 = (TextView) findViewById(R.id.tv_goods_video4);
        viewPager = (ViewPager) findViewById(R.id.vp_goods_video);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // The request is sent before the Wi-Fi check, so it goes out whether or not the user later
        // cancels in the dialog.
        getGoodsInfoJson();
        imageViewBack.setOnClickListener(this);
        radioButton1.setOnCheckedChangeListener(this);
        radioButton2.setOnCheckedChangeListener(this);
        radioButton3.setOnCheckedChangeListener(this);
        radioButton4.setOnCheckedChangeListener(this);
        Log.d("tag", "onCreate: 详情现在Wifi"+isWifi(GoodsVideoActivity.this));
        // Off Wi-Fi, including when no network is active, a dialog asks whether to continue.
        if(!isWifi(GoodsVideoActivity.this)){
            final Dialog dialog = new Dialog(GoodsVideoActivity.this,R.style.dialog);
            View view = LayoutInflater.from(GoodsVideoActivity.this).inflate(R.layout.goods_video_wifi, null);
            dialog.setContentView(view);
            TextView textViewOk = (TextView) view.findViewById(R.id.tv_wifi_ok);
            TextView textViewCancel = (TextView) view.findViewById(R.id.tv_wifi_cancel);
            textViewOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });
            // The dialog is made 80 pixels narrower than the default display width; on a
            // 1080-pixel-wide screen it gets a width of 1000.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            Log.d("tag", "onCreate:屏幕长度 "+width);
            int height = wm.getDefaultDisplay().getHeight();
            android.view.WindowManager.LayoutParams p =
                    dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = width-80;
            dialog.getWindow().setAttributes(p);
            dialog.show();

        }
    }
    /**
     * Returns true only when there is an active network and its type is Wi-Fi; mobile data or no
     * connection gives false.
     */
    private boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the radio group and markers in step with swipes; checking the button fires
     * onCheckedChanged, which asks the pager for the page it already shows. Positions above 3
     * change nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0:
                radioGroupSelect.check(R.id.rb_goods_video_shipin1);
                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.GONE);
                textView3.setVisibility(View.GONE);
                textView4.setVisibility(View.GONE);
                break;
            case 1:
                radioGroupSelect.check(R.id.rb_goods_video_shipin2);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);
                textView3.setVisibility(View.GONE);
                textView4.setVisibility(View.GONE);
                break;
            case 2:
                radioGroupSelect.check(R.id.rb_goods_video_shipin3);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                textView3.setVisibility(View.VISIBLE);
                textView4.setVisibility(View.GONE);
                break;
            case 3:
                radioGroupSelect.check(R.id.rb_goods_video_shipin4);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                textView3.setVisibility(View.GONE);
                textView4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Sends the goodsId object through tools.unicodeStr as the key query parameter, and
     * landHandler handles the reply; a JSONException skips the request and is only printed.
     */
    private void getGoodsInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            try {
                jsonObject.put("goodsId", goodsId);
                String url = "http://api.shop-service.example:8088/jlwApi/tdd_goods/getGoodsInfo.html?key="
                        + tools.unicodeStr(jsonObject.toString());
                client.post(url, new landHandler());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
        }
    }
    @Override
    public void onClick(View v) {
        if(v != null){
            switch (v.getId()){
                case R.id.iv_goods_video_back:
                    finish();
                    break;
            }
        }
    }


    /**
     * Only the isChecked true call acts, because checking one button in the group also unchecks
     * the previous one and fires this callback with false. Each branch shows its marker and moves
     * the pager to the button's ordinal, 0 to 3.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_goods_video_shipin1:
                if(isChecked){
                    textView1.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    Log.d("tag", "onCheckedChanged: RadioGroup1");
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rb_goods_video_shipin2:
                if(isChecked){
                    textView1.setVisibility(View.GONE);
                    textView2.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    Log.d("tag", "onCheckedChanged: RadioGroup2");
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.rb_goods_video_shipin3:
                if(isChecked){
                    textView1.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.VISIBLE);
                    textView4.setVisibility(View.GONE);
                    Log.d("tag", "onCheckedChanged: RadioGroup3");
                    viewPager.setCurrentItem(2);
                }
                break;
            case R.id.rb_goods_video_shipin4:
                if(isChecked){
                    textView1.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.VISIBLE);
                    Log.d("tag", "onCheckedChanged: RadioGroup3");
                    viewPager.setCurrentItem(3);
                }
                break;
        }

    }

    /**
     * Response callbacks for getGoodsInfoJson: success builds the video pages and failure shows a
     * timeout toast.
     */
    class landHandler extends AsyncHttpResponseHandler {
        // 接口入口
        @Override
        public void onStart() {
            super.onStart();
        }

        // 结束时候的调用
        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            Log.d("tag", "onSuccess:详情 " + content);
            // tools.dealData parses the body; a null result is treated as no data and shows the
            // empty-data toast.
            JSONObject jobj = tools.dealData(content);
            if (jobj == null) {
                tools.ShowToastCommon(GoodsVideoActivity.this,
                        getResources().getString(R.string.data_null_text), 2);
            } else if ("Y".equals(jobj.optString("rtnType"))) {
                if (jobj.optString("isLiveExist") != null) {
                    String isLiveExist = jobj.optString("isLiveExist");
                    Log.d("tag", "onSuccess:详情是否有视频 "+isLiveExist);
                    // Pages are built only when isLiveExist is exactly "1"; any other value leaves
                    // the pager empty without a message.
                    if(isLiveExist.equals("1")){
                        Log.d("tag", "onSuccess:详情是否有视频 ==1");
                        // optJSONArray returns null when liveList is missing or is not an array,
                        // which skips page creation.
                        if(jobj.optJSONArray("liveList") != null){

                            JSONArray jsonArray = jobj.optJSONArray("liveList");
                            Log.d("tag", "onSuccess: "+jsonArray.toString());
                            // Each entry's string becomes one GoodsVideoDemoFragment whose
                            // arguments carry it as "videoUrl", appended in array order so page i
                            // plays entry i.
                            for(int i=0;i<jsonArray.length();i++){
                                String videoUrl = jsonArray.optString(i);
                                Log.d("tag", "onSuccess: 视频路径"+videoUrl);
                                GoodsVideoDemoFragment demoFragment = new GoodsVideoDemoFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("videoUrl",videoUrl);
                                demoFragment.setArguments(bundle);
                                fragmentList.add(demoFragment);
                            }
                            // Reveals one row per video and marks the first; for 3 entries rows 1
                            // to 3 show and only textView1 is visible. A count of 0 or above 4
                            // reveals no rows, though any fragments are still added.
                            switch (jsonArray.length()){
                                case 1:
                                    linearLayout1.setVisibility(View.VISIBLE);
                                    textView1.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    linearLayout1.setVisibility(View.VISIBLE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    textView1.setVisibility(View.VISIBLE);
                                    textView2.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    linearLayout1.setVisibility(View.VISIBLE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    linearLayout3.setVisibility(View.VISIBLE);
                                    textView1.setVisibility(View.VISIBLE);
                                    textView2.setVisibility(View.GONE);
                                    textView3.setVisibility(View.GONE);
                                    break;
                                case 4:
                                    linearLayout1.setVisibility(View.VISIBLE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    linearLayout3.setVisibility(View.VISIBLE);
                                    linearLayout4.setVisibility(View.VISIBLE);
                                    textView1.setVisibility(View.VISIBLE);
                                    textView2.setVisibility(View.GONE);
                                    textView3.setVisibility(View.GONE);
                                    textView4.setVisibility(View.GONE);
                                    break;
                            }

                        }
                        // The adapter is notified only when at least one page exists; the pager
                        // then goes to page 0 and the first marker is shown.
                        if(fragmentList.size()>0){
                            adapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(0);
                            textView1.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }else{
                // Reached when rtnType is not "Y"; jobj is non-null here because the null case was
                // handled first.
                tools.ShowToastCommon(GoodsVideoActivity.this, jobj.optString("rtnMsg"), 2);
            }
        }

        //失败或者异常的时候的调用，比如连接超时等(像这种方式的就属于其异常中的一个)
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            tools.ShowToastCommon(GoodsVideoActivity.this,
                    getResources().getString(R.string.network_timeout_back), 2);
        }
    }
}
