/*
 * Shows goods rows with image, name, two-decimal price, a quantity stepper and an add-to-cart
 * button. The shared state is the GoodsEntity list: the stepper writes the chosen quantity into an
 * entity's buyNumber through changeNum, and the add-to-cart handler later reads that value back.
 * Adding to the cart needs the saved login flag and is handed to the hosting activity, which must
 * be a BasicActivity; without the flag the user is sent to the login screen. Stock on hand decides
 * which cart icon is shown and caps the stepper.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {

    /**
     * Kept as an Activity because click handlers cast it to BasicActivity and call
     * overridePendingTransition, which a plain Context lacks.
     */
    private Activity mContext = null;
    private ArrayList<GoodsEntity> marraylist = null;
    private SessionApplication mApplication;

    /**
     * Prefix joined in front of each goods image name to form the full image address.
     */
    private String image_url = "";

    public GoodsAdapter(Activity context, ArrayList<GoodsEntity> list) {
        mContext = context;
        marraylist = list;
        image_url = "http://www.shop.example/";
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

        // Final so the click listeners created below can capture it.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.goods_item, null);
            holder.ll_goods_item = (LinearLayout) convertView
                    .findViewById(R.id.ll_goods_item);
            holder.iv_goods_image = (ImageView) convertView
                    .findViewById(R.id.iv_goods_image);
            holder.tv_goods_name = (TextView) convertView
                    .findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView
                    .findViewById(R.id.tv_goods_price);
            holder.iv_number_down = (ImageView) convertView
                    .findViewById(R.id.iv_number_down);
            holder.tv_goods_number = (TextView) convertView
                    .findViewById(R.id.tv_goods_number);
            holder.iv_number_up = (ImageView) convertView
                    .findViewById(R.id.iv_number_up);
            holder.iv_add_cart = (ImageView) convertView
                    .findViewById(R.id.iv_add_cart);
            holder.iv_add_cart_not = (ImageView) convertView
                    .findViewById(R.id.iv_add_cart_not);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ll_goods_item.setBackground(mContext.getResources()
                .getDrawable(R.drawable.item_order_goods_list_selector));
        if (marraylist != null && marraylist.size() > 0) {
            GoodsEntity goods = marraylist.get(position);
            holder.tv_goods_name.setText(goods.getGoodsName());
            // Rounds half-up to two places from the double, so a price of 12.5 shows as "12.50"
            // and 3.456 as "3.46".
            BigDecimal b = new BigDecimal(goods.getShopPrice().doubleValue());
            holder.tv_goods_price.setText(""
                    + b.setScale(2, BigDecimal.ROUND_HALF_UP));
            // Failed loads show the default picture; images are cached in memory and on disk and
            // drawn with corners of radius 10.
            DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.moren).cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new RoundedBitmapDisplayer(10)).build();
            // With no image name no load is started for this row.
            if (goods.getGoodsImg() != null) {
                String url = image_url + goods.getGoodsImg();
                ImageLoader.getInstance().displayImage(url, holder.iv_goods_image, options1);
            }
            // A buyNumber of 0 means no quantity was chosen yet, so the stepper starts at 1.
            if (goods.getBuyNumber() == 0) {
                holder.tv_goods_number.setText("1");
            } else {
                holder.tv_goods_number.setText("" + goods.getBuyNumber());
            }

            // An empty stock swaps in the disabled cart icon.
            if (goods.getGoodsNumber() < 1) {
                holder.iv_add_cart.setVisibility(View.GONE);
                holder.iv_add_cart_not.setVisibility(View.VISIBLE);
            } else {
                holder.iv_add_cart.setVisibility(View.VISIBLE);
                holder.iv_add_cart_not.setVisibility(View.GONE);
            }
        }

        // ----按钮事件
        holder.iv_number_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Parses the shown count, which the bind above writes as digits, rather than
                // reading the entity.
                int num = Integer.parseInt(holder.tv_goods_number.getText()
                        .toString());
                // Lower bound is 1: a shown 3 becomes 2, while 1 stays 1 and the entity is left
                // untouched.
                if (num > 1) {
                    num--;
                    holder.tv_goods_number.setText("" + num);
                    changeNum(position, num);
                }
            }
        });

        // Listeners are replaced on every bind, so each one captures the holder and position of
        // the row as currently shown.
        holder.iv_number_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsEntity goods = marraylist.get(position);
                int num = Integer.parseInt(holder.tv_goods_number.getText()
                        .toString());
                // Upper bound is the stock count: with stock 5, a shown 4 becomes 5 and a further
                // tap does nothing.
                if (num < goods.getGoodsNumber()) {
                    num++;
                    holder.tv_goods_number.setText("" + num);
                    changeNum(position, num);
                }

            }
        });

        holder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoodsEntity goods = marraylist.get(position);
                // Login is judged only by the stored "login" preference being exactly "1"; any
                // other value, including null, takes the login branch.
                if ("1".equals(SharedPreference.getString(mContext.getApplicationContext(),
                        "login"))) {
                    String goodsAttrId = goods.getGoodsAttrId();
                    // Sends the quantity stored on the entity; an unset 0 is sent as the "1"
                    // displayed for unset items.
                    String quantity = (goods.getBuyNumber() == 0 ? 1 : goods.getBuyNumber()) + "";
                    String goodsId = goods.getGoodsId();
                    // The screen that shows the list adds it (the goods list, a store, a category page).
                    ((BasicActivity) mContext).addToCartJson(goodsAttrId, quantity, goodsId);
                } else {
                    // Shows the login hint, opens the login screen and plays the slide-left
                    // transition.
                    Tools.ShowToastCommon(mContext, mContext.getResources()
                            .getString(R.string.cart_login_text), 1);
                    Tools.JumpToNextActivityNot(mContext,
                            LoginActivity.class);
                    mContext.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }


            }
        });
        // Shown instead of the cart button when stock is below 1; a tap only shows a toast that
        // the item cannot be bought for now.
        holder.iv_add_cart_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.ShowToastCommon(mContext, "此商品暂时无法购买",
                        1);
            }
        });
        return convertView;
    }

    // 跳转到详情
    private void jumpToDetail(GoodsEntity goods) {
        // Opens the detail screen, passing the goods id under the "goodsId" extra.
        Intent intent = new Intent();
        intent.setClass(mContext, CommodityDetailActivity.class);
        intent.putExtra("goodsId", goods.getGoodsId());
        mContext.startActivity(intent);
    }

    // 改变数量
    private void changeNum(int position, int num) {
        // The entity is changed in place, so later reads such as the add-to-cart handler see the
        // new quantity; the shown count was already updated, so no refresh is needed.
        GoodsEntity goods = marraylist.get(position);
        goods.setBuyNumber(num);
        marraylist.set(position, goods);
    }

    /**
     * Caches the row's child views on the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView iv_number_up;
        private ImageView iv_number_down;
        private ImageView iv_goods_image;
        private ImageView iv_add_cart;
        private ImageView iv_add_cart_not;
        private LinearLayout ll_goods_item;
        private TextView tv_goods_name;
        private TextView tv_goods_number;
        private TextView tv_goods_price;
        private TextView tv_store_name;
    }

}
