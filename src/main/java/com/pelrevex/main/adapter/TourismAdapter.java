/*
 * Shows a list of TourismEntity items as rows with image, name, price, start time and stock, and
 * opens TourismInfoActivity with the item's goods id when a row is tapped. The adapter keeps the
 * caller's list by reference and makes no copy. Changes to that list appear only after the caller
 * notifies the adapter. Rows are recycled, so every getView call refills a row's fields and
 * replaces its click listener.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.TourismInfoActivity;
import com.pelrevex.main.entity.TourismEntity;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 旅游商品列表：图片、名称、价格、出发日期、余位；点击进入详情
 */
public class TourismAdapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, because it is used both to inflate rows and to
     * start the detail screen.
     */
    private Activity mContext;
    private ArrayList<TourismEntity> list;

    public TourismAdapter(Activity context, ArrayList<TourismEntity> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since the count is read straight from it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered. Otherwise the old row
            // is overwritten field by field below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tourism, null);
        }
        // Final so the click listener captures the entity bound to this row at this call.
        final TourismEntity entity = list.get(position);
        // The image path is appended to a fixed host prefix. The text fields get a currency sign,
        // a departure suffix and a remaining-seats label.
        ImageLoader.getInstance().displayImage("http://www.shop.example/" + entity.getDefaultImage(),
                (ImageView) convertView.findViewById(R.id.iv_tourism_image), ImageLoaderUtils.getGoodsOptions());
        ((TextView) convertView.findViewById(R.id.tv_tourism_name)).setText(entity.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_tourism_price)).setText("￥" + entity.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_tourism_date)).setText(entity.getStartTime() + " 出发");
        ((TextView) convertView.findViewById(R.id.tv_tourism_stock)).setText("余位：" + entity.getStock());
        // A fresh listener replaces any earlier one on a recycled row, so a tap always opens the
        // item now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TourismInfoActivity.class);
                // The detail screen reads this id under the "goods_id" key.
                intent.putExtra("goods_id", entity.getGoodsId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
