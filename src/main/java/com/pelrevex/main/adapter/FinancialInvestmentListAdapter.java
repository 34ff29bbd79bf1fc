/*
 * Binds a list of maps to financial_invest_list_item rows and groups consecutive rows with the
 * same contractTime under a single header. Each row fills its texts from the map's contractName,
 * contractTime, endTime, surplusMoney, yhmoney and state values. The header layout is then shown
 * or hidden by comparing the row's contractTime with the row before it. The list must already be
 * ordered so that equal contract times sit next to each other. contractTimedata records the
 * contract time of the last header drawn, and setState resets it to empty.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.List;
import java.util.Map;

public class FinancialInvestmentListAdapter extends BaseAdapter {

    /**
     * Each value is cast to String when bound, so a non-String value such as a number throws a
     * ClassCastException.
     */
    private List<Map<String, Object>> list;
    private Context context;

    /**
     * Updated only when a row shows its header, so it reflects the last header bound during
     * scrolling, which is not necessarily the topmost one on screen.
     */
    private String contractTimedata = "";

    public FinancialInvestmentListAdapter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Clears the contract time of the row drawn last.
     */
    public void setState() {
        this.contractTimedata = "";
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
        InvestmentViewHolder viewHolder = null;
        // Views are looked up once per inflated row and then reused through the holder kept in the
        // row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.financial_invest_list_item, null);
            viewHolder = new InvestmentViewHolder();
            viewHolder.textViewContractTime = (TextView) convertView.findViewById(R.id
                    .tv_financial_invest_list_item_contractTime);
            viewHolder.contractName = (TextView) convertView.findViewById(R.id
                    .tv_financial_invest_list_item_contractname);
            viewHolder.textViewEndTime = (TextView) convertView.findViewById(R.id
                    .tv_financial_invest_list_item_endTime);
            viewHolder.textViewSurplusMoney = (TextView) convertView.findViewById(R.id
                    .tv_financial_invest_list_item_surplusmoney);
            viewHolder.textViewSurplusMoney1 = (TextView) convertView.findViewById(R.id
                    .tv_financial_invest_list_item_surplusmoney1);
            viewHolder.textViewState = (TextView) convertView.findViewById(R.id
                    .tv_financial_invest_list_item_state);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_financial_invest_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InvestmentViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        String contractName = (String) map.get("contractName");
        String contractTime = (String) map.get("contractTime");
        String endTime = (String) map.get("endTime");
        String surplusMoney = (String) map.get("surplusMoney");
        String yhmoney = (String) map.get("yhmoney");
        String state = (String) map.get("state");
        viewHolder.textViewContractTime.setText(contractTime);
        viewHolder.textViewEndTime.setText(endTime);
        viewHolder.textViewState.setText(state);
        viewHolder.textViewSurplusMoney.setText(surplusMoney);
        viewHolder.textViewSurplusMoney1.setText(yhmoney);
        viewHolder.contractName.setText(contractName);

        // A row shows the header unless the row above it has the same contract time,
        // e.g. rows A, A, B show headers on rows 1 and 3 only.
        if (position > 0 && contractTime.equals(list.get(position - 1).get("contractTime"))) {
            viewHolder.linearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
            contractTimedata = contractTime;
        }

        return convertView;
    }

    /**
     * Caches the row's child views, including the header layout whose visibility changes on each
     * bind.
     */
    class InvestmentViewHolder {
        public TextView textViewContractTime;
        public TextView contractName;
        public TextView textViewEndTime;
        public TextView textViewSurplusMoney;
        public TextView textViewSurplusMoney1;
        public TextView textViewState;
        public LinearLayout linearLayout;
    }

}
