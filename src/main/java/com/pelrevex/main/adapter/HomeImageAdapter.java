/*
 * Shows goods as rows with a thumbnail, name and price, and opens the goods detail screen when a
 * row is tapped. The constructor sets up the shared image loader configuration, then getView hands
 * each thumbnail URL to the Universal Image Loader singleton with the options from getHomOptions.
 * Before the detail screen starts, the click handler writes two flags onto the application object,
 * so the next screen can tell what kind of store the goods came from.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.utils.AsyncBitmapLoader;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.SessionApplication;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HomeImageAdapter extends BaseAdapter {

	/**
	 * Held by reference, so a caller that changes this list must call notifyDataSetChanged for the
	 * rows to follow.
	 */
	private ArrayList<GoodsEntity> mDataName;
	private Activity mContext;
	private AsyncBitmapLoader asyncLoader;
	private LinearLayout.LayoutParams params; // 位图所要填充的View的布局参数

	/**
	 * Needs an Activity rather than a plain Context, because clicks cast getApplication() to
	 * SessionApplication and start an activity from it.
	 */
	public HomeImageAdapter(Activity context, ArrayList<GoodsEntity> sArraylist) {
		mContext = context;
		mDataName = sArraylist;
		asyncLoader = new AsyncBitmapLoader();
		ImageLoaderUtils.initHomeImageLoader(mContext);
	}

	public int getCount() {
		return mDataName.size();
	}

	public Object getItem(int position) {
		return mDataName.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view is inflated and searched for its children; a recycled view brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_imageview_item, null);
			holder = new ViewHolder();
			holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.name_tv_item);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.price_tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String goodsId = mDataName.get(position).getGoodsId();
		String url = "http://www.shop.example/"
				+ mDataName.get(position).getGoodsThumb();
		final String name = mDataName.get(position).getGoodsName();
		// The price goes through a string into BigDecimal so it always shows two decimals.
		// setScale(2, 4) uses BigDecimal's ROUND_HALF_UP, so 12.345 shows as ￥12.35 and 8 shows as
		// ￥8.00.
		String price = String.valueOf(mDataName.get(position).getShopPrice());
		BigDecimal priceDecimal = new BigDecimal(price);
		holder.priceTv.setText("￥" + priceDecimal.setScale(2, 4));
		holder.iv_item.setTag(url);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Constants.screenSize2);
		// Until the download finishes, or if it fails, the loader shows the default drawable set
		// in getHomOptions, and finished images are cached in memory and on disk.
		ImageLoader.getInstance().displayImage(url, holder.iv_item,
				getHomOptions());
		holder.nameTv.setText(name);

		// A new listener is set on every bind, so the captured goodsId always belongs to the row
		// this recycled view now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SessionApplication) mContext.getApplication())
						.setGoods_flag(0);
				// 0代表专卖店 1代表学校
				((SessionApplication) mContext.getApplication())
						.setStore_school_flag(1);
				Intent intent = new Intent();
				intent.setClass(mContext, CommodityDetailActivity.class);
				intent.putExtra("goodsId", goodsId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Static, and it builds a new options object on each call. Every state (loading, empty URI,
	 * failure) shows the same default drawable.
	 */
	public static DisplayImageOptions getHomOptions() {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.tourism_default_image)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.tourism_default_image)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.tourism_default_image)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片的显示最外围圆角
				.displayer(new RoundedBitmapDisplayer(1))
				.build();

		return options;
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView iv_item;
		private TextView nameTv, priceTv;
	}
}
