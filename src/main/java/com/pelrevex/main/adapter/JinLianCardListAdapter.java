/*
 * Lists gold-union cards, each with its remaining balance, card number and face value, and styles
 * a card as spent when its balance text is "0.00". When type is "订单", a selection icon appears on
 * cards that still have a balance. Its tag holds the row position, and taps go to the listener the
 * caller supplies. The selected or unselected icon comes from each bean's isSelect field, so the
 * caller toggles that field and refreshes the adapter. A static position-to-boolean map, its
 * accessors and a reset helper sit alongside this.
 */
package com.pelrevex.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.myfinancial.bean.GoldUniteBean;

import java.util.HashMap;
import java.util.List;

public class JinLianCardListAdapter extends BaseAdapter {
	private String slectStr = "编辑";
	private Context context;
	private List<GoldUniteBean> list;
	private LayoutInflater inflater = null;
	private View.OnClickListener listener;
	/**
	 * Compared with "订单" in getView, so it must not be null.
	 */
	private String type;

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public LinearLayout linearLayout;
		public ImageView imageViewYuEIcon, imageView;
		public TextView textViewYuE, textViewNo, textViewTotalMoney,
				textViewExplain;
		public CheckBox checkBoxSelect;
	}

	public JinLianCardListAdapter(List<GoldUniteBean> list, Context context,
			View.OnClickListener listener, String type) {
		this.list = list;
		this.context = context;
		this.listener = listener;
		this.type = type;
	}

	/**
	 * Static, so all instances of this adapter share one map, and it outlives any single adapter.
	 * Keys are list positions.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Boolean> isSelected;

	// 初始化数据
	private void initDate() {

		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public void setEdit(String editStr) {
		slectStr = editStr;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jinlian_card_item, null);
			viewHolder = new ViewHolder();
			viewHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_jinlian_card_item);
			viewHolder.imageViewYuEIcon = (ImageView) convertView
					.findViewById(R.id.iv_jinlian_card_item_yueicon);
			viewHolder.textViewYuE = (TextView) convertView
					.findViewById(R.id.tv_jinlian_card_item_yuemoney);
			viewHolder.textViewNo = (TextView) convertView
					.findViewById(R.id.tv_jinlian_card_item_no);
			viewHolder.textViewTotalMoney = (TextView) convertView
					.findViewById(R.id.tv_jinlian_card_item_totalmoney);
			viewHolder.textViewExplain = (TextView) convertView
					.findViewById(R.id.tv_jinlian_card_item_explain);
			// The view under the select id is looked up as an ImageView, and it serves as the
			// selection toggle.
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.cb_jinlian_card_item_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			GoldUniteBean goldUniteBean = list.get(position);
			// The balance is compared as text and must not be null. Only the exact string "0.00"
			// counts as spent, so "0" or "0.0" would be styled as a card with balance.
			String yuE = goldUniteBean.getFee();
			viewHolder.textViewYuE.setText("￥" + goldUniteBean.getFee());
			viewHolder.textViewNo.setText("NO :" + goldUniteBean.getCardnumber());
			viewHolder.textViewTotalMoney.setText("金联卡面值 :￥"
					+ goldUniteBean.getCardmoney());
			// For example, type "订单" with fee "15.00" shows the icon, and fee "0.00" hides it.
			// Both branches set visibility explicitly because the view may be recycled from
			// another row.
			if (type.equals("订单") && !yuE.equals("0.00")) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageView.setVisibility(View.GONE);
			}

			// Spent cards get the spent background and all four texts in divider_color. The else
			// branch restores the normal colours, which a recycled row needs if it last showed a
			// spent card.
			if (yuE.equals("0.00")) {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.jinlianka_nooo);
				viewHolder.imageViewYuEIcon.setImageResource(R.drawable.yue_noo);
				viewHolder.textViewYuE.setTextColor(context.getResources()
						.getColor(R.color.divider_color));
				viewHolder.textViewNo.setTextColor(context.getResources()
						.getColor(R.color.divider_color));
				viewHolder.textViewTotalMoney.setTextColor(context
						.getResources().getColor(R.color.divider_color));
				viewHolder.textViewExplain.setTextColor(context.getResources()
						.getColor(R.color.divider_color));

			} else {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.jinlianka_yuess);
				viewHolder.imageViewYuEIcon.setImageResource(R.drawable.yue_yes);
				viewHolder.textViewYuE.setTextColor(context.getResources()
						.getColor(R.color.red));
				viewHolder.textViewNo.setTextColor(context.getResources()
						.getColor(R.color.btn_highlight_color));
				viewHolder.textViewTotalMoney.setTextColor(context
						.getResources().getColor(R.color.btn_highlight_color));
				viewHolder.textViewExplain.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			// 根据isSelect来设置选中图标
			if (list.get(position).isSelect) {
				viewHolder.imageView.setImageResource(R.drawable.xuanzee);
			} else {
				viewHolder.imageView.setImageResource(R.drawable.xuanze);
			}

			// The position tag tells the one shared listener which card was tapped, and the
			// listener gets it back from getTag() as an Integer.
			viewHolder.imageView.setTag(position);
			viewHolder.imageView.setOnClickListener(listener);
		}

		return convertView;
	}

	/**
	 * Returns the static map itself, so changes made by one caller are seen by all.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		JinLianCardListAdapter.isSelected = isSelected;
	}

}
