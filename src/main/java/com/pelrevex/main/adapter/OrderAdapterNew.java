/*
 * Inflates the new-style order row and caches its child views, including a nested ListView, in a
 * ViewHolder. The data and context are also passed to MyBaseAdapter through the constructor.
 * getView binds no order data, so each row shows what its layout holds.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.OrderEntity;

import java.util.List;

public class OrderAdapterNew extends MyBaseAdapter {

	/**
	 * 存的是每个ViewHolder,使其可重用
	 */
	private ViewHolder holder;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * ListView 需要显示的数据
	 */
	private List<OrderEntity> mList;
	
	/**
	 * The raw List is stored unchecked as List<OrderEntity>. An element of another type fails only
	 * when it is read as an OrderEntity.
	 */
	public OrderAdapterNew(List data, Context context) {
		super(data, context);
		this.mContext = context;
		this.mList = data;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated and its children looked up; a recycled view reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_order_view_time_view, null);
			holder.new_order_text_time = (TextView) convertView
					.findViewById(R.id.new_order_text_time);
			// Each row holds its own nested ListView.
			holder.new_order_list = (ListView) convertView
					.findViewById(R.id.new_order_list);
			holder.new_order_textView5 = (TextView) convertView
					.findViewById(R.id.new_order_textView5);
			holder.new_order_button = (TextView) convertView
					.findViewById(R.id.new_order_button);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.new_order_button_logistics = (TextView) convertView
					.findViewById(R.id.new_order_button_logistics);
			holder.logistics_relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.logistics_relativeLayout);
			holder.concle_text = (TextView) convertView
					.findViewById(R.id.new_concle_text);
			holder.order_total_text = (TextView) convertView
					.findViewById(R.id.order_total_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	
	/**
	 * 存放控件的类
	 */
	private class ViewHolder {
		private TextView new_order_text_time;
		private ListView new_order_list;
		private TextView new_order_textView5;
		private TextView new_order_button;
		private TextView new_order_button_logistics;
		private RelativeLayout logistics_relativeLayout;
		private TextView concle_text, order_total_text;
		private RelativeLayout relativeLayout;
		private TextView order_total;
	}
	
}
