/*
 * Binds a list of string-valued maps to rows of a product list, where each row shows a name, a
 * return rate, an investment time and a minimum investment. Each row shows either a pay button or
 * an alternative label, depending on sale_status. Rows are recycled through a ViewHolder kept in
 * the view's tag. Clicks on the info area and on the pay button both go to the one listener passed
 * to the constructor, which can read the row position from the clicked view's tag.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.HashMap;
import java.util.List;

public class FinancialJINListAdapter extends BaseAdapter {

    private Activity mContext = null;

    /**
     * Reassigned at the start of each getView call, so it refers only to the row currently being
     * bound.
     */
    private ViewHolder holder;
    private View.OnClickListener listener;
    /**
     * Each map is expected to hold product_name, return_rate, start_money, invest_time and
     * sale_status as strings; getView casts them straight to String.
     */
    List<HashMap<String, Object>> list;

    public FinancialJINListAdapter(Activity context, List<HashMap<String, Object>> list, View.OnClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_financial_jin_list, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_finance_list_name);
            holder.startTv = (TextView) convertView.findViewById(R.id.tv_financial_start);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_financial_investment_date);
            holder.rateTv = (TextView) convertView.findViewById(R.id.tv_financial_profit);
            holder.line_info = (LinearLayout) convertView.findViewById(R.id.line_info);
            holder.btn_go_pay = (TextView) convertView.findViewById(R.id.btn_go_pay);
            holder.textViewNoPay = (TextView) convertView.findViewById(R.id.btn_default_pressed_no_bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> map = list.get(position);
        String product_name = (String) map.get("product_name");
        String return_rate = (String) map.get("return_rate");
        String start_money = (String) map.get("start_money");
        String invest_time = (String) map.get("invest_time");
        String sale_status = (String) map.get("sale_status");
        Log.d("tag", "getView:销售状态 " + sale_status);
        // Only the value "0" shows the pay button and any other status shows the alternative
        // label. Both branches set both views because a recycled row keeps its previous
        // visibility.
        if (sale_status.equals("0")) {
            holder.btn_go_pay.setVisibility(View.VISIBLE);
            holder.textViewNoPay.setVisibility(View.GONE);
        } else {
            holder.btn_go_pay.setVisibility(View.GONE);
            holder.textViewNoPay.setVisibility(View.VISIBLE);
        }

        holder.nameTv.setText(product_name);
        // The floating-return label is shown as it is, and any other value gets a percent sign, so
        // "6.5" becomes "6.5%". Bold is set in both branches.
        if (return_rate.equals("浮动收益")){
            holder.rateTv.setText(return_rate);
            holder.rateTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.rateTv.getPaint().setFakeBoldText(true);

        }else {
            holder.rateTv.setText( return_rate + "%");
            holder.rateTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.rateTv.getPaint().setFakeBoldText(true);

        }

        holder.dateTv.setText(invest_time);
        // start_money must parse as a number. The parsed double prints with a decimal part, so
        // "500" is shown as "500.0元起投".
        Double aDoubleOrigin = Double.valueOf(start_money);
        // Only amounts strictly above 10000 are shown in units of ten thousand, so "25000" becomes
        // 2.5. Exactly 10000 takes the else branch and is shown unscaled.
        if (aDoubleOrigin>10000){
            aDoubleOrigin = aDoubleOrigin / 10000;

            String s = aDoubleOrigin + "";
            if (s.contains(".")) {
                Log.d("tag", "onSuccess: " + aDoubleOrigin);
                // The regex splits on a space or a dot, so "5.0" gives ["5", "0"] and "2.5" gives
                // ["2", "5"].
                String[] split = s.split("[ .]");
                Log.d("tag", "onSuccess: " + split.length);
                Log.d("tag", "onSuccess: " + split[0] + "==" + split[1]);


                if (split[1]!=null&&split[0]!=null) {

                    // whole ten-thousands are shown without the decimal part
                    if (split[1].equals("0")) {
                        holder.startTv.setText(split[0]
                                + "万元起投");
                    } else {
                        holder.startTv.setText(aDoubleOrigin  + "万元起投");

                    }


                    Log.d("tag", "onSuccess: +" + aDoubleOrigin);
                }
            }}else {
            holder.startTv.setText( aDoubleOrigin + "元起投");
        }
        // The position is stored as the tag of both clickable views so the shared listener can
        // tell which row was tapped. It is rewritten on every bind because a recycled view carries
        // the tag of its previous row.
        holder.line_info.setTag(position);
        holder.line_info.setOnClickListener(listener);
        holder.btn_go_pay.setTag(position);
        holder.btn_go_pay.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView nameTv;
        TextView startTv;
        TextView dateTv;
        LinearLayout line_info;
        TextView  rateTv;
        TextView btn_go_pay;
        private TextView textViewNoPay;
        TextView btn;

    }


}
