/*
 * Binds a list of DaiJinQuan vouchers to dai_jin_quan_item rows and reuses inflated rows through a
 * QuanViewHolder stored in each row's tag. How a row looks depends on two inputs: the type string
 * given to the constructor, which hides the left select icon when it equals "钱包", and the
 * voucher's balance string, which greys the row and disables its icon when it is exactly "0.00".
 * Each select icon carries its row position as a tag and shares the one click listener passed in.
 * Selection state is read from each voucher's isSelect field, not kept in the adapter.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.myfinancial.bean.DaiJinQuan;

import java.util.List;

public class DaiJinQuanListViewAdapter extends BaseAdapter {


    private List<DaiJinQuan> list ;
    private Context context;
    private View.OnClickListener listener;//监听器
    private int selectedPosition = -1;// 选中的位置
    /**
     * Compared with "钱包" on every getView call, so a null type throws a NullPointerException the
     * first time a row is drawn.
     */
    private String type;
    public DaiJinQuanListViewAdapter(List<DaiJinQuan> list,Context context,View.OnClickListener listener,String type){
        this.listener = listener;
        this.list = list;
        this.context = context;
        this.type = type;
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
        QuanViewHolder viewHolder = null;
        // A new row is inflated only when the list has no recycled view to offer, and its child
        // views are looked up once and cached in the holder.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dai_jin_quan_item,null);
            viewHolder = new QuanViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_dai_jin_quan_item_select);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_dai_jin_quan_item);
            viewHolder.imageViewYuEIcon = (ImageView) convertView.findViewById(R.id.iv_dai_jin_quan_item_yueicon);
            viewHolder.textViewYuE = (TextView) convertView.findViewById(R.id.tv_dai_jin_quan_item_yuemoney);
            viewHolder.textViewNo = (TextView) convertView.findViewById(R.id.tv_dai_jin_quan_item_no);
            viewHolder.textViewTotalMoney = (TextView) convertView.findViewById(R.id.tv_dai_jin_quan_item_totalmoney);
            viewHolder.textViewExplain = (TextView) convertView.findViewById(R.id.tv_dai_jin_quan_item_explain);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (QuanViewHolder) convertView.getTag();
        }
        Log.d("tag", "getView: "+type);
        if (type.equals("钱包")){
            viewHolder.imageView.setVisibility(View.GONE);		 //无左侧选择图标
        }else {
            viewHolder.imageView.setVisibility(View.VISIBLE);    //有左侧选择图标
        }
        DaiJinQuan daiJinQuan = list.get(position);
        String number = daiJinQuan.getNumber();//代金券
        String totalMoney = daiJinQuan.getTotalMoney();
        // The usable check below is a plain string match, so only the text "0.00" counts as empty:
        // a balance of "0" or "0.0" is shown as usable, and a null balance throws.
        String yuE = daiJinQuan.getYuE();
        //是否可以选中
        if(yuE.equals("0.00")){ //余额为0
            //不能用
            viewHolder.linearLayout.setBackgroundResource(R.drawable.daijinquan_no);
            viewHolder.imageViewYuEIcon.setImageResource(R.drawable.yue_noo);
            // A disabled view does not react to taps, so the shared listener attached at the end
            // of getView never fires for a zero-balance voucher.
            viewHolder.imageView.setEnabled(false);		 //不可点击
            viewHolder.imageView.setVisibility(View.GONE);//余额为零   无左侧选择图标
            viewHolder.textViewYuE.setTextColor(context.getResources().getColor(R.color.divider_color));
            viewHolder.textViewTotalMoney.setTextColor(context.getResources().getColor(R.color.divider_color));
            viewHolder.textViewNo.setTextColor(context.getResources().getColor(R.color.divider_color));
            viewHolder.textViewYuE.setTextColor(context.getResources().getColor(R.color.divider_color));
            viewHolder.textViewExplain.setTextColor(context.getResources().getColor(R.color.divider_color));
        }else {      //余额不为0
            // Both type branches set visibility and enabled state explicitly, because a recycled
            // row may come from a zero-balance voucher whose icon was hidden and disabled.
            viewHolder.linearLayout.setBackgroundResource(R.drawable.daijinquan_yes);
            viewHolder.imageViewYuEIcon.setImageResource(R.drawable.yue_yes);
            if (type.equals("钱包")){
                viewHolder.imageView.setVisibility(View.GONE);		 //无左侧选择图标
                viewHolder.imageView.setEnabled(false);		 //不可点击
            }else {
                viewHolder.imageView.setVisibility(View.VISIBLE);    //有左侧选择图标
                viewHolder.imageView.setEnabled(true);
            }
            viewHolder.textViewYuE.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.textViewTotalMoney.setTextColor(context.getResources().getColor(R.color.btn_highlight_color));
            viewHolder.textViewNo.setTextColor(context.getResources().getColor(R.color.btn_highlight_color));
            viewHolder.textViewYuE.setTextColor(context.getResources().getColor(R.color.btn_highlight_color));
            viewHolder.textViewExplain.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The icon image is recomputed from the bean on every bind, so changing a voucher's
        // isSelect and redrawing the list is what updates it.
        if(list.get(position).isSelect){
            viewHolder.imageView.setImageResource(R.drawable.xuanzee);
        }else
        {
            viewHolder.imageView.setImageResource(R.drawable.xuanze);
        }
        viewHolder.textViewYuE.setText("￥"+yuE);
        viewHolder.textViewNo.setText("NO:"+number);
        viewHolder.textViewTotalMoney.setText("代金券面值:"+"￥"+totalMoney+"元");
        // The position tag is how the shared listener tells rows apart: tapping the icon in row 3
        // hands it a view whose getTag() is the Integer 3.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(listener);
        return convertView;
    }


    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    class QuanViewHolder{
        public TextView textViewNo;
        public TextView textViewYuE;
        public TextView textViewTotalMoney;
        public TextView textViewExplain;//代金券说明
        public ImageView imageView;
        public LinearLayout linearLayout;
        public ImageView imageViewYuEIcon;//代金券是否可用标志
    }

}
