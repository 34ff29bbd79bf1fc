/*
 * A ScrollView that reports every vertical scroll offset to one listener and fires edge events
 * when the content reaches or leaves its top or bottom. Two flags remember the last edge state, so
 * each edge event fires once per crossing and not on every scroll step.
 */
package com.pelrevex.main.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 商品页：上部是商品信息，滑到底部后继续显示下部的详情，并通知位置变化
 */
public class SlidingDetailsLayout extends ScrollView {
    private PositionChangListener listener;
    private boolean atBottom;
    /**
     * Starts true because a new view sits at offset 0, so the first scroll down fires backTop and
     * not onTop.
     */
    private boolean atTop = true;

    public SlidingDetailsLayout(Context context) {
        super(context);
    }

    public SlidingDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionChangListener(PositionChangListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener the flags are not updated either, so the first crossing after a
        // listener is set is judged against the state from before it.
        if (listener == null) {
            return;
        }
        listener.position(t);
        View child = getChildAt(0);
        // Only the first child is measured: with a child 2000 px tall in an 800 px view, offset
        // 1200 already counts as bottom.
        boolean bottom = child != null && t + getHeight() >= child.getMeasuredHeight();
        if (bottom != atBottom) {
            atBottom = bottom;
            if (bottom) {
                listener.onBottom();
            } else {
                listener.backBottom();
            }
        }
        boolean top = t == 0;
        if (top != atTop) {
            atTop = top;
            if (top) {
                listener.onTop();
            } else {
                listener.backTop();
            }
        }
    }

    public interface PositionChangListener {
        void position(int positon);

        void onBottom();

        void backBottom();

        void onTop();

        void backTop();
    }
}
