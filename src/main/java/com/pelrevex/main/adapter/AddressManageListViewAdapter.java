/*
 * Binds delivery addresses to list rows showing the consignee, a masked phone number, the full
 * address and a default-address checkbox. The row body, edit and delete views all share one click
 * listener, and the checkbox uses one checked-change listener, both passed in by the caller. Each
 * of these views is tagged with its row position, so the caller's listeners read the tag to find
 * the entry in the same list the adapter holds. Row views are recycled through a ViewHolder kept
 * as the view's tag.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.DeliveryEntity;

import java.util.ArrayList;

public class AddressManageListViewAdapter extends BaseAdapter {
	
	private OnViewClickListener viewClickListener;
	private Activity mContext = null;
	private ArrayList<DeliveryEntity> marraylist = null;
	private boolean itemOnClickable = false;

	/**
	 * Keeps the caller's list itself, so changes the caller makes to it appear after
	 * notifyDataSetChanged. The two listeners are shared by every row.
	 */
	public AddressManageListViewAdapter(Activity context,
			ArrayList<DeliveryEntity> arraylist,OnClickListener listener,CompoundButton.OnCheckedChangeListener  checkedChangeListener) {
		this.mContext = context;
		this.marraylist = arraylist;
		this.listener =listener;
		this.checkedChangeListener=checkedChangeListener;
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
		// The row position serves as the id, so ids shift when entries are removed.
		return position;
	}

	/**
	 * Caches the child views of one inflated row so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView textViewName;
		private TextView textViewPhoneNumber;
		private TextView textViewAddress;
		private TextView textViewEdit;
		private TextView textViewDelete;
		private CheckBox checkBoxIsDefault;
		private LinearLayout linearLayout;
		private int position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up children only when no recycled view is offered; otherwise the
		// holder stored as its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.addressmanage_listview_adaptera_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textViewAddress = (TextView) convertView
					.findViewById(R.id.tv_addressmanage_listview_item_address);
			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.tv_addressmanage_listview_item_name);
			viewHolder.textViewEdit = (TextView) convertView
					.findViewById(R.id.tv_addressmanage_listview_item_edit);
			viewHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_addressmanage_listview_item);
			viewHolder.checkBoxIsDefault = (CheckBox) convertView
					.findViewById(R.id.cb_addressmanage_listview_item_isdefault);
			viewHolder.textViewPhoneNumber = (TextView) convertView
					.findViewById(R.id.tv_addressmanage_listview_item_phonenumber);
			viewHolder.textViewDelete = (TextView) convertView
					.findViewById(R.id.tv_addressmanage_listview_item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DeliveryEntity deliveryEntity = marraylist.get(position);
		viewHolder.textViewName.setText(deliveryEntity.getConsignee());
		// 手机号中间四位打码
		if (deliveryEntity.getPhoneMob().length() == 11) {
			viewHolder.textViewPhoneNumber.setText(deliveryEntity.getPhoneMob()
					.substring(0, 3)
					+ "****"
					+ deliveryEntity.getPhoneMob().substring(7,
							deliveryEntity.getPhoneMob().length()));
		}
		// The region name and street address are joined with no separator between them.
		viewHolder.textViewAddress.setText(deliveryEntity.getRegionName()+ deliveryEntity.getAddress());
		viewHolder.checkBoxIsDefault.setOnCheckedChangeListener(null);
		// Only the string "1" marks the default address; any other value leaves the box unchecked.
		if (deliveryEntity.getIfDefault().equals("1")) {
			viewHolder.checkBoxIsDefault.setChecked(true);
		}else{
			viewHolder.checkBoxIsDefault.setChecked(false);
		}
		// Tags are the boxed row position, which the shared listeners read back with getTag to
		// locate the entry.
		viewHolder.linearLayout.setTag(position);
		viewHolder.linearLayout.setOnClickListener(listener);
		viewHolder.textViewDelete.setTag(position);
		viewHolder.textViewDelete.setOnClickListener(listener);
		viewHolder.textViewEdit.setTag(position);
		viewHolder.textViewEdit.setOnClickListener(listener);
		viewHolder.checkBoxIsDefault.setTag(position);
		// The listener is removed before setChecked and attached after it, so binding a recycled row does not fire the
		// previous row's checked-change callback.
		viewHolder.checkBoxIsDefault.setOnCheckedChangeListener(checkedChangeListener);
		
		return convertView;
	}
	/**
	 * Assigned only in the constructor and set on every row in getView.
	 */
	private OnClickListener listener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	public interface OnViewClickListener {
		public void onViewClick(View view, int postion, DeliveryEntity deliveryEntity);
	}

}
