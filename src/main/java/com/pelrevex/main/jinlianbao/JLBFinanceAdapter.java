/*
 * Binds a list of map rows to list items through SimpleAdapter, then puts a click handler on every
 * row view. The handler passes the row's position and its map to one listener set from outside.
 * The listener is read when the row is clicked, so it can be set or replaced after the rows are
 * shown.
 */
package com.pelrevex.main.jinlianbao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 金联宝理财产品列表：点击一行交给监听（带这一行的数据）
 */
public class JLBFinanceAdapter extends SimpleAdapter {
    /**
     * This is the same list given to the superclass, so the map handed to the listener is the row
     * SimpleAdapter bound.
     */
    private ArrayList<HashMap<String, Object>> data;
    private FinanceItemOnClickListener financeOnClickListener;

    public JLBFinanceAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.data = data;
    }

    public void setFinanceOnClickListener(FinanceItemOnClickListener financeOnClickListener) {
        this.financeOnClickListener = financeOnClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (financeOnClickListener != null) {
                    // The position is captured on each getView call, so a recycled view gets a new
                    // handler carrying its current position.
                    financeOnClickListener.OnClick(v, position, data.get(position));
                }
            }
        });
        return view;
    }

    public interface FinanceItemOnClickListener {
        void OnClick(View v, int index, HashMap map);
    }
}
