/*
 * HorizontalScrollView for a top category bar. Its scrolling is inherited unchanged, and
 * setSomeParam only stores the content view and the hosting activity in fields.
 */
package com.pelrevex.main.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 顶部分类导航的横向滚动条
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    /**
     * Both fields stay null until setSomeParam is called.
     */
    private View view;
    private Activity activity;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 导航内容和所在页面
     */
    public void setSomeParam(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }
}
