/*
 * Shows delivery addresses in a list, with one row per DeliveryEntity giving the consignee, phone,
 * region plus address, and a marker for the default address. The itemOnClickable flag decides
 * whether each row shows its edit area: the area is shown when the flag is false and hidden when
 * it is true. Taps on a whole row and on its edit area both reach one internal listener. That
 * listener reads the ViewHolder from the tapped view's tag and forwards the view, position and
 * entity to the registered OnViewClickListener. getView reads the flag each time, so a change to
 * it appears once the rows are redrawn.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.DeliveryEntity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;

/**
 * @ClassName: DeliveryAdapter
 * @Description: 收货地址adapter
 */
public class DeliveryAdapter extends BaseAdapter {
    private Activity mContext = null;
    private ArrayList<DeliveryEntity> marraylist = null;
    private boolean itemOnClickable = false;
    private OnViewClickListener viewClickListener;

    private class ViewHolder {
        private TextView delivery_item_name;
        private TextView delivery_item_tel;
        private TextView delivery_detail;
        private ImageView iv_default;
        /**
         * Rewritten on every bind, so a holder on a recycled row reports the row it currently
         * shows rather than the row it was created for.
         */
        private int position;
        private View editLayout;
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position, DeliveryEntity entity);
    }

    /**
     * The row view and its edit area carry the same holder as their tag, so both resolve to the
     * same position. The callback's view argument is what tells the caller which of the two was
     * tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) v.getTag();
                int position = holder.position;
                DeliveryEntity entity = marraylist.get(position);
                LogUtils.i(" position = " + position);
                if (viewClickListener != null) {
                    viewClickListener.onViewClick(v, position, entity);
                }
            }
        }
    };

    /**
     * Only the activity and the list are kept. The list is held by reference, so edits to it
     * appear after notifyDataSetChanged.
     */
    public DeliveryAdapter(Activity context, ArrayList<DeliveryEntity> arrayList, UrlApplication application,
                           Tools tools) {
        super();

        mContext = context;
        marraylist = arrayList;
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
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.delivery_item, null);
            mHolder.delivery_item_name = (TextView) convertView.findViewById(R.id.delivery_item_name);
            mHolder.delivery_item_tel = (TextView) convertView.findViewById(R.id.delivery_item_tel);
            mHolder.delivery_detail = (TextView) convertView.findViewById(R.id.delivery_detail);
            mHolder.iv_default = (ImageView) convertView.findViewById(R.id.iv_default);

            mHolder.editLayout = convertView.findViewById(R.id.delivery_item_edit_layout);
            // The tag is set once at inflation, which is enough because the holder stays with this
            // view while it is recycled.
            mHolder.editLayout.setTag(mHolder);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        DeliveryEntity data = marraylist.get(position);
        mHolder.position = position;
        mHolder.delivery_item_name.setText(data.getConsignee());
        mHolder.delivery_item_tel.setText(data.getPhoneMob());
        mHolder.delivery_detail.setText(data.getRegionName() + " " + data.getAddress());
        // Only the exact string "1" shows the default marker; a null value throws here.
        if (data.getIfDefault().equals("1")) {
            mHolder.iv_default.setVisibility(View.VISIBLE);
        } else {
            mHolder.iv_default.setVisibility(View.GONE);
        }

        // The logic is inverted: when rows are clickable as a whole, the edit area is hidden.
        if(!isItemOnClickable()){
            mHolder.editLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.editLayout.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind. This is harmless because it is always the same
        // instance.
        convertView.setOnClickListener(clickListener);
        mHolder.editLayout.setOnClickListener(clickListener);
        return convertView;
    }

    public boolean isItemOnClickable() {
        return itemOnClickable;
    }

    public void setViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void setItemOnClickable(boolean itemOnClickable) {
        this.itemOnClickable = itemOnClickable;
    }
}
