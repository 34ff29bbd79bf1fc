/*
 * Extends SimpleAdapter, which still binds each row from the from keys to the to views, and adds a
 * count badge. After the base getView binds a row, any row whose layout holds item_bubble_text
 * gets its badge set from the count entry of that row's map. setBubble writes that entry and asks
 * the list to redraw, so changing a badge is just a map update followed by notifyDataSetChanged.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleBubbleAdapter extends SimpleAdapter {

	
	private ArrayList<HashMap<String, Object>> mData;
	private Context mContext;
	private String[] from;
	private int[] to;
	
	public SimpleBubbleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		 // The data passed in must really be an ArrayList of HashMap, or this cast throws
		 // ClassCastException.
		 mData = (ArrayList<HashMap<String, Object>>) data;
		 mContext = context;
		 this.from = from; 
	     this.to = to;
	}
	
	@Override
	public void setViewImage(ImageView v, int value) {
		super.setViewImage(v, value);
		v.setImageResource(value);
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        View view = super.getView(position, convertView, parent);  
  
        if(view.findViewById(R.id.item_bubble_text) != null) {  
            //获取徽章textView  
            createBubble(view, position);  
        }   
        return view;  
    }  
  
    private void createBubble(View convertView, int position) {  
        // The badge TextView is stored as the row's tag after the first lookup, so a recycled row
        // skips findViewById.
        TextView bubble = (TextView)convertView.getTag();  
  
        if(bubble == null) {  
            //获取徽章控件  
            bubble = (TextView)convertView.findViewById(R.id.item_bubble_text);  
        }   
        convertView.setTag(bubble);  
  
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);  
        // With no count key, or a count of zero or less, the badge is hidden; a count of 3 shows
        // the text 3.
        if(item.containsKey("count") == false) {  
            bubble.setVisibility(View.GONE);  
        } else {  
            // The stored value must be an Integer, which setBubble supplies through autoboxing.
            int count = (Integer)item.get("count");  
            if (count <= 0) {  
                bubble.setVisibility(View.GONE);  
            } else {  
                bubble.setText(count+""); //显示提示数字  
                bubble.setVisibility(View.VISIBLE);  
            }   
        } 
    }
	
    /**
     * 设置提示数量
     * @param position 对应adapter中位置，非id
     * @param count 提示数量
     */  
    public void setBubble(int position, int count) {  
        // getItem returns the row's own map, so the put below changes the data the adapter reads
        // on the redraw.
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);  
        item.put("count", count);  
  
        notifyDataSetChanged();  
    }  
    
}
