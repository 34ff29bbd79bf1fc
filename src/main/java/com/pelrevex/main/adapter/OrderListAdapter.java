/*
 * Lists orders, one row per OrderEntity, showing its order serial, status, goods count and total
 * amount, and nests an OrderGoodsListAdapter in each row to list that order's goods. Rows are
 * recycled through a ViewHolder stored as the row's tag. Tapping a row opens OrderInfoNewActivity
 * with the order's id, serial and three status values as extras, looked up by position at click
 * time.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.OrderEntity;
import com.pelrevex.main.entity.OrderGoodsEntity;
import com.pelrevex.main.goods.OrderInfoNewActivity;
import com.pelrevex.main.utils.ListViewForScrollView;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	private Activity mContext = null;
	/**
	 * The empty initial list is replaced by the constructor argument, so a null argument still
	 * leaves this field null.
	 */
	private ArrayList<OrderEntity> marraylist = new ArrayList<OrderEntity>();
	private String order_num = "";
	private String sAgeFormat = "";

	public OrderListAdapter(Activity context, ArrayList<OrderEntity> arraylist) {
		this.mContext = context;
		this.marraylist = arraylist;
		// The count format string is read from resources once, when the adapter is built.
		this.sAgeFormat = this.mContext.getResources().getString(R.string.order_all_num_text);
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
		// The entity is fetched before the view is prepared, so an out-of-range position throws
		// before any inflation.
		OrderEntity orderEntity = marraylist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_order_item_view2, null);
			holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tv_order_all_num = (TextView) convertView.findViewById(R.id.tv_order_all_num);
			holder.tv_order_all_price = (TextView) convertView.findViewById(R.id.tv_order_all_price);
			holder.tv_order_all_fee = (TextView) convertView.findViewById(R.id.tv_order_all_fee);
			holder.lv_collection_list = (ListViewForScrollView) convertView.findViewById(R.id.lv_collection_list);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This view shows the order serial, not the value its name suggests.
		holder.tv_school_name.setText(orderEntity.getOrderSn());
		holder.tv_order_status.setText(orderEntity.getStatusName());
		holder.tv_order_time.setText(mContext.getString(R.string.order_time_text) + orderEntity.getAddTime());
		order_num = String.format(sAgeFormat, Integer.valueOf(orderEntity.getGoodsAmount()));
		// The goods count text is built inline from the quantity, so a quantity of 3 shows
		// "共3件商品".
		holder.tv_order_all_num.setText("共" + orderEntity.getQuantity() + "件商品");
		holder.tv_order_all_price.setText(mContext.getResources().getString(R.string.order_all_price_text) + orderEntity.getOrderAmount());
		ArrayList<OrderGoodsEntity> orderGoodsEntities = orderEntity.getOrderGoodsEntities();
		// A fresh child adapter is built on every bind and is only attached when the order has at
		// least one goods line.
		if (orderGoodsEntities != null && orderGoodsEntities.size() > 0) {
			OrderGoodsListAdapter orderGoodsListAdapter = new OrderGoodsListAdapter(mContext, orderGoodsEntities);
			holder.lv_collection_list.setAdapter(orderGoodsListAdapter);
		}
		// GONE removes the time view from the layout, while INVISIBLE below keeps the fee view's
		// space reserved but blank.
		holder.tv_order_time.setVisibility(View.GONE);
		holder.tv_order_all_fee.setVisibility(View.INVISIBLE);
		// The listener is replaced on every bind, so a recycled row always opens the order now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderInfoNewActivity.class);
				intent.putExtra("order_id", marraylist.get(position).getOrderId());
				intent.putExtra("order_sn", marraylist.get(position).getOrderSn());
				intent.putExtra("order_status", marraylist.get(position).getOrderStatus());
				intent.putExtra("shipping_status", marraylist.get(position).getShippingStatus());
				intent.putExtra("pay_status", marraylist.get(position).getPayStatus());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_school_name;
		private TextView tv_order_status;
		private TextView tv_order_time;
		private TextView tv_order_all_num;
		private TextView tv_order_all_price;
		private TextView tv_order_all_fee;
		private ListViewForScrollView lv_collection_list;
	}
}
