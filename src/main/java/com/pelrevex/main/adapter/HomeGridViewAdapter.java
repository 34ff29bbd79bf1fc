/*
 * Shows a grid of pictures with their names. Each cell loads the thumbnail address through
 * ImageLoader, which the constructor configures via ImageLoaderUtils.initHomeImageLoader, using
 * the options from getHomOptions. Tapping a picture opens PicDetailActivity with the full-size
 * picture address under the "url" extra and a slide-left transition.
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
import com.pelrevex.main.activity.PicDetailActivity;
import com.pelrevex.main.collect.RelatePicBean;
import com.pelrevex.main.utils.AsyncBitmapLoader;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class HomeGridViewAdapter extends BaseAdapter {

    /**
     * Kept as an Activity because the tap handler calls overridePendingTransition.
     */
    private Activity mContext = null;
    private ArrayList<RelatePicBean> mDataName = null;
    private LinearLayout.LayoutParams params;
    /**
     * Reassigned on every tap; it only carries the intent being started.
     */
    Intent intent;
    private AsyncBitmapLoader asyncLoader;

    public HomeGridViewAdapter(Activity context, ArrayList<RelatePicBean> datalist) {
        mContext = context;
        mDataName = datalist;
        asyncLoader = new AsyncBitmapLoader();
        // Runs before any getView so ImageLoader.getInstance() is configured when the first cell
        // is bound.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qiye_imageview_item, null);
            holder = new ViewHolder();
            holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_items);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_items);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell shows the thumbnail; the full picture address is read only when the cell is
        // tapped.
        String url = mDataName.get(position).getPicThumbnailUrl();
        String name = mDataName.get(position).getPicName();
        holder.iv_item.setTag(url);
        ImageLoader.getInstance().displayImage(url, holder.iv_item, getHomOptions());
        holder.nameTv.setText(name);
        // Set anew on each bind so the listener reads the position of the row the recycled view
        // now shows.
        holder.iv_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, PicDetailActivity.class);
                intent.putExtra("url", mDataName.get(position).getPicUrl());
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        return convertView;
    }

    /**
     * 设置图片显示前后图片样式
     */
    public static DisplayImageOptions getHomOptions() {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, so a 400 by 400 thumbnail
        // takes 320,000 bytes rather than 640,000; IN_SAMPLE_INT downsamples by a whole-number
        // factor to fit the view.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tourism_default_image) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.tourism_default_image)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.tourism_default_image)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(1))//是否设置为圆角，弧度为多少
                .build();//构建完成
        return options;
    }

    /**
     * Holds the cell's image and name views on the tag for reuse.
     */
    private class ViewHolder{
        private ImageView iv_item;
        private TextView nameTv;
    }


}
