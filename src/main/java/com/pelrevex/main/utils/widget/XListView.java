/*
 * A ListView with a pull-to-refresh header and a load-more footer, both plain text rows. Touch
 * handling shows the header when the list is dragged down past a threshold at its first row, and
 * starts a refresh when the gesture ends. Reaching the last row when scrolling stops, or tapping
 * the footer, starts a load. The refreshing and loading flags block repeat calls until the owner
 * calls stopRefresh or stopLoadMore once its data has arrived.
 */
package com.pelrevex.main.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：头部下拉后松开刷新，滚到底部（或点击底部）加载更多
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private TextView header;
    private TextView footer;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        header = createText(context, "下拉刷新");
        header.setVisibility(GONE);
        // The header row is always attached; only its text view's visibility changes, so the
        // header stays counted in the list's rows.
        addHeaderView(wrap(context, header));
        footer = createText(context, "点击加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolls; setOnScrollListener is not overridden, so a
        // caller's own listener replaces this one and automatic loading stops.
        super.setOnScrollListener(this);
    }

    private TextView createText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        return view;
    }

    private View wrap(Context context, View child) {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.addView(child, new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer's parent is its wrapper layout, so the footer is added only once; disabling
        // later only hides it.
        if (enable && footer.getParent() == null) {
            addFooterView(wrap(getContext(), footer));
        }
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("点击加载更多");
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the ACTION_DOWN point in raw screen pixels: down at 300 and a move
                // to 390 gives 90, past the 80 threshold.
                if (getFirstVisiblePosition() == 0 && ev.getRawY() - lastY > 80 && !refreshing) {
                    header.setVisibility(VISIBLE);
                    header.setText("松开刷新");
                }
                break;
            // Any other action, such as UP or CANCEL, ends the gesture; a header left visible by
            // the drag starts the refresh and stays shown until stopRefresh.
            default:
                if (header.getVisibility() == VISIBLE && !refreshing && listener != null) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    listener.onRefresh();
                }
                lastY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this fires only when the very last row,
        // the footer when attached, is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
