/*
 * Wraps a single scrolling child with a refresh header above and a load-more footer below, and
 * turns vertical swipes or a footer tap into callbacks. dispatchTouchEvent compares the down and
 * up positions; a long enough swipe at the top or bottom edge starts a refresh or a load. The
 * refreshing and loadingMore flags block repeats until the owner calls refreshSuccess or
 * loadmoreSuccess. Touches are always passed on to the children, so the list still scrolls
 * normally.
 */
package com.pelrevex.main.homepagerclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的布局，内容是它的子View（一般是ListView）
 */
public class XtomRefreshLoadmoreLayout extends LinearLayout {
    private TextView header;
    private TextView footer;
    private OnStartListener onStartListener;
    /**
     * Set by startRefresh and cleared only by refreshSuccess, so a listener that never reports
     * success blocks all later refreshes.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public XtomRefreshLoadmoreLayout(Context context) {
        super(context);
        init(context);
    }

    public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Header and footer are created here but added only in onFinishInflate, so a layout built in
     * code without inflation never shows them.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        header = createText(context, "正在刷新...");
        header.setVisibility(GONE);
        footer = createText(context, "点击加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadmore();
            }
        });
    }

    private TextView createText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At this point child 0 is the inflated content; height 0 with weight 1 lets it take all
        // space left by the header and footer.
        View content = getChildAt(0);
        if (content != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            content.setLayoutParams(params);
        }
        // Inserting the header at index 0 shifts the content to index 1, the index
        // dispatchTouchEvent reads.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    public void refreshSuccess() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void loadmoreSuccess() {
        loadingMore = false;
        footer.setText("点击加载更多");
    }

    private void startRefresh() {
        // Without a listener nothing happens, not even the header showing.
        if (!refreshing && onStartListener != null) {
            refreshing = true;
            header.setVisibility(VISIBLE);
            onStartListener.onStartRefresh(this);
        }
    }

    private void startLoadmore() {
        if (!loadingMore && onStartListener != null) {
            loadingMore = true;
            footer.setText("正在加载...");
            onStartListener.onStartLoadmore(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only the down and up points are compared; for example, down at 300 and up at 450
            // gives dy 150, a pull down that refreshes if the content cannot scroll up.
            float dy = ev.getY() - downY;
            // Index 1 is the content, since the header was inserted at 0.
            View content = getChildAt(1);
            if (dy > 100 && !canScroll(content, -1)) {
                startRefresh();
            } else if (dy < -100 && !canScroll(content, 1)) {
                startLoadmore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canScroll(View content, int direction) {
        // An empty list is treated as unable to scroll either way, so a pull on it can trigger
        // refresh or load.
        if (content instanceof AbsListView && ((AbsListView) content).getCount() == 0) {
            return false;
        }
        // Direction -1 asks whether the content can still scroll up and 1 whether it can scroll
        // down; a null child counts as unable.
        return content != null && content.canScrollVertically(direction);
    }

    /**
     * Implemented by the owner, which must call refreshSuccess or loadmoreSuccess when its work
     * ends to allow the next start.
     */
    public interface OnStartListener {
        void onStartRefresh(XtomRefreshLoadmoreLayout layout);

        void onStartLoadmore(XtomRefreshLoadmoreLayout layout);
    }
}
