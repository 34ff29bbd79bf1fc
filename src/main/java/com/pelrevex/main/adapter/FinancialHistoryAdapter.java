/*
 * Extends SimpleAdapter for history rows. The parent first binds the usual from/to mapping, and
 * then each row's six text views are overwritten from the row's map plus one shared state label.
 * The label starts as "待还款" and is changed for all rows at once through setState, taking effect
 * when rows are next drawn. Rows whose layout lacks any of the five data views keep whatever
 * SimpleAdapter bound.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class FinancialHistoryAdapter extends SimpleAdapter {
    public  String state = "待还款";
    int resouce;
    private Context mContext;

    public FinancialHistoryAdapter(Context context, List<? extends Map<String, ?>> data,
                                   int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        resouce = resource;
        mContext = context;
    }


    public  void setState(String s){
        this.state = s;
    }

    /**
     * Lets the parent bind first, then sets the same int again as a drawable resource id on the
     * view.
     */
    @Override
    public void setViewImage(ImageView v, int value) {
        super.setViewImage(v, value);
        v.setImageResource(value);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent must bind first so that the custom texts set afterwards replace its values
        // rather than being replaced by them.
        View view = super.getView(position, convertView, parent);
        setCustomColor(position, view, parent);
        return view;
    }

    private void setCustomColor(int position, View convertView, ViewGroup parent) {
        TextView finance_history_repay_tag = (TextView)convertView.findViewById(R.id.finance_history_repay_tag);
        // The same state text is shown on every row, whatever that row's data holds.
        finance_history_repay_tag.setText(state);
        TextView finance_history_date = (TextView)convertView.findViewById(R.id.finance_history_date);
        TextView finance_history_name = (TextView)convertView.findViewById(R.id.finance_history_name);
        TextView finance_history_money = (TextView)convertView.findViewById(R.id.finance_history_money);
        TextView finance_history_repay = (TextView)convertView.findViewById(R.id.finance_history_repay);
        TextView finance_history_repay_time = (TextView)convertView.findViewById(R.id.finance_history_repay_time);
        //控件缺失时不处理
        if (finance_history_date == null ||  finance_history_name == null ||
                finance_history_money == null ||  finance_history_repay == null ||
                finance_history_repay_time == null) return;

        // The data list must hold HashMap instances, or this cast throws a ClassCastException. An
        // empty map leaves the texts as the parent bound them.
        HashMap hashMap = (HashMap)getItem(position);
        Log.e("xxxxxxxxxxxxxxxxxx",hashMap.toString());
        if(hashMap != null && hashMap.size() > 0){
                String contractTime = "";
                if (hashMap.get("contractTime")!= null){
                    contractTime = (String) hashMap.get("contractTime");
                }

                String contractName = "";
                if (hashMap.get("contractName") != null){
                    contractName = (String)hashMap.get("contractName") ;
                }

                String repay = "";
                if (hashMap.get("repay") != null){
                    repay = (String)hashMap.get("repay");
                }

                // Unlike the other fields, a missing key here does not fall back to "":
                // String.valueOf(null) produces the text "null", so a map without surplusMoney
                // shows "null".
                String surplusMoney = String.valueOf(hashMap.get("surplusMoney"));

                String repayTime =  "";
                if (hashMap.get("contractTime") != null){
                    repayTime = (String)hashMap.get("endTime") ;
                }

                finance_history_date.setText(contractTime);
                finance_history_name.setText(contractName);
                finance_history_money.setText(surplusMoney);
                finance_history_repay.setText(repay);
                finance_history_repay_time.setText(repayTime);

        }
    }
}
