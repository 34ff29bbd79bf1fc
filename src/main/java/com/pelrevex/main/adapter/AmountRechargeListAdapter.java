/*
 * Shows balance records as rows with a date, a time, a signed amount, an icon and a label. Whether
 * the amount string contains a minus sign decides between the consumption look (minus icon, "消费")
 * and the recharge look (plus icon, "充值"). The amount is parsed into a BigDecimal and rounded
 * half-up to two decimals, followed by "元". Rows are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.MemberConsumeEntity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AmountRechargeListAdapter extends BaseAdapter {
	private Activity mContext = null;
	private ArrayList<MemberConsumeEntity> marraylist = new ArrayList<MemberConsumeEntity>();

	public AmountRechargeListAdapter(Activity context,
			ArrayList<MemberConsumeEntity> arraylist) {
		this.mContext = context;
		this.marraylist = arraylist;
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

	private class ViewHolder {
		// 日期、时间、金额、图片、充值or消费
		private TextView tv_datetime;
		private TextView tv_time;

		private TextView tv_money;
		private ImageView iv_money;
		private TextView tv_remark;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_amount_recharge_list, null);

			viewHolder.tv_datetime = (TextView) convertView
					.findViewById(R.id.amount_recharge_list_datetime_tv);
			viewHolder.iv_money = (ImageView) convertView.findViewById(R.id.amount_recharge_list_iv);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.amount_recharge_list_money_tv);
			viewHolder.tv_remark = (TextView) convertView
					.findViewById(R.id.amount_recharge_list_money_label_tv);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.amount_recharge_list_time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MemberConsumeEntity memberConsumeEntity = marraylist.get(position);
		String datetime = memberConsumeEntity.getChangeTime();
		String type = memberConsumeEntity.getChangeType();
		String jine = memberConsumeEntity.getUserMoney();

		// Date and time come as already-formatted separate strings from the entity, not from the
		// raw change time.
		viewHolder.tv_datetime.setText(memberConsumeEntity.getChangeDateStr());
		viewHolder.tv_time.setText(memberConsumeEntity.getChangeTimeStr());
		
		// The amount must be a plain decimal string; a malformed value makes the BigDecimal
		// constructor throw NumberFormatException, and a null value makes it throw as well.
		BigDecimal b = new BigDecimal(jine);
		
		// A negative BigDecimal prints its own minus sign, so only the positive branch adds "+".
		// Half-up rounding turns "-12.345" into "-12.35元" and "8" into "+8.00元".
		if (jine.contains("-")) {
			viewHolder.iv_money.setBackgroundResource(R.drawable.ic_jian);
			viewHolder.tv_money.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP ) + "元");
			viewHolder.tv_remark.setText("消费");
		} else {
			viewHolder.iv_money.setBackgroundResource(R.drawable.ic_jia);
			viewHolder.tv_money.setText("+" + b.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
			viewHolder.tv_remark.setText("充值");
		}

		return convertView;
	}
}
