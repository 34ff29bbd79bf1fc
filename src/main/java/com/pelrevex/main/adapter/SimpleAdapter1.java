/*
 * Extends SimpleAdapter to show or hide the item_access view in each row depending on type, which
 * defaults to 0.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.pelrevex.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * 列表项：文字和右侧图片；type为1时显示右侧箭头
 */
public class SimpleAdapter1 extends SimpleAdapter {
    private int type;

    public SimpleAdapter1(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setType(int type) {
        // Only affects rows bound afterwards; rows already on screen change once the list is
        // redrawn.
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View access = view.findViewById(R.id.item_access);
        // Layouts without item_access are left exactly as SimpleAdapter bound them.
        if (access != null) {
            // Only type 1 shows the view; any other value hides it.
            access.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
