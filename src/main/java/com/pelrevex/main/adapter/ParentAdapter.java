/*
 * Drives a province, city and county picker. Groups are provinces, children are cities, and each
 * city row holds a list of county TextViews that is rebuilt on every bind. A click on a county
 * goes to the registered listener with three indexes; when no listener is set, nothing is
 * reported.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.ChildEntity;
import com.pelrevex.main.entity.ParentEntity;

import java.util.ArrayList;

/**
 * 省、市、区县三级列表：省展开后是市，每个市下面列出区县，点击区县回调其位置
 */
public class ParentAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<ParentEntity> parents;
    private OnChildTreeViewClickListener listener;

    public ParentAdapter(Context context, ArrayList<ParentEntity> parents) {
        this.mContext = context;
        this.parents = parents;
    }

    /**
     * Can be set at any time, because each click reads the field when it happens.
     */
    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the number of cities in that province.
        return parents.get(groupPosition).getChilds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parents.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated for each group; convertView is not used.
        TextView text = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_region_group, null);
        text.setText(parents.get(groupPosition).getGroupName());
        return text;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_region_child, null);
        ChildEntity city = parents.get(groupPosition).getChilds().get(childPosition);
        ((TextView) view.findViewById(R.id.tv_region_city)).setText(city.getGroupName());
        // The county list is built from scratch because the row view is new on every call.
        LinearLayout counties = (LinearLayout) view.findViewById(R.id.ll_region_county);
        for (int i = 0; i < city.getChildNames().size(); i++) {
            final int countyPosition = i;
            TextView county = new TextView(mContext);
            // These padding values are in pixels.
            county.setPadding(40, 16, 16, 16);
            county.setText(city.getChildNames().get(i));
            county.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The arguments are the province index, city index and county index, in
                        // that order, whatever the parameter names in the interface say.
                        listener.onClickPosition(groupPosition, childPosition, countyPosition);
                    }
                }
            });
            counties.addView(county);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // City rows are not selectable; only the county TextViews respond to clicks.
        return false;
    }

    public interface OnChildTreeViewClickListener {
        void onClickPosition(int addresPosition, int groupPosition, int childPosition);
    }
}
