/*
 * Binds a list of JlbOrderEntity orders to rows that show product name, surplus money and profit,
 * each with a button that asks the server to move that order's surplus money out. A click builds a
 * JSON object holding the stored userId, the amount and the order id. That JSON is appended
 * through Tools.unicodeStr to the turnOutMoney URL and posted with AsyncHttpClient.
 * turnOutMoneyHandler then reads the reply and, on rtnType "Y", opens JlbBillLogListActivity and
 * finishes the host activity. The activity passed in serves for inflation, preference reads,
 * toasts and navigation.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.JlbOrderEntity;
import com.pelrevex.main.jinlianbao.JlbBillLogListActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnoutListAdapter extends BaseAdapter{
	private Activity activity;
	private Tools tools;//Tools类（主要是方便调用）
	private List<JlbOrderEntity> list;

	
	public TurnoutListAdapter(Activity activity, List<JlbOrderEntity> list){
		this.activity = activity;
		tools = new Tools();
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EditViewHolder holder = null;
		//初始化每一个item
		if(convertView == null){
			// The holder caches the four child views in the row's tag, so a recycled row skips the
			// findViewById lookups.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_turnout_list_item_content, null);
			holder = new EditViewHolder();
			holder.textView1 = (TextView) convertView.findViewById(R.id.textview1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.textview2);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textview3);
			holder.turnout_money_btn = (Button) convertView.findViewById(R.id.turnout_money_btn);
			convertView.setTag(holder);
		}else{
			holder = (EditViewHolder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			JlbOrderEntity jlbOrderEntity = list.get(position);
			holder.textView1.setText(jlbOrderEntity.getFinProName());
			// Concatenating with "" turns the value into a String, so setText receives text.
			holder.textView2.setText(""+jlbOrderEntity.getSurplusMoney());
			holder.textView3.setText(""+jlbOrderEntity.getProfit());
		}
		
		
		// Bound on every call, not only on inflation, because a recycled row must capture the
		// current position; the list entry is read again at click time.
		holder.turnout_money_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转出到个人钱包
				turnOutMoney(""+list.get(position).getSurplusMoney(), list.get(position).getOrderId());
			}
		});

		return convertView;
	}
	
	
	/**
	 * 从锦联宝转金额到个人钱包
	 */
	private void turnOutMoney(String jinlianmoney,String orderidStr){
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject  jsonObj = new JSONObject();
		try{
			String userId = SharedPreference.getString(activity, "userId");
			// Without a stored userId nothing is posted and the user sees no feedback.
			if(userId != null){
			  jsonObj.put("userid", userId);
			  jsonObj.put("jinlianmoney", jinlianmoney);
			  jsonObj.put("orderidStr", orderidStr);
			  String url = UrlApplication.getHttpUrl("jlb_capital/turnOutMoney.html?key=");
			  // The whole JSON is sent in the query string as the key parameter, so the POST
			  // carries no body of its own.
			  url += Tools.unicodeStr(jsonObj.toString());
			  client.post(url, new turnOutMoneyHandler());
			}
		}catch(JSONException e){
			e.printStackTrace();
			// The finally block still runs after this early return, as it does after a normal
			// post.
			return;
		}finally{
			System.gc();
		}
	}
	
	//处理转出请求的结果
	class turnOutMoneyHandler extends AsyncHttpResponseHandler{
		
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			
			try{
				// A null result from dealData is reported as empty data; any exception thrown
				// while reading the reply is only printed.
				JSONObject jobj = tools.dealData(content);//过滤出结果集的json对象
				if (jobj == null) {
					Tools.ShowToastCommon(activity, activity.getResources().getString(R.string.data_null_text), 2);
				} else {
					String rtnType = jobj.optString("rtnType");
					
					// On success the bill log opens with status_id "2", and the host activity is
					// finished so the back key does not return to this list.
					if ("Y".equals(rtnType)) {//请求获取数据成功
						Intent intent01 = new Intent(activity, JlbBillLogListActivity.class);
						intent01.putExtra("status_id", "2");
						activity.startActivity(intent01);
						activity.finish();
					} else {
						Tools.ShowToastCommon(activity, "获取数据失败", 2);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Network errors and timeouts get the same timeout message regardless of the error
			// passed in.
			Tools.ShowToastCommon(activity, activity.getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
	//定义可编辑文本标签类
	static class EditViewHolder{//列表右ItemText
		TextView textView1;
		TextView textView2;
		TextView textView3;
		Button turnout_money_btn;
	}
	
	//定义不可编辑文本标签类
	static class TextViewHolder{//列表右ItemText
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
	}


}
