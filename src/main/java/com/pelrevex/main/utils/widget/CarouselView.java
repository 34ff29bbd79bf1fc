/*
 * ViewPager that pages automatically every INTERVAL ms. setAdapter wraps a CarouselView.Adapter in
 * a PagerAdapter and starts a Handler loop whose runnable advances one page and reposts itself.
 * Detaching from the window stops the loop, and only another setAdapter call starts it again.
 */
package com.pelrevex.main.utils.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播图：自动翻页的ViewPager，页面由Adapter提供
 */
public class CarouselView extends ViewPager {
    private static final int INTERVAL = 4000;
    private Handler handler = new Handler();
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter pager = getAdapter();
            if (pager != null && pager.getCount() > 1) {
                // Wraps past the end: with 3 pages, index 2 moves to 0. With fewer than two pages
                // it skips the move but keeps rescheduling.
                setCurrentItem((getCurrentItem() + 1) % pager.getCount());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public CarouselView(Context context) {
        super(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An adapter that reports isEmpty gives 0 pages, whatever its getCount returns.
                return adapter.isEmpty() ? 0 : adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = adapter.getView(position);
                container.addView(view);
                // The page view itself is the key object, which isViewFromObject compares by
                // identity.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing the pending callback first stops repeated setAdapter calls from running several
        // loops at once.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getSuggestedMinimumHeight();
        // When a minimum height is set and the parent does not fix the height, the pager is
        // measured at exactly that minimum. For example, wrap_content with a 200px minimum gives
        // 200px.
        super.onMeasure(widthMeasureSpec, height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface Adapter {
        boolean isEmpty();

        View getView(int position);

        int getCount();
    }
}
