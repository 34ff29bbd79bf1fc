/*
 * Binds a list of OrderBean entries to rows of the new_user_order_view layout, showing each
 * order's goods name, price, quantity and thumbnail. getView inflates a row only when the list
 * view offers no recycled one. It caches the four child views in a ViewHolder stored as the row's
 * tag, then refills every field from the entry at the given position. The list is held by
 * reference, so changes to it appear after the owner calls notifyDataSetChanged.
 */
package com.pelrevex.main.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.List;

public class orderNewListItemAdapter extends BaseAdapter {
private List<OrderBean> list;

	Context context;

	public orderNewListItemAdapter(List<OrderBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {

		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return postion;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			// With a null parent, the inflater does not apply the layout root's own layout params.
			view = LayoutInflater.from(context).inflate(R.layout.new_user_order_view,null);
			viewHolder = new ViewHolder();
			viewHolder.new_order_details=(TextView)view.findViewById(R.id.new_order_details);
			viewHolder.new_order_image=(ImageView)view.findViewById(R.id.new_order_image);
			viewHolder.tv_order_all_price=(TextView)view.findViewById(R.id.new_order_price);
			viewHolder.tv_order_all_num=(TextView)view.findViewById(R.id.new_order_num);
			view.setTag(viewHolder);

		}  else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.new_order_details.setText(list.get(position).getGoodsName());
		viewHolder.tv_order_all_price.setText(list.get(position).getPrice());
		// The quantity gets an "x" prefix, so a quantity of 3 shows as "x3".
		viewHolder.tv_order_all_num.setText("x"+list.get(position).getQuantity());
		// The image URL is the shop host prefix followed by the entry's goodsThumb path; it is
		// also stored as the ImageView's tag before loading starts.
		String imageUrl="http://www.shop.example/"+ list.get(position).getGoodsThumb();
		viewHolder.new_order_image.setTag(imageUrl);
		// A recycled row reuses its ImageView, so the loader is asked again on every bind with the
		// shared goods display options.
		ImageLoader.getInstance().displayImage(imageUrl,viewHolder.new_order_image, ImageLoaderUtils.getGoodsOptions());
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		private TextView new_order_details;
		private ImageView new_order_image;
		private TextView tv_order_all_price;
		private TextView tv_order_all_num;
	}
}
