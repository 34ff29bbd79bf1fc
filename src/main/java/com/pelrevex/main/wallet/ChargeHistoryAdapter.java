/*
 * Extends SimpleAdapter to colour each wallet history row from its own map values after the
 * standard binding. getView first lets SimpleAdapter fill the row through the from/to mapping.
 * setCustomColor then reads processType and isPaid from the same item map and recolours and
 * relabels the amount and status views.
 */
package com.pelrevex.main.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeHistoryAdapter extends SimpleAdapter{

	public ChargeHistoryAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, int value) {
		super.setViewImage(v, value);
		v.setImageResource(value);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position,convertView, parent);
        setCustomColor(position,view,parent);
        return view;
	}
	
	private void setCustomColor(int position, View convertView, ViewGroup parent){
		// Items must be HashMaps whose processType is an Integer and whose isPaid is a String, or
		// these casts throw; rows without a processType key keep SimpleAdapter's output unchanged.
		HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
		if(map.containsKey("processType")){
			int processType = (Integer) map.get("processType");
			String isPaid = (String) map.get("isPaid");
			TextView money = (TextView) convertView.findViewById(R.id.item_wallet_history_money);
			TextView status = (TextView) convertView.findViewById(R.id.item_wallet_history_status);
			if(money != null){
				// Type 0 turns the amount and status red, while types 1 and 2 turn them green. For
				// types 0 and 1, isPaid "0" or "1" picks the status text. Type 2 sets status text
				// only when isPaid is "1". Any other isPaid or processType leaves the status text
				// as SimpleAdapter bound it.
				switch (processType) {
				case 0:
					if("0".equals(isPaid)){
						status.setText("未成功");
						status.setTextColor(convertView.getResources().getColor(android.R.color.holo_red_light));
					}else if("1".equals(isPaid)){
						status.setText("成功");
						status.setTextColor(convertView.getResources().getColor(android.R.color.holo_red_light));
					}
					money.setTextColor(convertView.getResources().getColor(android.R.color.holo_red_light));
					break;
				case 1:
					if("0".equals(isPaid)){
						status.setText("未成功");
						status.setTextColor(convertView.getResources().getColor(android.R.color.holo_green_light));
					}else if("1".equals(isPaid)){
						status.setText("成功");
						status.setTextColor(convertView.getResources().getColor(android.R.color.holo_green_light));
					}
					money.setTextColor(convertView.getResources().getColor(android.R.color.holo_green_light));
					break;
				case 2:
					if("1".equals(isPaid)){
						status.setText("失败");
						status.setTextColor(convertView.getResources().getColor(android.R.color.holo_green_light));
					}
					money.setTextColor(convertView.getResources().getColor(android.R.color.holo_green_light));
					break;

				default:
					break;
				}
			}
			
		}
	}

}
