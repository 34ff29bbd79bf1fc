/*
 * Shows a list of account balance changes in which each row has the change time, a type label and
 * the amount. The type code from the entity is mapped to a fixed Chinese label, and the amount
 * string is shown with a yuan sign in front. Rows are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.MemberConsumeEntity;

import java.util.ArrayList;

public class AmountDetailAdapter extends BaseAdapter {
	private Activity mContext = null;
	/**
	 * The initial empty list is replaced by the constructor's argument, so the adapter shows the
	 * caller's list.
	 */
	private ArrayList<MemberConsumeEntity> marraylist = new ArrayList<MemberConsumeEntity>();

	public AmountDetailAdapter(Activity context,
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
		private TextView tv_datetime;
		private TextView tv_type;
		private TextView tv_jine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates only when no recycled view is given; otherwise the cached holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_amount_detail_list, null);

			viewHolder.tv_datetime = (TextView) convertView
					.findViewById(R.id.amount_detail_datetime_tv);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.amount_detail_type_tv);
			viewHolder.tv_jine = (TextView) convertView
					.findViewById(R.id.amount_detail_jine_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MemberConsumeEntity memberConsumeEntity = marraylist.get(position);
		String datetime = memberConsumeEntity.getChangeTime();
		String type = memberConsumeEntity.getChangeType();
		String jine = memberConsumeEntity.getUserMoney();
		String beizhu = memberConsumeEntity.getChangeDesc();

		viewHolder.tv_datetime.setText(datetime);
		// Codes map to labels: "0" is recharge, "1" is withdrawal, "2" is blank and "99" is other
		// type. Codes outside these four set no text.
		if ("0".equals(type)) {
			viewHolder.tv_type.setText("充值");
		} else if ("1".equals(type)) {
			viewHolder.tv_type.setText("提现");
		} else if ("2".equals(type)) {
			viewHolder.tv_type.setText("");
		} else if ("99".equals(type)) {
			viewHolder.tv_type.setText("其他类型");
		}
		// The amount string is shown as received, with no rounding: "50.00" becomes "￥50.00".
		viewHolder.tv_jine.setText("￥" + jine);

		return convertView;
	}
}
