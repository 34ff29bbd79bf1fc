/*
 * Binds a list of GoldUniteBean records to list rows, showing each card's number, balance and face
 * value in a recycled row layout; changeSelected moves the selected index and setList replaces the
 * backing list.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.myfinancial.bean.GoldUniteBean;

import java.util.List;

public class GoldUniteListViewNewAdapter extends BaseAdapter {
	private List<GoldUniteBean> list1;
	private Context context;
	int mSelect = 0;   //选中项
	public GoldUniteListViewNewAdapter(Context context,List<GoldUniteBean> list1) {
		this.context=context;
		this.list1=list1;

	}

	/**
	 * Redraws only when the index actually changes; e.g. with 0 selected, changeSelected(2) stores
	 * 2 and refreshes, and a second call with 2 does nothing.
	 */
	public void changeSelected(int positon){
		if(positon!=mSelect){
			mSelect=positon;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends the current items after the given ones and adopts the given list, so new items come
	 * first: current [A,B] with argument [C] gives [C,A,B]; the argument itself is modified and no
	 * refresh is triggered here.
	 */
	public void setList(List<GoldUniteBean> list){
		list.addAll(list1);
		list1= list;

	}

	@Override
	public int getCount() {
		return list1.size();
	}
	@Override
	public Object getItem(int i) {
		return list1.get(i);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jinlianka_list_new_item, null);
			holder=new ViewHolder();

			holder.gold_banlance = (TextView) convertView.findViewById(R.id.gold_banlance);
			holder.gold_face = (TextView) convertView.findViewById(R.id.gold_face);
			holder.gold_number = (TextView) convertView.findViewById(R.id.gold_number);
		
			convertView.setTag(holder);

		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.gold_number.setText("NO :"+list1.get(i).getCardnumber());
		holder.gold_banlance.setText("￥"+list1.get(i).getFee());
		holder.gold_face.setText(list1.get(i).getCardmoney()+ "元金联卡");

		return convertView;
	}


	class ViewHolder{
		TextView gold_number,gold_banlance,gold_face, gold_use;
	}

}
