/*
 * Pages the home categories as platform Fragments on a support ViewPager, adding each fragment to
 * the pager's container the first time its page is shown.
 */
package com.pelrevex.main.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页分类的页面（android.app.Fragment）
 */
public class HomePagerViewPagerAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;

    public HomePagerViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        this.fragmentManager = fragmentManager;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragmentList.get(position);
        // Adding only when the fragment is not yet added lets a page be instantiated again without
        // a duplicate add. The container needs an id for this.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Running the pending adds here gives each fragment its view before the pager calls
        // isViewFromObject.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Nothing is removed here, so every fragment stays added once it has been shown.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
