/*
 * Lists orders with their order number, status name and time. Tapping a row opens the order detail
 * screen with the id, number and status codes of the order at that position. The count and price
 * views are hidden on every bind.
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
import com.pelrevex.main.goods.OrderInfoNewActivity;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private Activity mContext = null;
	/**
	 * The caller's list replaces this one in the constructor and is held by reference.
	 */
	private ArrayList<OrderEntity> marraylist = new ArrayList<OrderEntity>();
	private String order_num = "";
	private String sAgeFormat = "";

	public OrderAdapter(Activity context,
			ArrayList<OrderEntity> mBotGroupYearLinList) {
		mContext = context;
		marraylist = mBotGroupYearLinList;
		// The format string is read once from the Activity's resources when the adapter is built.
		sAgeFormat = mContext.getResources().getString(
				R.string.order_all_num_text);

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

		final OrderEntity orderEntity = marraylist.get(position);
		ViewHolder holder;
		// Only a new view is inflated and searched for its children; a recycled view brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_order_item_view, null);
			holder.tv_school_name = (TextView) convertView
					.findViewById(R.id.tv_school_name);
			holder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_order_all_num = (TextView) convertView
					.findViewById(R.id.tv_order_all_num);
			holder.tv_order_all_price = (TextView) convertView
					.findViewById(R.id.tv_order_all_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The order number goes into the view whose id is tv_school_name.
		holder.tv_school_name.setText(orderEntity.getOrderSn());
		holder.tv_order_status.setText(orderEntity.getStatusName());
		holder.tv_order_time
				.setText(mContext.getString(R.string.order_time_text)
						+ orderEntity.getAddTime());

		// Hidden on every bind, so a recycled row never shows them.
		holder.tv_order_all_num.setVisibility(View.GONE);
		holder.tv_order_all_price.setVisibility(View.GONE);

		// The listener reads marraylist.get(position) at tap time, not at bind time, so it sends
		// whatever order is at that index then. If the list has shrunk below the position in the
		// meantime, get throws IndexOutOfBoundsException.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderInfoNewActivity.class);
				intent.putExtra("order_id",
						marraylist.get(position).getOrderId());
				intent.putExtra("order_sn",
						marraylist.get(position).getOrderSn());
				intent.putExtra("order_status",
						marraylist.get(position).getOrderStatus());
				intent.putExtra("shipping_status",
						marraylist.get(position).getShippingStatus());
				intent.putExtra("pay_status",
						marraylist.get(position).getPayStatus());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_school_name, tv_order_status, tv_order_time,
				tv_order_all_num, tv_order_all_price;
	}

}
