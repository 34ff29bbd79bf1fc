/*
 * Shows a list of banks. Each row has an icon, loaded from a fixed base address joined with the
 * row's "bank_icon" value, and a name taken from "bank_name". Each inflated row keeps its child
 * views in a holder stored in its tag, so they are looked up only once.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BankListListViewAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> list;
	private Context context;
	/**
	 * Icon names are appended directly to this prefix with no separator added, so each "bank_icon"
	 * value must be a path relative to it.
	 */
	String image_url = null;

	public BankListListViewAdapter(ArrayList<HashMap<String, Object>> list,
			Context context) {
		this.list = list;
		this.context = context;
		image_url = "http://www.shop.example/";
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
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHollder bankViewHollder;

		// A null convertView means there is no row to recycle. The row is inflated and its child
		// views are cached in a new holder. Otherwise the holder is read back from the recycled
		// row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_listview_item, null);
			bankViewHollder = new BankViewHollder();
			bankViewHollder.imageViewIcon = (ImageView) convertView
					.findViewById(R.id.iv_bank_listview_item_image);
			bankViewHollder.textViewName = (TextView) convertView
					.findViewById(R.id.tv_bank_listview_item_name);
			convertView.setTag(bankViewHollder);
		} else {
			bankViewHollder = (BankViewHollder) convertView.getTag();
		}

		HashMap<String, Object> map = list.get(position);
		String bank_name = (String) map.get("bank_name");
		String bank_icon = (String) map.get("bank_icon");

		// A missing key skips its view entirely, so a recycled row keeps the icon or name it
		// showed for its previous position.
		if (bank_icon != null) {
			String url = image_url + bank_icon;

			// The image view is tagged with the address being requested before the loader is asked
			// to show it.
			bankViewHollder.imageViewIcon.setTag(url);
			ImageLoader.getInstance().displayImage(url,
					bankViewHollder.imageViewIcon);
		}

		if (bank_name != null) {

			bankViewHollder.textViewName.setText(bank_name);
		}

		return convertView;
	}

	public class BankViewHollder {
		public ImageView imageViewIcon;
		public TextView textViewName;

	}

}
