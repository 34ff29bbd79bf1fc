/*
 * Shows a list of maps as rows with a masked party name, a rate, an amount, a time and a status.
 * getView inflates the row once and keeps its five TextViews in a holder on the tag. It then reads
 * the partyA, returnRate, contractTime, surplusMoney and contractStatus keys from the map at that
 * position and writes them to the views. The count and items come straight from the list, and the
 * id is the position.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.List;
import java.util.Map;

public class TouZiAdapter extends BaseAdapter{
    private Context context;
    private List<Map<String , Object>> list;

    public TouZiAdapter(Context context,List<Map<String , Object>> list){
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

        TouZiViewHolder viewHolder;

        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.tou_zi_ji_lu_item,null);
            viewHolder = new TouZiViewHolder();
            viewHolder.textViewName = (TextView)convertView.findViewById(R.id.tv_tou_zi_ji_lu_item_name);
            viewHolder.textViewLiLv = (TextView)convertView.findViewById(R.id.tv_tou_zi_ji_lu_item_lilv);
            viewHolder.textViewMoney = (TextView)convertView.findViewById(R.id.tv_tou_zi_ji_lu_item_money);
            viewHolder.textViewTime = (TextView)convertView.findViewById(R.id.tv_tou_zi_ji_lu_item_time);
            viewHolder.textViewState = (TextView)convertView.findViewById(R.id.tv_tou_zi_ji_lu_item_state);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (TouZiViewHolder)convertView.getTag();
        }

        Map<String,Object> map = list.get(position);
        // Each value is cast to String, so a non-String value under any of these keys throws
        // ClassCastException.
        String name = (String)map.get("partyA");
        String lilv = (String)map.get("returnRate");
        String data = (String)map.get("contractTime");
        String money = (String)map.get("surplusMoney");
        String state = (String)map.get("contractStatus");

        // Only the first character of the name is shown
        if(null != name){
            // A name like Lee becomes L* and an empty name becomes just *. A null name leaves the
            // view's current text, which on a recycled row is the earlier row's name.
            if(name.length() > 0){
                String firstName = name.substring(0,1);
                viewHolder.textViewName.setText(firstName+"*");
            }else{
                viewHolder.textViewName.setText(name+"*");
            }
        }
        // Values are joined as text with no formatting: a rate of 5.5 shows as 5.5%, and the money
        // appears as a fixed sign followed by the raw string. A null value shows as the word null.
        viewHolder.textViewLiLv.setText(lilv+"%");
        viewHolder.textViewMoney.setText("￥"+money);
        viewHolder.textViewTime.setText(data);
        // A missing state or a code other than "1" and "2" clears the status text.
        if("1".equals(state)){
            viewHolder.textViewState.setText("成功");
        }else if("2".equals(state)){
            viewHolder.textViewState.setText("还款完成");
        }else{
            viewHolder.textViewState.setText("");
        }

        return convertView;
    }

    /**
     * Holds the five row TextViews so that rebinding skips findViewById.
     */
    class TouZiViewHolder{
        public TextView textViewName;
        public TextView textViewLiLv;
        public TextView textViewMoney;
        public TextView textViewTime;
        public TextView textViewState;
    }
}
