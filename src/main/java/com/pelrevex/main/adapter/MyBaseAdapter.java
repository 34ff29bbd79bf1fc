/*
 * Abstract base for list adapters over a raw List; subclasses supply getView.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter的基类：数据是一个List
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected List data;
    protected Context context;

    public MyBaseAdapter(List data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, although getItem still needs a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
