/*
 * Vertical LinearLayout that builds one child view per adapter item, all laid out at once with no
 * recycling.
 */
package com.pelrevex.main.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 由Adapter填充子项的LinearLayout（放在ScrollView中，不滚动）
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
        // Both constructors force vertical orientation; in the XML constructor this overrides any
        // orientation attribute.
        setOrientation(VERTICAL);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCustomAdapter(BaseAdapter adapter) {
        // Rebuilds everything on each call: old children are removed and getView always gets null,
        // so call it again after the data changes.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
