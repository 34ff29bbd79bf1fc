/*
 * Renders charge history beans as rows showing time, type label, amount and status. The label,
 * amount sign, colors and status text depend on the bean's user note together with its isPaid
 * code. There are three note kinds: top-up, withdrawal and withdrawal fee. Rows reuse a holder
 * stored in the view tag. Because of that, amount and status are blanked before each bind so a
 * recycled row shows no stale values.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.wallet.bean.ChargeHistoryBean;

import java.util.List;

public class ChargeHistoryListViewAdapter extends BaseAdapter{

    private Context context ;
    private List<ChargeHistoryBean> list ;

    public ChargeHistoryListViewAdapter(Context context,List<ChargeHistoryBean> list){
        this.context = context;
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            ChargeHistoryBean chargeHistoryBean = list.get(i);
            String addTimeStr = chargeHistoryBean.getAddTimeStr();
        }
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
        MyChargeHistoryViewHolder viewHolder ;
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.mychargehistory_item, null);
            viewHolder = new MyChargeHistoryViewHolder();
            viewHolder.textViewAddTimeStr = (TextView) view.findViewById(R.id.tv_mychargehistory_item_addtimestr);
            viewHolder.textViewAmount = (TextView) view.findViewById(R.id.tv_mychargehistory_item_amount);
            viewHolder.textViewUserNote = (TextView) view.findViewById(R.id.tv_mychargehistory_item_usernote);
            viewHolder.textViewIsPaid = (TextView) view.findViewById(R.id.tv_mychargehistory_item_ispaid);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyChargeHistoryViewHolder) view.getTag();
        }
        // getView needs a non-null user note and isPaid value, because equals is called directly
        // on them.
        ChargeHistoryBean chargeHistoryBean = list.get(position);
        viewHolder.textViewAddTimeStr.setText(chargeHistoryBean.getAddTimeStr());
        // Clearing amount and status first means a note or isPaid code that matches no branch
        // leaves them empty rather than showing the last row's values.
        viewHolder.textViewAmount.setText("");
        viewHolder.textViewIsPaid.setText("");
        String userNote = chargeHistoryBean.getUserNote();
        // For a top-up, amount and status are green. An isPaid of "0" shows unpaid and "1" shows
        // success.
        if (userNote.equals("用户充值")) {
            viewHolder.textViewUserNote.setText("充值");
            viewHolder.textViewAmount.setTextColor(Color.parseColor("#4BE78D"));
            viewHolder.textViewIsPaid.setTextColor(Color.parseColor("#4BE78D"));
            viewHolder.textViewAmount.setText(""+chargeHistoryBean.getAmount());
            String isPaid = chargeHistoryBean.getIsPaid();
            if (isPaid.equals("0")) {
                viewHolder.textViewIsPaid.setText("未支付");
            } else if (isPaid.equals("1")) {
                viewHolder.textViewIsPaid.setText("成功");
            }
        } else if (userNote.equals("用户提现")) {
            viewHolder.textViewUserNote.setText("提现");
            viewHolder.textViewAmount.setTextColor(Color.RED);
            viewHolder.textViewAmount.setText(""+chargeHistoryBean.getAmount());
            String isPaid = chargeHistoryBean.getIsPaid();
            if (isPaid.equals("0")) {
                viewHolder.textViewIsPaid.setTextColor(Color.parseColor("#4BE78D"));
                viewHolder.textViewIsPaid.setText("提取中");
            } else if (isPaid.equals("1")) {
                viewHolder.textViewIsPaid.setTextColor(Color.parseColor("#4BE78D"));
                viewHolder.textViewIsPaid.setText("成功");
            }  else if (isPaid.equals("2")) {
                viewHolder.textViewIsPaid.setTextColor(Color.RED);
                viewHolder.textViewIsPaid.setText("失败");
            }
        } else if (userNote.equals("提现手续费")) {
            viewHolder.textViewUserNote.setText(chargeHistoryBean.getUserNote());
            String isPaid = chargeHistoryBean.getIsPaid();
            // An isPaid of "1" is a deducted fee, with the amount shown as stored in red.
            if (isPaid.equals("1")) {
                viewHolder.textViewAmount.setTextColor(Color.RED);
                viewHolder.textViewAmount.setText(""+chargeHistoryBean.getAmount());
                viewHolder.textViewIsPaid.setTextColor(Color.parseColor("#4BE78D"));
                viewHolder.textViewIsPaid.setText("扣除手续费");
            }  else if (isPaid.equals("2")) {
                viewHolder.textViewAmount.setTextColor(Color.parseColor("#4BE78D"));
                viewHolder.textViewAmount.setText(""+(-chargeHistoryBean.getAmount()));
                viewHolder.textViewIsPaid.setTextColor(Color.parseColor("#4BE78D"));
                viewHolder.textViewIsPaid.setText("返还手续费");
            }
        }
        return view;
    }

    /**
     * Caches the four text views of one history row so findViewById runs only when the row is
     * first inflated.
     */
    class MyChargeHistoryViewHolder {
        public TextView textViewAddTimeStr , textViewAmount , textViewUserNote , textViewIsPaid ;
    }

    class DataViewHolder {

        public TextView DataTextView ;

    }

}
