/*
 * Serves fragments from a caller-supplied list to a pager, so page order and count follow that
 * list, which is held by reference, not copied.
 */
package com.pelrevex.main.goods;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品详情（商品、详情）与商品视频的页面
 */
public class DetailsPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public DetailsPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
