/*
 * Lists tracking steps with their status and time, colouring a step red when it is finished and
 * black otherwise.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.OneStatusEntity;

import java.util.ArrayList;

/**
 * 物流跟踪：每一步的状态和时间，完成的一步为红色
 */
public class LogisticsStatusAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OneStatusEntity> list;

    public LogisticsStatusAdapter(Context context, ArrayList<OneStatusEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then reused through convertView, so everything below must
            // be set again on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics_status, null);
        }
        OneStatusEntity one = list.get(position);
        TextView status = (TextView) convertView.findViewById(R.id.tv_logistics_status);
        status.setText(one.getStatusName());
        // Both colours are set explicitly, so a recycled row that showed a finished step doesn't
        // stay red.
        status.setTextColor(context.getResources().getColor(one.isIsfinished() ? R.color.red : R.color.black));
        ((TextView) convertView.findViewById(R.id.tv_logistics_time)).setText(one.getCompleteTime());
        return convertView;
    }
}
