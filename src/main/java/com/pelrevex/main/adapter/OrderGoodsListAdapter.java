/*
 * Renders the goods lines of one order as list rows, each with the goods name, the price rounded
 * to two decimals, the quantity and an image loaded from the network; tapping the image opens the
 * goods detail screen. getView reuses rows through a ViewHolder kept as the row's tag and reads
 * each entity from the list handed to the constructor. Image loading goes to the shared
 * ImageLoader with options from ImageLoadOptions, and jumpToDetail builds the Intent that carries
 * the goods id.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.entity.OrderGoodsEntity;
import com.pelrevex.main.goods.GoodsDetailNewActivity;
import com.pelrevex.main.utils.ImageLoadOptions;
import com.pelrevex.main.utils.SessionApplication;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderGoodsListAdapter extends BaseAdapter {
	/**
	 * Must be an Activity: it inflates rows, supplies resources and drawables, starts the detail
	 * screen, and its application object is cast below.
	 */
	private Activity mContext = null;
	/**
	 * Kept exactly as passed and read on every call, so the caller must not pass null; getCount
	 * would throw.
	 */
	private ArrayList<OrderGoodsEntity> marraylist = null;
	/**
	 * Base prepended to each goods image path to form the full image URL.
	 */
	private String image_url = "";
	private SessionApplication mApplication;
	public OrderGoodsListAdapter(Activity context, ArrayList<OrderGoodsEntity> arraylist) {
		mContext = context;
		this.marraylist = arraylist;
		this.image_url = "http://www.mall.example/";
		// The cast requires the running application object to be a SessionApplication, otherwise
		// construction fails with ClassCastException.
		mApplication = (SessionApplication) mContext.getApplication();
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// View lookups happen only when a new row is inflated; a recycled row gets the same holder
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_goods_list, null);
			holder.ll_goods_item = (LinearLayout) convertView.findViewById(R.id.ll_goods_item);//item_order_goods_list_selector
			holder.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_attr1 = (TextView) convertView.findViewById(R.id.tv_goods_attr1);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.tv_goods_attr2 = (TextView) convertView.findViewById(R.id.tv_goods_attr2);
			holder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The selector background is set again on every bind, including recycled rows.
		holder.ll_goods_item.setBackground(mContext.getResources().getDrawable(R.drawable.item_order_goods_list_selector));
		if (marraylist != null && marraylist.size() > 0) {
			final OrderGoodsEntity goods = marraylist.get(position);
			holder.tv_goods_name.setText(goods.getGoodsName());
			// The price is wrapped in a BigDecimal and rounded half-up to two places, so 3.456
			// shows as "3.46" and 9.5 as "9.50".
			BigDecimal b = new BigDecimal(goods.getPrice());
			holder.tv_goods_price.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
			String url = image_url + goods.getGoodsImage();
			holder.iv_goods_image.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.iv_goods_image, ImageLoadOptions.getOptions());
			holder.tv_goods_number.setText(goods.getQuantity() + "");
		}
		// A new listener is attached on each bind; it looks the entity up by position at click
		// time rather than capturing the one bound here.
		holder.iv_goods_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderGoodsEntity goods = marraylist.get(position);
				jumpToDetail(goods);
			}
		});
		return convertView;
	}

	/**
	 * Starts GoodsDetailNewActivity with the goods id under the "goodsId" extra; no other data is
	 * passed.
	 */
	private void jumpToDetail(OrderGoodsEntity goods) {
		Intent intent = new Intent();
		intent.setClass(mContext, GoodsDetailNewActivity.class);
		intent.putExtra("goodsId", goods.getGoodsId());
		mContext.startActivity(intent);
	}

	// 条目视图缓存
	private class ViewHolder {
		private TextView tv_goods_price;
		private TextView tv_goods_number;
		private ImageView iv_goods_image;
		private TextView tv_goods_name;
		private TextView tv_goods_attr1;
		private TextView tv_goods_attr2;
		/**
		 * The row container whose background is reset on each bind.
		 */
		private LinearLayout ll_goods_item;
	}
}
