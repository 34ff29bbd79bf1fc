/*
 * Binds each order to one row that shows its time, status label, total and a nested list of its
 * goods, and decides which action controls appear for that status. Rows are recycled through a
 * ViewHolder kept in the view's tag, so each bind has to set the state it needs. Tapping pay
 * copies the order's id, amount and serial into both the intent and Constants, then opens the
 * pay-type screen. Tapping the goods list or the logistics button opens the order detail screen
 * with the order's raw status fields. The cancel control is handed to a listener supplied by the
 * caller.
 */
package com.pelrevex.main.goods;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.SelectPayTypeNewActivity;
import com.pelrevex.main.entity.OrderEntity;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

public class OrderNewAdapter extends BaseAdapter {

	private Activity mContext = null;
	private ArrayList<OrderEntity> marraylist = new ArrayList<OrderEntity>();
	private Tools tools = new Tools();
	private LinearLayout noneDataLinearLayout = null;
	/**
	 * Supplied by the host and attached to each row's cancel control; the listener finds the row
	 * through the Integer position stored in that control's tag.
	 */
	private OnClickListener listener; // 取消订单点击

	public OrderNewAdapter(Activity context,
			ArrayList<OrderEntity> marraylist, OnClickListener listener) {
		this.mContext = context;
		// The caller's list is held by reference, so rows added or removed there show up here
		// after notifyDataSetChanged.
		this.marraylist = marraylist;
		this.listener = listener;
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
		// Row ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Inflation and view lookups run only for a fresh view; a recycled view reuses the holder
		// stored by setTag below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_order_view_time_view, null);
			holder.new_order_text_time = (TextView) convertView
					.findViewById(R.id.new_order_text_time);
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

		if (marraylist.size() > 0 && marraylist != null) {

			// 设置标题订单状态处理 时间显示处理
			String orderStatusStr = marraylist.get(position)
					.getOrderStatusStr();
			holder.order_total_text.setText("￥"
					+ marraylist.get(position).getNew_orderAmount());
			holder.new_order_text_time.setText(marraylist.get(position)
					.getAddTime());

			// A new item adapter is built on every bind, so the nested list shows this order's
			// goods even in a recycled row.
			holder.new_order_list
					.setAdapter(new orderNewListItemAdapter(marraylist
							.get(position).getList(), mContext));
			holder.new_order_textView5.setText(orderStatusStr);

			// 待付款默认显示
			if ("待付款".equals(orderStatusStr)) {
				holder.new_order_button.setVisibility(View.VISIBLE);// 显示去付款按钮
				holder.relativeLayout.setVisibility(View.VISIBLE);
				holder.concle_text.setVisibility(View.VISIBLE);// 显示取消订单
				holder.concle_text.setEnabled(true);

				// INVISIBLE keeps the logistics area's space in the row, while GONE in other
				// states collapses it.
				holder.logistics_relativeLayout.setVisibility(View.INVISIBLE);
				holder.new_order_button_logistics.setVisibility(View.INVISIBLE);

				holder.logistics_relativeLayout.setEnabled(false);
				holder.new_order_button_logistics.setEnabled(false);
			}

			// 待发货
			if ("待发货".equals(orderStatusStr)) {

				holder.concle_text.setVisibility(View.GONE);// 隐藏取消订单
				holder.logistics_relativeLayout.setVisibility(View.GONE);
				holder.relativeLayout.setVisibility(View.GONE);

				holder.concle_text.setEnabled(false);
				holder.new_order_button_logistics.setVisibility(View.VISIBLE);// 显示物流按钮

				holder.logistics_relativeLayout.setEnabled(false);
				holder.new_order_button_logistics.setEnabled(true);
			}

			// 待收货
			if ("待收货".equals(orderStatusStr)) {
				holder.relativeLayout.setVisibility(View.GONE);// 已付款，隐藏去付款
				holder.concle_text.setVisibility(View.INVISIBLE);
				holder.concle_text.setEnabled(false);
				holder.logistics_relativeLayout.setVisibility(View.VISIBLE);
				holder.new_order_button_logistics.setVisibility(View.VISIBLE);
				holder.logistics_relativeLayout.setEnabled(true);
				holder.new_order_button_logistics.setEnabled(true);
			}

			// 已取消
			if ("已取消".equals(orderStatusStr)) {
				holder.concle_text.setVisibility(View.GONE);
				holder.concle_text.setEnabled(false);
				holder.logistics_relativeLayout.setVisibility(View.GONE);
				holder.new_order_button_logistics.setVisibility(View.GONE);
				// For cancelled orders the pay area is INVISIBLE rather than GONE, so its space in
				// the row is kept.
				holder.relativeLayout.setVisibility(View.INVISIBLE);
				holder.logistics_relativeLayout.setEnabled(false);
			}

			// 退货
			if ("退货".equals(orderStatusStr)) {
				holder.concle_text.setVisibility(View.INVISIBLE);// 隐藏取消订单
				holder.relativeLayout.setVisibility(View.GONE);// 已付款，隐藏去付款
				holder.logistics_relativeLayout.setVisibility(View.INVISIBLE);
				holder.new_order_button_logistics.setVisibility(View.VISIBLE);
				holder.new_order_button_logistics.setEnabled(true);
			}

			// 已完成
			if ("已完成".equals(orderStatusStr)) {
				holder.concle_text.setVisibility(View.INVISIBLE);// 隐藏取消订单
				holder.concle_text.setEnabled(false);
				holder.logistics_relativeLayout.setVisibility(View.INVISIBLE);
				holder.new_order_button_logistics.setVisibility(View.VISIBLE);
				holder.logistics_relativeLayout.setEnabled(false);
				holder.new_order_button_logistics.setEnabled(true);
			}
		}

		// 点击去付款
		holder.new_order_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the final parameter captured at bind time; because every bind
				// replaces these listeners, it refers to the order the row currently shows.
				String money = marraylist.get(position).getNew_orderAmount(); // 获取订单总金额
				String order_id = marraylist.get(position).getOrderId(); // 获取订单id
				Intent intent = new Intent(mContext,
						SelectPayTypeNewActivity.class); // 跳转之前获取值
				intent.putExtra("orderId", order_id);
				intent.putExtra("comeFromIntentPay", "3"); // 用作区分 不同界面进入支付方式选择界面
				intent.putExtra("money", money);
				intent.putExtra("OrderSn", marraylist.get(position)
						.getOrderSn());
				// The id, amount and serial are also copied into static Constants fields, so they
				// remain available outside this intent.
				Constants.order_id = order_id;
				Constants.order_price = money;
				Constants.order_sn = marraylist.get(position).getOrderSn();
				mContext.startActivity(intent);
				ActivityManagerApplication.addActivity(mContext);

				Log.i("TAG",
						"onClick: "
								+ marraylist.get(position).getNew_orderAmount());
			}
		});

		holder.new_order_list
				.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Passes the raw order, shipping and pay status values, not the display
						// string used above to choose the buttons.
						String order_status = marraylist.get(position)
								.getOrderStatus();
						String shipping_status = marraylist.get(position)
								.getShippingStatus();
						String pay_status = marraylist.get(position)
								.getPayStatus();

						String order_id = marraylist.get(position).getOrderId();

						Intent intent = new Intent(mContext,
								OrderInfoNewActivity.class);
						intent.putExtra("order_id", order_id);
						intent.putExtra("order_sn", marraylist.get(position)
								.getOrderSn());
						intent.putExtra("order_status", order_status);
						intent.putExtra("shipping_status", shipping_status);
						intent.putExtra("pay_status", pay_status);
						mContext.startActivity(intent);
						ActivityManagerApplication.addActivity(mContext);

					}
				});

		// 点击物流详情
		holder.new_order_button_logistics
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String order_status = marraylist.get(position)
								.getOrderStatus();
						String shipping_status = marraylist.get(position)
								.getShippingStatus();
						String pay_status = marraylist.get(position)
								.getPayStatus();
						String order_id = marraylist.get(position).getOrderId();

						// Sends the same extras as the goods-list tap, but does not register the
						// host with ActivityManagerApplication.
						Intent intent = new Intent(mContext,
								OrderInfoNewActivity.class);
						intent.putExtra("order_id", order_id);
						intent.putExtra("order_sn", marraylist.get(position)
								.getOrderSn());
						intent.putExtra("order_status", order_status);
						intent.putExtra("shipping_status", shipping_status);
						intent.putExtra("pay_status", pay_status);
						mContext.startActivity(intent);
					}

				});
		// 取消订单按钮
		holder.concle_text.setTag(position);
		// The tag set just before holds this row's position as an Integer, so the shared listener
		// can read getTag() to know which order was tapped.
		holder.concle_text.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById; one instance lives in each
	 * row's tag.
	 */
	private class ViewHolder {

		private TextView new_order_text_time, new_order_button,
				new_order_textView5, concle_text, new_order_button_logistics;

		private ListView new_order_list;
		private RelativeLayout relativeLayout, logistics_relativeLayout;
		private TextView order_total, order_total_text;

	}
}
