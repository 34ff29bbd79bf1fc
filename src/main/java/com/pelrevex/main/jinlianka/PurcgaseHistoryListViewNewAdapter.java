/*
 * Shows a day's purchase receipts, one row per PurchaseHistoryBean, each with its order number and
 * pay amount. Rows are recycled through convertView and refilled on every getView call.
 */
package com.pelrevex.main.jinlianka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.collect.PurchaseHistoryBean;

import java.util.List;

/**
 * 金联卡一天内的消费小票：订单号和金额
 */
public class PurcgaseHistoryListViewNewAdapter extends BaseAdapter {
    private Context context;
    private List<PurchaseHistoryBean> list;

    public PurcgaseHistoryListViewNewAdapter(Context context, List<PurchaseHistoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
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
            // A row is inflated only when there is no view to reuse. Both texts are set on every
            // call, so a reused row never keeps the previous item's values; for example, an amount
            // of 12.50 shows as ￥12.50.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase_history_receipt, null);
        }
        ((TextView) convertView.findViewById(R.id.purchase_order_sn)).setText("订单号：" + list.get(position).getOrderSn());
        ((TextView) convertView.findViewById(R.id.purchase_pay_amount)).setText("￥" + list.get(position).getPayAmount());
        return convertView;
    }
}
