/*
 * Shows the goods of one order, one row each, with thumbnail, name, spec, price and quantity.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.entity.OrderGoodsEntity;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 订单中的商品：图片、名称、规格、价格、数量
 */
public class OrderInfoAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<OrderGoodsEntity> list;

    public OrderInfoAdapter(Activity context, ArrayList<OrderGoodsEntity> list) {
        this.mContext = context;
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
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in a ViewHolder tag; recycled rows
        // reuse those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_info_item, null);
            holder = new ViewHolder();
            holder.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderGoodsEntity entity = list.get(position);
        // The thumbnail path is relative and is joined onto a fixed host prefix before ImageLoader
        // loads it with the goods display options.
        ImageLoader.getInstance().displayImage("http://www.shop.example/" + entity.getGoodsThumb(),
                holder.iv_goods_image, ImageLoaderUtils.getGoodsOptions());
        holder.tv_goods_name.setText(entity.getGoodsName());
        // A null spec becomes an empty string, so a recycled row doesn't keep the previous item's
        // spec.
        holder.tv_goods_spec.setText(entity.getSpecification() == null ? "" : entity.getSpecification());
        // The price is shown as given, without formatting: 9.9 becomes "￥9.9". Likewise a quantity
        // of 2 becomes "x2".
        holder.tv_goods_price.setText("￥" + entity.getPrice());
        holder.tv_goods_number.setText("x" + entity.getQuantity());
        return convertView;
    }

    /**
     * Holds the five child views of one row.
     */
    private class ViewHolder {
        ImageView iv_goods_image;
        TextView tv_goods_name, tv_goods_spec, tv_goods_price, tv_goods_number;
    }
}
