/*
 * Adds no behaviour of its own: both constructors pass straight to XtomRefreshLoadmoreLayout, so
 * this subclass can be named in layouts in its place.
 */
package com.pelrevex.main.homepagerclass;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 刷新、加载更多布局（用在订单、金联卡、代金券等列表）
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

    public RefreshLoadmoreLayout(Context context) {
        super(context);
    }

    public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
