/*
 * Lists project rows in the fixed order of Array.projects, looking up each name in the map for its
 * value.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.wallet.Array;

import java.util.Map;

/**
 * 项目详情表：按Array.projects的顺序显示名称和值
 */
public class ProjectListViewAdapter extends BaseAdapter {
    private Map<String, String> map;
    private Context context;

    public ProjectListViewAdapter(Map<String, String> map, Context context) {
        this.map = map;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes from Array.projects, not from the map, so map keys that are not in
        // that array never show.
        return Array.projects.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a name that has no entry in the map.
        return map.get(Array.projects[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_project, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_project_name)).setText(Array.projects[position]);
        // A name without a map entry shows a blank value.
        String value = map.get(Array.projects[position]);
        ((TextView) convertView.findViewById(R.id.tv_project_value)).setText(value == null ? "" : value);
        return convertView;
    }
}
