/*
 * Shows a scrollable TabLayout linked both ways to a ViewPager of child fragments, but only while
 * the network is available. Otherwise it shows a toast and returns ret, which is null on the first
 * call. The root view is built once, kept in ret, and detached from any old parent before each
 * return so it can be reused. Pages come from the category list cached under "cateData". Only
 * entries named "首页" produce a tab and a ShouyeFragment carrying their cateId and cateName.
 */
package com.pelrevex.main.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.HomePagerViewPagerAdapter;
import com.pelrevex.main.utils.NetWorkUtils;
import com.pelrevex.main.utils.PreferencesUtils;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePagerFragment extends Fragment {
    private List<Fragment> fragmentList;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LayoutInflater mInflater;
    private HomePagerViewPagerAdapter adapter;
    private ArrayList<Map<String, Object>> listData;
    private Tools tools;
    /**
     * Cached root view. While it is non-null, onCreateView skips inflating and setup and returns
     * this same view.
     */
    private View ret;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (NetWorkUtils.isAvailable(getActivity())) {
            if (ret == null) {
                ret = inflater.inflate(R.layout.fragment_home_pager, null);
                tools = new Tools();
                mTabLayout = (TabLayout) ret.findViewById(R.id.tl_home_pager_show);
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); //可滚动
                mViewPager = (ViewPager) ret.findViewById(R.id.vp_home_pager_show);
                // Tapping a tab moves the pager, and the page-change listener added below moves
                // the tab selection when the user swipes. Together they keep the two in step.
                mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        mViewPager.setCurrentItem(tab.getPosition());//切换到对应页面
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
                mViewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
                mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (mViewPager != null) {
                    initData();
                    setData();
                }
            }
            // A view can have only one parent, so the reused root is removed from its previous
            // container before the framework attaches it again.
            ViewGroup parent = (ViewGroup) ret.getParent();
            if (parent != null) {
                parent.removeView(ret);
            }
        } else {
            Tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_connection_not_available), 2);
        }
        return ret;
    }

    private void initView() {

    }

    private void setListener() {
    }

    private void setData() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        listData = new ArrayList<Map<String, Object>>();
        fragmentList = new ArrayList<Fragment>();

        // Overwrites the lists built just above. A null result from the cache adds no pages.
        listData = (ArrayList<Map<String, Object>>) PreferencesUtils.getObject(getActivity(), "cateData");
        for (int i = 0; listData != null && i < listData.size(); i++) {

            final Map<String, Object> objectMap = (Map<String, Object>) listData
                    .get(i);
            final String cateName = (String) objectMap.get("cateName");
            final String cateId = (String) objectMap.get("cateId");
            if (cateName.equals("首页")) {
                // The tab is added later through the view's message queue, while its fragment is
                // added to fragmentList right away. Tab and page therefore line up only by sharing
                // the same order.
                mTabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mTabLayout.addTab(mTabLayout.newTab().setText(cateName));
                    }
                });

                ShouyeFragment shouyeFragment = new ShouyeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cateId", cateId);
                bundle.putString("cateName", cateName);
                shouyeFragment.setArguments(bundle);
                fragmentList.add(shouyeFragment);
            }

        }
        // The child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        adapter = new HomePagerViewPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
    }
}
