/*
 * Shows category goods with image, name and price, with the shop price rounded to two decimals.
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
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 分类商品列表：图片、名称、价格
 */
public class ShouYeOtherAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<GoodsEntity> list;

    public ShouYeOtherAdapter(Activity context, ArrayList<GoodsEntity> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_imageview_item, null);
        }
        // The price line below always shows two decimals through setScale(2, ROUND_HALF_UP): 12.5
        // becomes "￥12.50" and 3.456 becomes "￥3.46".
        GoodsEntity goods = list.get(position);
        // The image path is relative and is joined onto a fixed host prefix.
        ImageLoader.getInstance().displayImage("http://www.shop.example/" + goods.getGoodsImg(),
                (ImageView) convertView.findViewById(R.id.iv_item), ImageLoaderUtils.getGoodsOptions());
        ((TextView) convertView.findViewById(R.id.name_tv_item)).setText(goods.getGoodsName());
        ((TextView) convertView.findViewById(R.id.price_tv_item)).setText("￥" + new BigDecimal(goods.getShopPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
        return convertView;
    }
}
