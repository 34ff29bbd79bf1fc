/*
 * Lists purchase receipts, one row per PurchaseHistoryNewBean: its order date reformatted into a
 * year/month/day form with Chinese separators, and a nested list filled by a
 * PurcgaseHistoryListViewNewAdapter built from the bean's items. The data can be replaced through
 * setList. A static helper, compare_date, orders two "yyyy-MM-dd HH:mm" strings.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.jinlianka.PurcgaseHistoryListViewNewAdapter;
import com.pelrevex.main.jinlianka.PurchaseHistoryNewBean;
import com.pelrevex.main.utils.ListViewForScrollView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//进货小票列表适配器
public class PurchaseHistoryListViewAdapter extends BaseAdapter {
	private Context context;
	private List<PurchaseHistoryNewBean> list1;


	/**
	 * A null or empty argument is replaced with a new empty list, so getCount returns 0 instead of
	 * throwing.
	 */
	public PurchaseHistoryListViewAdapter(Context context,List<PurchaseHistoryNewBean> list) {
		super();
		this.context = context;
		if (list != null && list.size()>0) {
			list1 = list;
		}else{
			list1 = new ArrayList<PurchaseHistoryNewBean>();
		}
	}
	
	/**
	 * Stored without the constructor's null check, so callers must pass a non-null list.
	 */
	public void setList(List<PurchaseHistoryNewBean> list){
		list1 = list;
	}

	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		PurchaseHistoryHolder viewHolder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase_history_list, null);
			viewHolder = new PurchaseHistoryHolder();
			viewHolder.purchaseTime = (TextView) convertView.findViewById(R.id.purchase_text_time);
			viewHolder.listView = (ListViewForScrollView) convertView.findViewById(R.id.purchase_text_list);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PurchaseHistoryHolder) convertView.getTag();
		}
					try {
						// Parsing stops once the pattern is matched, so any text after the day,
						// such as a time, is ignored.
						SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");
						Date date  = format.parse(list1.get(position).getOrderTime());
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");  
						String show = dateFormat.format(date);  
						viewHolder.purchaseTime.setText(show);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				
			
			// A new child adapter is created on every bind from the bean's item list.
			PurcgaseHistoryListViewNewAdapter adapter = new PurcgaseHistoryListViewNewAdapter(context, list1.get(position).getListView());
			viewHolder.listView.setAdapter(adapter);
		return convertView;
	}
	
	/*** 
	 * 如果DATE1在DATE2之后，那么表达式就返回1，如果DATE1与DATE2在同一时间 ，那么就返回0 即时间相等 ，如果DATE1 
	 * 在DATE2之前，那么这个表达式就返回-1;如果异常，也返回0 
	 *  
	 * @param DATE1 
	 * @param DATE2 
	 * @return 
	 */
	public static int compare_date(String DATE1, String DATE2) {

		// "HH" is the 24-hour field, so both inputs are read as 24-hour clock times.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Dates are compared by their millisecond values, to minute precision since the pattern
		// has no seconds; a null input throws inside the try and so also yields 0.
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Row views cached as the row's tag.
	 */
	class PurchaseHistoryHolder {
		public TextView purchaseTime; // 小票的时间
		private ListViewForScrollView listView;// 小票的listView
	}
	
	
	
}
