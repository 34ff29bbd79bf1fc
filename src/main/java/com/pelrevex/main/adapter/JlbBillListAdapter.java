/*
 * Binds a list of bill entries to rows showing the description, time and amount.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.JlbFinancialLogEntity;

import java.util.ArrayList;

/**
 * 金联宝账单：说明、时间、金额
 */
public class JlbBillListAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held by reference, so changes to the list show up after notifyDataSetChanged.
     */
    private ArrayList<JlbFinancialLogEntity> list;

    public JlbBillListAdapter(Activity context, ArrayList<JlbFinancialLogEntity> list) {
        this.mContext = context;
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
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through convertView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jlb_bill, null);
        }
        // All three texts are set on every call, so a reused row never shows values from its
        // previous item.
        JlbFinancialLogEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_jlb_bill_desc)).setText(entity.getChangeDesc());
        ((TextView) convertView.findViewById(R.id.tv_jlb_bill_time)).setText(entity.getChangeTime());
        ((TextView) convertView.findViewById(R.id.tv_jlb_bill_money)).setText(entity.getJinlianMoney());
        return convertView;
    }
}
