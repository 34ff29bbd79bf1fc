/*
 * Reports each scroll change to a listener as bottom, top or in between, which suits load-more
 * triggers. The bottom test compares the first child's measured height with the scroll offset plus
 * the visible height.
 */
package com.pelrevex.main.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 能通知滚动到顶部、底部的ScrollView（用于加载更多）
 */
public class LazyScrollView extends ScrollView {
    private View view;
    private OnScrollListener onScrollListener;

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取得滚动的内容
     */
    public View getView() {
        // Caches the first child so that onScrollChanged reuses it instead of looking it up again.
        view = getChildAt(0);
        return view;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        View child = view != null ? view : getChildAt(0);
        // Bottom is tested before top, so content no taller than the view reports onBottom even at
        // offset 0. For example, child 2000, view 800 and scrollY 1200 give 2000 <= 2000.
        if (child != null && child.getMeasuredHeight() <= getScrollY() + getHeight()) {
            onScrollListener.onBottom();
        } else if (getScrollY() == 0) {
            onScrollListener.onTop();
        } else {
            onScrollListener.onScroll();
        }
    }

    public interface OnScrollListener {
        void onTop();

        void onScroll();

        void onBottom();
    }
}
