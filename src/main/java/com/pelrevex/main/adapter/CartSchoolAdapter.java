/*
 * Lists cart stores. Each row shows the store name, a pair of check and uncheck icons reflecting
 * the store's selected flag, and a grid of its goods backed by a fresh CartGoodsAdapter. Tapping
 * an icon sets the store and all of its goods to that state, redraws, and calls the shared
 * DataChangeCallback. The same callback is handed to each goods adapter, so the owner hears
 * changes from both levels.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.CartGoodsEntity;
import com.pelrevex.main.entity.CartSchoolEntity;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;

public class CartSchoolAdapter extends BaseAdapter {
    private ArrayList<CartSchoolEntity> marraylist = null;
    private Activity mContext = null;
    /**
     * This callback is shared with every nested goods adapter created in getView.
     */
    private CartGoodsAdapter.DataChangeCallback changeCallback;

    public CartSchoolAdapter(Activity context,
                             ArrayList<CartSchoolEntity> marraylist, UrlApplication urlApplication, Tools tools) {
        mContext = context;
        this.marraylist = marraylist;
    }

    public void setChangeCallback(CartGoodsAdapter.DataChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.cart_item, null);
            holder.iv_cart_uncheck = (ImageView) convertView
                    .findViewById(R.id.iv_cart_uncheck);
            holder.iv_cart_check = (ImageView) convertView
                    .findViewById(R.id.iv_cart_check);
            holder.tv_school_name = (TextView) convertView
                    .findViewById(R.id.tv_school_name); // 店铺名称
            holder.gv_cart_goods = (GridView) convertView
                    .findViewById(R.id.gv_cart_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CartSchoolEntity school = marraylist.get(position);
        holder.tv_school_name.setText(school.getStoreName());
        // Exactly one of the two icons is visible at a time, chosen by the store's selected flag.
        if (school.getSelected()) {
            holder.iv_cart_uncheck.setVisibility(View.GONE);
            holder.iv_cart_check.setVisibility(View.VISIBLE);
        } else {
            holder.iv_cart_uncheck.setVisibility(View.VISIBLE);
            holder.iv_cart_check.setVisibility(View.GONE);
        }
        // 购物车商品的适配器
        CartGoodsAdapter goodsAdapter = new CartGoodsAdapter(mContext,
                school.getGoodsList());
        goodsAdapter.setChangeCallback(changeCallback);
        holder.gv_cart_goods.setAdapter(goodsAdapter);
        // 去掉点击效果
        holder.gv_cart_goods.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final ViewHolder holderRef = holder;
        holder.iv_cart_uncheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icons flip at once for feedback. editChecked then updates the data and
                // redraws every row.
                holderRef.iv_cart_uncheck.setVisibility(View.GONE);
                holderRef.iv_cart_check.setVisibility(View.VISIBLE);
                editChecked(true, position);
            }
        });

        holder.iv_cart_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holderRef.iv_cart_uncheck.setVisibility(View.VISIBLE);
                holderRef.iv_cart_check.setVisibility(View.GONE);
                editChecked(false, position);
            }
        });

        return convertView;
    }

    /**
     * 商品条目和商家条目的全选取消功能
     */
    private void editChecked(boolean ischecked, int position) {
        // Sets the store's flag and every goods flag to the same value. It does not touch any
        // goods adapter's selectedMap. The goods adapters rebuilt by notifyDataSetChanged read the
        // flags when they bind their checkboxes. For example, tapping the uncheck icon of a store
        // with 3 goods marks the store and all 3 goods as selected.
        CartSchoolEntity school = marraylist.get(position);
        school.setSelected(ischecked); // 商家条目的全选取消
        ArrayList<CartGoodsEntity> goodsList = school.getGoodsList();
        for (int y = 0; y < goodsList.size(); y++) {
            CartGoodsEntity goods = goodsList.get(y);
            goods.setSelected(ischecked); // 商品条目的全选取消
            goodsList.set(y, goods);
        }
        school.setGoodsList(goodsList);
        marraylist.set(position, school);
        notifyDataSetChanged();
        if (changeCallback != null) {
            changeCallback.dataChangecallback();
        }
    }

    private class ViewHolder {
        private ImageView iv_cart_uncheck;
        private ImageView iv_cart_check;
        private TextView tv_school_name;
        private GridView gv_cart_goods;
    }
}
