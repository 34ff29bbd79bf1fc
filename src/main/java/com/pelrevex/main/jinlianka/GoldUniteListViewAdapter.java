/*
 * Renders GoldUniteBean rows as jinlianka_list_item views, reusing inflated rows through a
 * ViewHolder kept in each view's tag. It reads from one list reference, which setList replaces
 * with a merged list, and tracks a selected index that it redraws on change.
 */
package com.pelrevex.main.jinlianka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.myfinancial.bean.GoldUniteBean;

import java.util.List;

public class GoldUniteListViewAdapter extends BaseAdapter {
    private Context context;
    private List<GoldUniteBean> list1;
    /**
     * changeSelected redraws only when the position differs, so repeating the current index does
     * nothing.
     */
    int mSelect = 0; // 初始化先选中行

    public GoldUniteListViewAdapter(Context context, List<GoldUniteBean> list123) {
        this.context = context;
        this.list1 = list123;
    }
    public void changeSelected(int positon) {
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the current rows to the end of the given list and then adopts it, so the new rows
     * come first. Example: current [a, b] and list2 [c] give [c, a, b]. The caller's list is
     * modified, and the caller must call notifyDataSetChanged.
     */
    public void setList(List<GoldUniteBean> list2) {
            list2.addAll(list1);
        list1 = list2;
    }

    @Override
    public int getCount() {
        return list1.size();
    }

    @Override
    public Object getItem(int i) {
        return list1.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled view, a row is inflated and its child views are cached in a holder;
        // otherwise the holder is taken from the tag and the lookups are skipped.
        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.jinlianka_list_item, null);
            holder = new ViewHolder();
            holder.gold_banlance = (TextView) view.findViewById(R.id.gold_banlance);
            holder.gold_face = (TextView)view.findViewById(R.id.gold_face);
            holder.gold_image = (ImageView)view.findViewById(R.id.gold_image);
            holder.gold_number = (TextView)view.findViewById(R.id.gold_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.gold_number.setText("NO :" + list1.get(i).getCardnumber());
        holder.gold_banlance.setText("￥" + list1.get(i).getFee());
        holder.gold_face.setText(list1.get(i).getCardmoney() + "元金联卡");
        // isType picks the drawable: hs when true, huis when false.
        if(list1.get(i).isType()){
            holder.gold_image.setBackgroundResource(R.drawable.hs);
        }else{
            holder.gold_image.setBackgroundResource(R.drawable.huis);
        }
        return view;
    }

    class ViewHolder {
        TextView gold_number, gold_banlance, gold_face,gold_use;
        ImageView gold_image;
    }
}
