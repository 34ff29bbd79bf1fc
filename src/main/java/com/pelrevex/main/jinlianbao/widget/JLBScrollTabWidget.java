/*
 * Builds a tab control from a row of text heads, an indicator line and a ViewPager of pages, all
 * taken from an inflated layout. Each addTabHost call appends a head and a page and then rebuilds
 * the pager adapter. A tap on a head and a swipe both lead to changeToIndex, which sets the page,
 * moves the line to the head and reports to the listener. The head and page lists stay
 * index-aligned, and each head's tag holds its index.
 */
package com.pelrevex.main.jinlianbao.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.ArrayList;

public class JLBScrollTabWidget extends FrameLayout implements ViewPager.OnPageChangeListener {
    private LinearLayout layoutTabHead;
    private ViewPager contentPager;
    private MyPagerAdapter mPagerAdapter;
    private int currentIndex;
    int size;
    private View vTabLine;
    private OnTabItemChangeListener tabListener;
    /**
     * Page wrappers, kept at the same index as their head in tabHeadList.
     */
    private ArrayList<View> tabContentList = new ArrayList<>();
    private ArrayList<View> tabHeadList = new ArrayList<>();


    private class TabHost{
        private TextView tvTag;
        private FrameLayout layoutContent;
    }

    public JLBScrollTabWidget(Context context) {
        super(context);
        init();
    }

    public JLBScrollTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JLBScrollTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.layout_jlb_tablayout, this);
        vTabLine = findViewById(R.id.jlb_tab_view_line);
        contentPager = (ViewPager) findViewById(R.id.jlb_tab_layout_content);
        layoutTabHead = (LinearLayout) findViewById(R.id.jlb_tab_layout_head);
        tabContentList.clear();
        tabHeadList.clear();
        contentPager.setOnPageChangeListener(this);
    }

    public void addTabHost(String text, View content) {
        // createTabHead creates the adapter, so it has to run before notifyDataSetChanged; before
        // the first tab is added, mPagerAdapter is still null.
        final TextView tvTag = createTabHead(content);
        mPagerAdapter.notifyDataSetChanged();
        tvTag.setText(text);// 设置名称
    }

    private TextView createTabHead(View content) {
        TextView tvTag = new TextView(getContext());
        tvTag.setSingleLine();
        tvTag.setTextColor(getContext().getResources().getColor(R.color.text_color_gray_3c));//默认颜色
        // A width of 0 with weight 1 splits the row evenly among the heads; the height of 55 is in
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 55, 1);
        tvTag.setOnClickListener(mOnClickListener);
        layoutTabHead.addView(tvTag, params);
        // The tag is the list size before the add, so it equals the head's position: the first
        // head gets 0 and the second gets 1.
        tvTag.setTag(tabHeadList.size());
        tabHeadList.add(tvTag);
        FrameLayout tabContent = new FrameLayout(getContext());
        tabContent.addView(content);
        tabContentList.add(tabContent);
        // The new adapter shares tabContentList, so the pager sees the updated page count.
        mPagerAdapter = new MyPagerAdapter(tabContentList);
        contentPager.setAdapter(mPagerAdapter);
        return tvTag;
    }
    /**
     * 测量线条的长度和宽度
     */
    private void measureSize() {
        size = tabHeadList.size();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels / size;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dm.densityDpi * 5);
        vTabLine.setLayoutParams(params);
    }



    public void changeToIndex(int index){
        // An out-of-range index is ignored, and every index is out of range while no tabs exist.
        if(index < 0 || index >= tabHeadList.size()){
            return;
        }
        contentPager.setCurrentItem(index);
        TextView tabHead = (TextView) tabHeadList.get(index);
        // The line is moved to the head's left edge, which stays 0 until the head row
        // has been laid out.
        vTabLine.setTranslationX(tabHead.getLeft());
        View content = tabContentList.get(index);
        if(tabListener != null){
            // childPage is the FrameLayout wrapper, not the view passed to addTabHost.
            tabListener.onChange(index, tabHead, content);
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() != null){
                // The tag was stored as an int in createTabHead, and the cast unboxes it back.
                int index = (int) v.getTag();
                changeToIndex(index);
            }

        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes take the same path as taps, so the line and the listener follow the swiped page.
        changeToIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class MyPagerAdapter extends PagerAdapter {

        public ArrayList<View> viewList;

        public MyPagerAdapter(ArrayList<View> list){
            viewList = list;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key is the Integer position returned by instantiateItem, which is parsed back
            // here to find its view.
            return view == viewList.get(Integer.parseInt(object.toString()));
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is found by position because the key is just the index.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            // The position, not the view, serves as this page's key.
            return position;
        }
    }

    public void setOnTabItemChangeListener(OnTabItemChangeListener tabListener) {
        this.tabListener = tabListener;
    }

    public interface OnTabItemChangeListener{
        void onChange(int index, View childHead, View childPage);
    }
}
