/*
 * Shows a ranked list of users, each row with a rank, avatar, name, address text and like count.
 * The first three ranks are drawn as images instead of numbers, rows alternate between two
 * backgrounds, and avatars load through ImageLoader with options from ImageLoadOptions.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.entity.HistoricalEntity;
import com.pelrevex.main.utils.ImageLoadOptions;

import java.util.ArrayList;

public class HistoricalAdapter extends BaseAdapter {

    private Activity mContext = null;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list.
     */
    private ArrayList<HistoricalEntity> marraylist = new ArrayList<HistoricalEntity>();
    /**
     * Holds the entity of the row being bound; it is overwritten at the start of every getView
     * call, so it is only meaningful during that call.
     */
    private HistoricalEntity hEntity;

    public HistoricalAdapter(Activity context, ArrayList<HistoricalEntity> list) {
        mContext = context;
        marraylist = list;
    }

    @Override
    public int getCount() {
        return marraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return marraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        hEntity = marraylist.get(position);

        // Inflates and looks up the row views only when there is no recycled row to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.historical_item_layout, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iv_num = (ImageView) convertView.findViewById(R.id.iv_num);
            holder.iv_user_image = (ImageView) convertView.findViewById(R.id.iv_user_image);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_user_school = (TextView) convertView.findViewById(R.id.tv_user_school);
            holder.tv_user_zan = (TextView) convertView.findViewById(R.id.tv_user_zan);
            holder.historical_layout = (LinearLayout) convertView.findViewById(R.id.historical_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_user_name.setText(hEntity.getUserName());
        holder.tv_user_school.setText(hEntity.getUserAddress());
        holder.tv_user_zan.setText(hEntity.getUserZan());

        // Ranks 1 to 3 show their own image and hide the number with INVISIBLE, which keeps its
        // space so the layout does not shift; e.g. rank 2 shows two_image.
        if (hEntity.getUserNum() == 1) {
            holder.tv_num.setVisibility(View.INVISIBLE);
            holder.iv_num.setVisibility(View.VISIBLE);
            holder.iv_num.setImageResource(R.drawable.one_image);
        } else if (hEntity.getUserNum() == 2) {
            holder.tv_num.setVisibility(View.INVISIBLE);
            holder.iv_num.setVisibility(View.VISIBLE);
            holder.iv_num.setImageResource(R.drawable.two_image);
        } else if (hEntity.getUserNum() == 3) {
            holder.tv_num.setVisibility(View.INVISIBLE);
            holder.iv_num.setVisibility(View.VISIBLE);
            holder.iv_num.setImageResource(R.drawable.three_image);
        } else {
            // Any other rank, including 0 or negatives, shows its number as text and removes the
            // image with GONE; e.g. rank 7 shows "7".
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.tv_num.setText(hEntity.getUserNum() + "");
            holder.iv_num.setVisibility(View.GONE);
        }

        // Stripes rows by position: position 0 is white, 1 uses goods_bg, 2 white again. Both
        // branches set a background so recycled rows never keep the wrong one.
        if (position % 2 == 0) {
            holder .historical_layout.setBackgroundResource(R.drawable.white);
        } else {
            holder .historical_layout.setBackgroundResource(R.drawable.goods_bg);
        }

        String url = hEntity.getImageView();
        holder.iv_user_image.setTag(url);
        ImageLoader.getInstance().displayImage(url, holder.iv_user_image,
                ImageLoadOptions.getOptions());

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout historical_layout;
        private TextView tv_user_name;
        private TextView tv_num;
        private TextView tv_user_school;
        private TextView tv_user_zan;
        private ImageView iv_user_image;
        private ImageView iv_num;
    }
}
