/*
 * Fills a grid with related pictures: each cell shows a thumbnail loaded through ImageLoader and
 * the picture's name. Tapping a thumbnail opens PicDetailActivity with the full-size picture URL
 * and a left-slide transition. The constructor calls ImageLoaderUtils.initHomeImageLoader before
 * any cell is drawn, and getHomOptions supplies the display options used for every thumbnail.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.PicDetailActivity;
import com.pelrevex.main.collect.RelatePicBean;
import com.pelrevex.main.utils.AsyncBitmapLoader;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class QiYiGridViewAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call, so it holds only the thumbnail URL of the last cell
	 * bound.
	 */
	String url;
	private String bigurl;
	private AsyncBitmapLoader asyncLoader;
	/**
	 * Shared across all cells and replaced on each click.
	 */
	Intent intent;
	private Activity mContext = null;
	private PopupWindow popupWindow;
	private ArrayList<RelatePicBean> mDataName;
	private LinearLayout.LayoutParams params;

	public QiYiGridViewAdapter(Activity context, ArrayList<RelatePicBean> arrayList) {
		this.mContext = context;
		mDataName = arrayList;
		this.asyncLoader = new AsyncBitmapLoader();
		// Runs once per adapter, before any getView call uses ImageLoader.getInstance().
		ImageLoaderUtils.initHomeImageLoader(context);
	}

	@Override
	public int getCount() {
		return mDataName.size();
	}

	@Override
	public Object getItem(int i) {
		return mDataName.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder mHolder;
		// A new cell is inflated and its views looked up once; recycled cells get the holder back
		// from the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.qiye_imageview_item, null);
			mHolder = new ViewHolder();
			mHolder.iv_item = (ImageView) view.findViewById(R.id.iv_items);//缩略图
			mHolder.nameTv = (TextView) view.findViewById(R.id.name_tv_items);//底下的文字说明
			view.setTag(mHolder);
		}
		else
			mHolder = (ViewHolder) view.getTag();
		
		
		url = mDataName.get(position).getPicThumbnailUrl();
		String name = mDataName.get(position).getPicName();
		Log.e("====", "===url缩略图====" + url);
		Log.e("====", "===ur2缩略图====" + bigurl);
		// The thumbnail URL is stored as the ImageView's tag before loading starts.
		mHolder.iv_item.setTag(url);
		ImageLoader.getInstance().displayImage(url, mHolder.iv_item, getHomOptions());
		mHolder.nameTv.setText(name);
		// The listener reads the full-size URL from getPicUrl at click time, not the thumbnail URL
		// shown in the cell.
		mHolder.iv_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, PicDetailActivity.class);// 打开查看大图的

				intent.putExtra("url", mDataName.get(position).getPicUrl());
				mContext.startActivity(intent);
				// Called right after startActivity so the slide animation applies to that
				// transition.
				mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return view;
	}

	private class ViewHolder {
		private ImageView iv_item;
		private TextView nameTv;
	}

	/**
	 * 网络图片使用开源框架 UniversalImageLoader 加载，
	 * 这里主要是对其参数的配置
	 */
	public static DisplayImageOptions getHomOptions() {
		// Builds a new options object on every call, and getView calls it once per cell.
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tourism_default_image)
				.showImageForEmptyUri(R.drawable.tourism_default_image).showImageOnFail(R.drawable.tourism_default_image) // 解码发生错误显示的图片
				.cacheInMemory(true) // 加载图像时是否缓存到内存
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放方式
				.displayer(new FadeInBitmapDisplayer(300)) // 设置显示bitmap方法
				.build();
		return options;
	}
	
}
