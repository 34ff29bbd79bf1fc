/*
 * Binds a list of DianZiQuan coupons to dian_zi_quan_item rows and decides, for each coupon, which
 * fee badge it shows and whether its select icon is enabled. The decision compares the coupon's
 * fee string with the order price given to the constructor. A coupon of "10" is always enabled,
 * "30" needs a price of at least 100, "50" at least 150, and "100" at least 280. When the type is
 * "钱包" the select icon is hidden. Otherwise the icon carries its row position as a tag and shares
 * the click listener passed in, and the coupon's isSelect field picks its checked or unchecked
 * image.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.myfinancial.bean.DianZiQuan;

import java.util.List;

public class DianZiQuanAdapter extends BaseAdapter{

    private List<DianZiQuan> list ;
    private Context context;
    /**
     * Fixed at construction and read during every bind; this class has no setter, so a different
     * price means building a new adapter.
     */
    private double price;
    private View.OnClickListener listener; //监听器
    /**
     * The default empty string means equals never throws unless the constructor is passed null.
     */
    private String type="";
    public DianZiQuanAdapter(List<DianZiQuan> list,Context context,View.OnClickListener listener,String type,double price){
        this.list = list;
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.price = price;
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
        DianZiQuanViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated, then reused through the
        // holder in the row's tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dian_zi_quan_item,null);
            viewHolder = new DianZiQuanViewHolder();
            viewHolder.textViewDescription = (TextView) convertView.findViewById(R.id.tv_dian_zi_quan_item_description);
            viewHolder.imageViewFee = (ImageView) convertView.findViewById(R.id.iv_dian_zi_quan_item_fee);
            viewHolder.textViewEndTime = (TextView) convertView.findViewById(R.id.tv_dian_zi_quan_item_endtime);
            viewHolder.textViewMaketime = (TextView) convertView.findViewById(R.id.tv_dian_zi_quan_item_maketime);
            viewHolder.imageViewSelect = (ImageView) convertView.findViewById(R.id.iv_dian_zi_quan_item_select);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_dian_zi_quan_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (DianZiQuanViewHolder) convertView.getTag();
        }
        DianZiQuan dianZiQuan = list.get(position);
        dianZiQuan.getCardnumber();
        String description = dianZiQuan.getDescription();
        String endTime = dianZiQuan.getEndTime();
        String fee = dianZiQuan.getFee();
        String maketime = dianZiQuan.getMaketime();
        boolean isSelect = dianZiQuan.isSelect();
        if(isSelect){
            viewHolder.imageViewSelect.setImageResource(R.drawable.xuanzee);
        }else
        {
            viewHolder.imageViewSelect.setImageResource(R.drawable.xuanze);
        }

        // Bold is applied on every bind rather than once at inflation, so recycled rows always get
        // it.
        viewHolder.textViewDescription.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewHolder.textViewDescription.setText(description);
        viewHolder.textViewEndTime.setText(endTime);
        // The make time is followed by "  至" so that it and the end time read as a range from
        // start to end.
        viewHolder.textViewMaketime.setText(maketime+"  至");
        // Switching on a String throws a NullPointerException when fee is null. A fee that matches
        // no case leaves the badge, enabled state and text color as they already are on the row.
        // For example, at a price of 120 a "30" coupon is red and selectable, while a "50" coupon
        // is grey and disabled.
        switch (fee) {
            case "10":
                //==10代表优惠金额为10元==
                viewHolder.imageViewSelect.setEnabled(true);
                viewHolder.imageViewFee.setImageResource(R.drawable.coupon_red_10);
                break;
            case "30"://==30代表优惠金额为30元==
                if (price>=100) {
                    viewHolder.imageViewSelect.setEnabled(true);
                    viewHolder.imageViewFee.setImageResource(R.drawable.coupon_red_30);
                    viewHolder.textViewDescription.setTextColor(context.getResources().getColor(R.color.red));
                }else {
                    viewHolder.imageViewSelect.setEnabled(false);
                    viewHolder.imageViewFee.setImageResource(R.drawable.coupon_gray_30);
                    viewHolder.textViewDescription.setTextColor(context.getResources().getColor(R.color.menu_btn_text_color));
                }
                break;
            case "50"://==50代表优惠金额为50元==
                if (price>=150) {
                    viewHolder.imageViewSelect.setEnabled(true);
                    viewHolder.textViewDescription.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.imageViewFee.setImageResource(R.drawable.coupon_red_50);
                }else {
                    viewHolder.imageViewSelect.setEnabled(false);
                    viewHolder.textViewDescription.setTextColor(context.getResources().getColor(R.color.menu_btn_text_color));
                    viewHolder.imageViewFee.setImageResource(R.drawable.coupon_gray_50);
                }
                break;
            case "100"://==100代表优惠金额为100元==
                if (price>=280) {
                    viewHolder.imageViewSelect.setEnabled(true);
                    viewHolder.textViewDescription.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.imageViewFee.setImageResource(R.drawable.coupon_red_100);
                }else {
                    viewHolder.imageViewSelect.setEnabled(false);
                    viewHolder.imageViewFee.setImageResource(R.drawable.coupon_gray_100);
                    viewHolder.textViewDescription.setTextColor(context.getResources().getColor(R.color.menu_btn_text_color));
                }
                break;

        }
        // Visibility is set after the fee logic, so in "钱包" mode the icon is hidden whatever
        // enabled state the switch chose.
        if (type.equals("钱包")){
            viewHolder.imageViewSelect.setVisibility(View.GONE);//无选择图标
        }else {
            viewHolder.imageViewSelect.setVisibility(View.VISIBLE);//有选择图标
        }
        // The listener reads this Integer tag to find which coupon was tapped, for example 2 for
        // the third row.
        viewHolder.imageViewSelect.setTag(position);
        viewHolder.imageViewSelect.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only at inflation.
     */
    class DianZiQuanViewHolder{
        public TextView textViewDescription;
        public TextView textViewEndTime;
        public TextView textViewMaketime;
        public ImageView imageViewFee;
        private ImageView imageViewSelect;
        private LinearLayout linearLayout;
    }
}
