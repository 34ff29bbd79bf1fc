/*
 * Shows a user's collected goods from a list of string maps, with each row holding a rounded
 * image, the price, the name, and either an add-to-cart button or a selection checkbox chosen by a
 * mode string that setCheckShowData changes. Checkbox changes go to a listener the caller
 * supplies; each checkbox carries its row position as its tag so that listener can find the map.
 * The add-to-cart button posts a JSON request for one unit and shows the message the server
 * returns as a toast. getGoodsOptions builds a separate set of image display options.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Tools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCollectListViewAdapter extends BaseAdapter {
	/**
	 * Must actually be an Activity: the success callback casts it to show its toast.
	 */
	private Context context;
	private Tools tools = new Tools();
	/**
	 * Each map must hold String values under "goodsId", "goodsName", "select", "price", "userId"
	 * and "defaultImage220"; the casts in getView throw on any other type.
	 */
	private List<Map<String, Object>> mapList;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	private String image_url = null;
	/**
	 * Mode string: "编辑" shows the cart button and hides the checkbox, "完成" does the reverse, and
	 * any other value leaves both as the recycled row had them.
	 */
	private String setCheckShow = "编辑";
	

	public PersonalCollectListViewAdapter(Context context, List<Map<String, Object>> mapList,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		super();
		this.context = context;
		this.mapList = mapList;
		this.onCheckedChangeListener = onCheckedChangeListener;
		this.image_url = "http://www.mall.example/";
		this.setCheckShow = setCheckShow;

	}
	
	/**
	 * Only stores the mode; rows already drawn keep their old look until getView runs for them
	 * again.
	 */
	public void setCheckShowData(String str){
		this.setCheckShow = str;
	}

	@Override
	public int getCount() {
		return this.mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public  View getView(final int position, View convertView, ViewGroup parent) {
		PersonalCollectViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_collect_item, null);
			viewHolder = new PersonalCollectViewHolder();
			viewHolder.buttonAddCart = (ImageView) convertView.findViewById(R.id.bt_personal_collect_item_addcart);
			viewHolder.checkBoxSelect = (CheckBox) convertView.findViewById(R.id.cb_personal_collect_item_select);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_personal_collect_iten_image);
			viewHolder.textViewName = (TextView) convertView.findViewById(R.id.tv_personal_collect_item_name);
			viewHolder.textViewMoney = (TextView) convertView.findViewById(R.id.tv_personal_collect_item_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PersonalCollectViewHolder) convertView.getTag();
		}
//		初始化属性值
		Map<String, Object> mapData = this.mapList.get(position);
		// Declared final because the cart-button listener below captures it.
		final String goodsId = (String) mapData.get("goodsId");
		String goodsName = (String) mapData.get("goodsName");
		String select = (String) mapData.get("select");
		String price = (String) mapData.get("price");
		final String userId = (String) mapData.get("userId");
		String defaultImage220 = (String) mapData.get("defaultImage220");
		// Options are rebuilt on every bind: a fallback image on failure, memory and disc caching,
		// and corners rounded with radius 10.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.moren)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		// A load is started only when the image path is non-empty; otherwise no image request is
		// made for this row.
		if (!defaultImage220.isEmpty()&&! defaultImage220.equals("")) {
			String url = this.image_url+defaultImage220;
			ImageLoader.getInstance().displayImage(url, viewHolder.imageView,options);
		}
		// The price string is shown after a full-width yen sign, so "25.00" becomes "￥25.00".
		viewHolder.textViewMoney.setText("￥"+price);
		viewHolder.textViewName.setText(goodsName);
		
		if (this.setCheckShow.equals("编辑")) {
		viewHolder.checkBoxSelect.setVisibility(View.GONE);
		viewHolder.buttonAddCart.setVisibility(View.VISIBLE);
		}else if (this.setCheckShow.equals("完成")) {
			viewHolder.checkBoxSelect.setVisibility(View.VISIBLE);
			viewHolder.buttonAddCart.setVisibility(View.GONE);
		}
//		checkBox多选绑定事件
		viewHolder.checkBoxSelect.setTag(position);
		// Because the listener is attached before setChecked, restoring the stored state calls it
		// whenever the recycled box's current state differs from the map.
		viewHolder.checkBoxSelect.setOnCheckedChangeListener(this.onCheckedChangeListener);
		// Any value other than the exact text "false", including "true", leaves the box checked.
		if (select.equals("false")) {
			viewHolder.checkBoxSelect.setChecked(false);
		}else {
			viewHolder.checkBoxSelect.setChecked(true);
		}
		
//		加入购物车
		viewHolder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quantity sent is always "1".
				addToCartJson("1", goodsId, userId);
			}
		});
		return convertView;
	}
	
//	添加购物车的方法
	public void addToCartJson(String oldgoodsNum,String goodsId,String userId) {
		// The JSON text is passed through Tools.unicodeStr and appended as the key query parameter
		// of the POST URL.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jObject = new JSONObject();
		try {
		// No attribute is chosen from this screen, so the attribute id is sent empty.
		jObject.put("goodsAttrId","");
		jObject.put("quantity", oldgoodsNum);
		jObject.put("userId", userId);
		jObject.put("goodsId", goodsId);
		String customerjson = jObject.toString();
		String customerUrl = "http://www.mall.example:8088/jlwApi/tdd_new_cart/addCartNew.html?key="+Tools.unicodeStr(customerjson);
		client.post(customerUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				// Any network failure produces the same short toast, whatever the cause.
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		
			//成功时的数据回调
			@Override
			public void onSuccess(String content) {
				try {
					// 在这里处理服务器端返回的数据
				JSONObject jsonObject = new JSONObject(content);
				// The "value" field is itself a string; its first and last characters are cut off
				// before it is parsed again, so a value of [{"rtnMsg":"ok"}] becomes
				// {"rtnMsg":"ok"} and the toast shows "ok".
				String status = jsonObject.optString("value");
				// A value of length 0 or 1 is skipped, which keeps the substring bounds valid.
				if (status.length() > 1) {
				String rtnMsg = status.subSequence(1, status.length() - 1).toString();
				JSONObject jObject= new JSONObject(rtnMsg);
				String statusShow = jObject.optString("rtnMsg");
				tools.ShowToastCommon((Activity)context, statusShow, 0);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(content);
			}
		});
	}
		 catch (JSONException e) {
		e.printStackTrace();
		}
	}
	/**
	 * Holds the row's views, set once when the row is inflated and fetched again from the row's
	 * tag.
	 */
	class PersonalCollectViewHolder {
		public ImageView buttonAddCart;
		public CheckBox checkBoxSelect;
		public ImageView imageView;
		public TextView textViewName;
		public TextView textViewMoney;

	}
	
	/**
	 * Uses the same placeholder for loading, an empty URI and failure, decodes in RGB_565,
	 * subsamples with IN_SAMPLE_INT and rounds corners with radius 8.
	 */
	public DisplayImageOptions getGoodsOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.moren)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.moren) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(8)) // 设置图片的显示方式
		.build(); // 构建完成
		return options;
	}
}
