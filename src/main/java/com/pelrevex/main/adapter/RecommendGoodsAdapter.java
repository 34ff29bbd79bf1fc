/*
 * Shows searched goods from maps keyed by image_url, goods_name, stores_name, goods_price and
 * goodsId, and opens the goods detail screen on tap.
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
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索到的商品：图片、名称、店铺、价格；点击进入商品详情
 */
public class RecommendGoodsAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<HashMap<String, Object>> list;

    public RecommendGoodsAdapter(Activity context, ArrayList<HashMap<String, Object>> list) {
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
        final HashMap<String, Object> goods = list.get(position);
        // String.valueOf turns a missing image_url into "null", which is what ImageLoader then
        // receives. Below, the name and store are joined with a space, and a missing key shows as
        // "null" in the text.
        ImageLoader.getInstance().displayImage(String.valueOf(goods.get("image_url")),
                (ImageView) convertView.findViewById(R.id.iv_item), ImageLoaderUtils.getGoodsOptions());
        ((TextView) convertView.findViewById(R.id.name_tv_item)).setText(goods.get("goods_name") + " " + goods.get("stores_name"));
        ((TextView) convertView.findViewById(R.id.price_tv_item)).setText("￥" + goods.get("goods_price"));
        // The listener is replaced on every bind and captures this row's map, so a recycled row
        // opens the goods it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                // goodsId is passed as a string, which is "null" when the key is absent.
                intent.putExtra("goodsId", String.valueOf(goods.get("goodsId")));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
