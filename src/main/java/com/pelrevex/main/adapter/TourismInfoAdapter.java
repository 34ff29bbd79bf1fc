/*
 * Shows a list of strings as single-choice buttons. clickTemp holds the selected position and
 * starts at 0, so the first item is highlighted at first. getView draws that row with the selected
 * background and white text, and every other row in the plain style. Clicking a row stores its
 * position and redraws the whole list, so the previous choice loses its highlight.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.ArrayList;

public class TourismInfoAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<String> mDataName;
	private int clickTemp = 0;  
	
	
	public TourismInfoAdapter(Context context, ArrayList<String> dataName) {
		this.mContext = context;
		this.mDataName = dataName;
	}
	/**
	 * This only stores the index; a caller outside the click path must call notifyDataSetChanged
	 * to see the change. The selection is held by position, so it stays on the same index if the
	 * list changes.
	 */
	public void setSeclection(int position) {  
        this.clickTemp = position;  
    }  
	@Override
	public int getCount() {
		return mDataName.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.tourism_textview_item, null);
			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item.setText(mDataName.get(position));
		if(clickTemp == position) {
			holder.tv_item.setBackgroundResource(R.drawable.tourism_info_btn_after_biank);
			holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.white));
		}else {
			holder.tv_item.setBackgroundResource(R.drawable.tourism_info_btn_before_biank);
			holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.goods_detail_name));
		}
		// The listener is set on each bind with the final position, so a recycled view selects the
		// row it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSeclection(position);  
                TourismInfoAdapter.this.notifyDataSetChanged();  
			}
		});
		return convertView;
	}

	private class ViewHolder{
		private TextView tv_item;
	}
	
}
