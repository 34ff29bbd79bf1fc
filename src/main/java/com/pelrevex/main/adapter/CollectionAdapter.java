/*
 * Lists the user's collected goods with a name, a price with a currency prefix and a thumbnail.
 * Each row offers two actions: open the goods detail, or remove the item from the collection after
 * a confirm dialog. On confirm, the row's position is kept in a field and a delete request is
 * posted. Its handler removes that position from the list and refreshes only when the response's
 * rtnType is "Y". Image addresses are built from a stored image base plus a slash plus the
 * entity's relative path.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.entity.CollectEntity;
import com.pelrevex.main.goods.GoodsDetailNewActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.ImageLoadOptions;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter  extends BaseAdapter{

	private Dialog mydialog;
	private Activity mContext = null;
	private ArrayList<CollectEntity> marraylist = null;
	private UrlApplication urlApplication = null;
	private Tools tools = null;
	private String image_url = "";
	
	public CollectionAdapter(Activity context,ArrayList<CollectEntity> marraylist,UrlApplication urlApplication,Tools tools){
		this.mContext = context;
		this.marraylist = marraylist;
		this.urlApplication = urlApplication;
		this.tools = tools;
		// The stored base gets a "/" appended, so entity image paths are expected without a
		// leading slash.
		this.image_url = SharedPreference.getString(mContext, "image_url")+"/";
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
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_collection_item_view, null);
			holder.iv_goods_image = (ImageView)convertView.findViewById(R.id.iv_goods_image);
	    	holder.tv_goods_name = (TextView)convertView.findViewById(R.id.tv_goods_name);
	    	holder.tv_goods_price = (TextView)convertView.findViewById(R.id.tv_goods_price);
	    	holder.iv_del_image = (ImageView)convertView.findViewById(R.id.iv_del_image);
	    	convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final CollectEntity collect = marraylist.get(position);
		holder.tv_goods_name.setText(collect.getGoodsName());
		holder.tv_goods_price.setText(mContext.getResources().getString(R.string.goods_symbol_price)+collect.getPrice());
		// The default image path must not be null, because isEmpty is called on it. An empty path
		// skips the load.
		if(!collect.getDefaultImage220().isEmpty()){
			final String url = image_url+collect.getDefaultImage220();
			// The full URL is kept as the image view's tag alongside the load.
			holder.iv_goods_image.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.iv_goods_image,ImageLoadOptions.getOptions());
		}
		holder.iv_goods_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				((SessionApplication)mContext.getApplication()).setStore_school_flag(3);	
				intent.setClass(mContext,GoodsDetailNewActivity.class);		
				intent.putExtra("goodsId",collect.getGoodsId());
				mContext.startActivity(intent);
				mContext.finish();
			}
		});
		
		holder.iv_del_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each delete tap. Only the confirm button deletes;
				// touching outside does not dismiss the dialog.
				mydialog = new Dialog(mContext,R.style.mydialog);

				View alertview = LayoutInflater.from(mContext).inflate(R.layout.alert_dialg_common_layout, null);

				TextView web = (TextView) alertview.findViewById(R.id.alert_content);
				Button btn_update = (Button) alertview.findViewById(R.id.btn_update);
				Button btn_cancel = (Button) alertview.findViewById(R.id.btn_cancel);

				mydialog.setContentView(alertview);
				mydialog.setCanceledOnTouchOutside(false);
				
				web.setText("是否要删除该收藏？");

				btn_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mydialog.dismiss();
						// The confirmed position is saved in the shared field so the asynchronous
						// response knows which row to remove.
						order = position;
						CollectEntity collect = marraylist.get(position);
						collectJson(collect.getGoodsId());
					}
				});

				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mydialog.dismiss();
					}
				});

				mydialog.show();
			}
		});

		return convertView;
	}
  
    private class ViewHolder {
        private ImageView iv_goods_image,iv_del_image;
        private TextView tv_goods_name,tv_goods_price;
	}
    
    /**
     * Holds the position of the latest confirmed delete. The success handler removes whatever
     * index it holds when the response arrives.
     */
    private int order;
    
    private void collectJson(String goodsId){
		final AsyncHttpClient client = new AsyncHttpClient();
		// The user id and goods id go into a JSON object. That object is passed through
		// tools.encrypt and sent as the single key query parameter. A JSONException only prints
		// its stack trace, and no request is made.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", SharedPreference.getString(mContext, "userId"));
			params.put("goodsId", goodsId);
			String url = "http://www.shop.example:8088/jlwApi/tdd_collect_goods/deleteCollectGoods.html?key="+tools.encrypt(params.toString());
			client.post(url,new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Handles the delete response on the adapter's shared state: it uses the order field to choose
     * the row and reuses the adapter's Tools instance for toasts.
     */
    class landHandler extends AsyncHttpResponseHandler{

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
			// A null result from dealData shows the no-data message. An rtnType of "Y" removes the
			// row and shows rtnMsg. Any other result shows rtnMsg and leaves the list unchanged.
			JSONObject jobj = tools.dealData(content);
			if(jobj == null){
				tools.ShowToastCommon(mContext, mContext.getResources().getString(R.string.data_null_text), 2);
			}else if("Y".equals(jobj.optString("rtnType"))){
				// The item is removed from the list first, and notifyDataSetChanged then redraws
				// the rows without it.
				marraylist.remove(order);
				notifyDataSetChanged();
				tools.ShowToastCommon(mContext, jobj.optString("rtnMsg"), 0);
			}else{
				tools.ShowToastCommon(mContext, jobj.optString("rtnMsg"), 2);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(mContext, mContext.getResources().getString(R.string.network_timeout_back), 2);
		}
	}
}
