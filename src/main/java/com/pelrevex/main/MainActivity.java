/*
 * Hosts the five bottom tabs and the cart badge. onCreate wires the tab clicks, registers a local
 * receiver for cart counts and starts loadSetting, which chains into loadCategory. Only when the
 * category request ends is loaded set and the first showTab allowed to build a fragment. Tab
 * clicks and new intents both go through mApplication's menu index and showTab, which swaps
 * fragments in main_content and, for the "me" tab, puts an extra user fragment into
 * main_user_older.
 */
package com.pelrevex.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.pelrevex.main.fragment.CartFragment;
import com.pelrevex.main.fragment.HomeFragment2;
import com.pelrevex.main.fragment.HomePagerFragment;
import com.pelrevex.main.fragment.NewsFragment;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.person.UserFragment;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.PreferencesUtils;
import com.pelrevex.main.utils.ScreenUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.UrlApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：底部tab（首页、购物车、分类、我的、私信），购物车数量角标；我的tab含两个个人中心
 */
public class MainActivity extends BasicActivity {
    /**
     * Set to the most recently created MainActivity in onCreate, so other code can reach this
     * screen statically.
     */
    public static MainActivity instance;
    public TextView tv_have_number;
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * Stays false until the category request ends. Until then showTab returns early, so a tab
     * click only records its index.
     */
    private boolean loaded = false;
    /**
     * Category list that starts with the home entry; loadCategory fills it and stores it in
     * preferences under "cateData".
     */
    private ArrayList<Map<String, Object>> cateData = new ArrayList<Map<String, Object>>();

    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count arrives as the string extra "msg". "0" hides the badge; any other value,
            // including a missing extra, leaves it visible.
            String count = intent.getStringExtra("msg");
            tv_have_number.setText(count);
            tv_have_number.setVisibility("0".equals(count) ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        tv_have_number = (TextView) findViewById(R.id.tv_have_number);
        // The array order fixes the tab indexes: 0 home, 1 cart, 2 category, 3 me, 4 news.
        // createFragment and the index 3 check in showTab rely on this order.
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_cart),
                (TextView) findViewById(R.id.tab_category), (TextView) findViewById(R.id.tab_me), (TextView) findViewById(R.id.tab_news)};
        // Holds one lazily created fragment per tab, kept for the life of the activity.
        fragments = new Fragment[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored in mApplication rather than in a field, so onNewIntent
                    // and the load callbacks read the same selection.
                    mApplication.setMenu_index(index);
                    showTab();
                }
            });
        }
        Constants.width = ScreenUtils.screenWidth(this);
        // Integer arithmetic, left to right: a screen 1080 px wide gives 1080*450 = 486000, then
        // /720 = 675, then /2 = 337.
        Constants.screenSize2 = Constants.width * 450 / 720 / 2;
        // Registered here and unregistered in onDestroy, so badge updates only reach a live
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(cartReceiver, new IntentFilter("My_Action"));
        loadSetting();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // showTab takes the index from mApplication, not from this intent, so callers set the menu
        // index before relaunching this screen.
        setIntent(intent);
        showTab();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartReceiver);
        super.onDestroy();
    }

    /**
     * 图片地址等设置
     */
    private void loadSetting() {
        // loadCategory is chained from onFinish rather than onSuccess, so categories still load
        // when this response has no usable result.
        new AsyncHttpClient().post(UrlApplication.SELECT_SETTING_INFO + tools.unicodeStr("NULLKEY"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject jobj = tools.dealData(content);
                JSONArray result = jobj == null ? null : jobj.optJSONArray("result");
                if (result != null && result.length() > 0) {
                    // Only the first result's imageUrl is kept, saved as "image_url".
                    SharedPreference.saveToSP(MainActivity.this, "image_url", result.optJSONObject(0).optString("imageUrl"));
                }
            }

            @Override
            public void onFinish() {
                loadCategory();
            }
        });
    }

    /**
     * 商品分类，第一个是首页
     */
    private void loadCategory() {
        // The home entry with id "0" always comes first, so server categories start at index 1.
        HashMap<String, Object> home = new HashMap<String, Object>();
        home.put("cateName", "首页");
        home.put("cateId", "0");
        cateData.add(home);
        new AsyncHttpClient().post(UrlApplication.SELECT_GOODS_TYPE_NAME + tools.unicodeStr("NULLKEY"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject jobj = tools.dealData(content);
                JSONArray result = jobj == null ? null : jobj.optJSONArray("result");
                // A null or missing result adds nothing, which leaves only the home entry.
                for (int i = 0; result != null && i < result.length(); i++) {
                    HashMap<String, Object> cate = new HashMap<String, Object>();
                    cate.put("cateName", result.optJSONObject(i).optString("catName"));
                    cate.put("cateId", result.optJSONObject(i).optString("catId"));
                    cateData.add(cate);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                tools.ShowToastCommon(MainActivity.this, getString(R.string.network_timeout_back), 2);
            }

            @Override
            public void onFinish() {
                // Saving, setting loaded and showing the tab happen here rather than in onSuccess,
                // so the screen is built even when the response yields no categories.
                PreferencesUtils.putObject(MainActivity.this, "cateData", cateData);
                loaded = true;
                showTab();
            }
        });
    }

    /**
     * 显示menu_index对应的tab
     */
    private void showTab() {
        // Guards against building fragments before the categories are stored, and against
        // committing while the activity is finishing.
        if (!loaded || isFinishing()) {
            return;
        }
        int index = mApplication.getMenu_index();
        // An out-of-range index falls back to the home tab; for example, -1 or 5 becomes 0.
        if (index < 0 || index >= tabs.length) {
            index = 0;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // 其他tab只分离（保留其子FragmentManager），再显示时重建视图、刷新
            if (i != index && fragments[i] != null && !fragments[i].isDetached()) {
                // Detaching keeps the fragment's state but destroys its view.
                transaction.detach(fragments[i]);
            }
        }
        // A tab's fragment is added on its first visit and reattached later, which recreates its
        // view.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.attach(fragments[index]);
        }
        // 我的：下方是旧版个人中心（余额管理、金联宝、购物车）
        Fragment older = getFragmentManager().findFragmentById(R.id.main_user_older);
        if (index == 3) {
            // Each time tab 3 is shown, replace puts a new instance into main_user_older. This is
            // the UserFragment from the fragment package, not the tab fragment from person.
            transaction.replace(R.id.main_user_older, new com.pelrevex.main.fragment.UserFragment());
        } else if (older != null) {
            transaction.remove(older);
        }
        // Allows the commit after the state has been saved, as can happen when a network callback
        // triggers showTab, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Any index outside 1 to 4 falls to the default, which is how index 0 gets the home pager.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new CartFragment();
            case 2:
                return new HomeFragment2();
            case 3:
                return new UserFragment();
            case 4:
                return new NewsFragment();
            default:
                return new HomePagerFragment();
        }
    }
}
