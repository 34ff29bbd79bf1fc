/*
 * Shows a list of shipments as rows of the tasklistitem layout, each one a map with
 * "shipping_name" and "logistics_code" entries. Tapping a row's button opens LogisticsNewActivity
 * for that row. Rows are recycled through a ViewHolder kept in the view tag. Each bind fills the
 * two text fields and replaces the button's click listener so it reads the map at that row's
 * position. The tap passes both values as Intent extras under the same keys.
 */
package com.pelrevex.main.goods.take;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.goods.LogisticsNewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TakeAdapter extends BaseAdapter {
	
	Context context;
    List<Map<String, Object>> takeListData;
    public TakeAdapter(Context context,List<Map<String, Object>> takeListData){
    	// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
    	if(takeListData!=null){
    		this.context=context;
    		this.takeListData=takeListData;
    	}else{
    		List<Map<String, Object>> newList=new ArrayList<Map<String, Object>>(); 
    		this.takeListData=newList; 
    	}
    }
  
    @Override
    public int getCount() {
        return takeListData.size();
    }

    @Override
    public Object getItem(int postion) {
        return takeListData.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tasklistitem, null);
            // 实例化widget
            viewHolder = new ViewHolder();
            viewHolder.logistics_code = (TextView) view.findViewById(R.id.logistics_code);
            viewHolder.shipping_name = (TextView) view.findViewById(R.id.shipping_name);
            viewHolder.take_btn= (Button) view.findViewById(R.id.take_btn);
            // 初始化view的tag
            view.setTag(viewHolder);
 
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
 
                // A null map skips the text update, so a recycled row keeps the text of the row it
                // showed before. A present map must hold both keys, because a missing key makes
                // toString throw NullPointerException.
                if (takeListData.get(position) != null) {
                    
                	Map<String, Object> map=takeListData.get(position);
                	String shipping_name=map.get("shipping_name").toString();
					String logistics_code= map.get("logistics_code").toString();
					viewHolder.shipping_name.setText(shipping_name);
					viewHolder.logistics_code.setText(logistics_code);
                }

        // Every bind sets a new listener, replacing the one from the row's previous position, so a
        // recycled row opens its current entry.
        viewHolder.take_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,LogisticsNewActivity.class);
				// The map is read again when the button is tapped, not when the row is bound, so
				// the extras reflect the list contents at that moment.
				intent.putExtra("shipping_name", takeListData.get(position).get("shipping_name").toString());
				intent.putExtra("logistics_code", takeListData.get(position).get("logistics_code").toString());
				context.startActivity(intent);
				
			}
		});
        return view;
 
    }
 
    class ViewHolder {
        TextView logistics_code;
        TextView shipping_name;
        Button take_btn;
    }

}
