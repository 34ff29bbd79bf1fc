/*
 * Feeds the home page ad carousel: each entry is an image name that is appended to a fixed address
 * prefix and loaded through AsyncBitmapLoader. Whatever bitmap loadBitmap returns is shown at
 * once, and the callback sets the bitmap delivered later. When there is more than one image, each
 * bind also tells the hosting activity, which must be a BasicActivity, which indicator dot to
 * highlight for the position.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.utils.AsyncBitmapLoader;
import com.pelrevex.main.utils.BasicActivity;

/**
 * 首页轮播广告Adapter
 */
public class HomeGalleryAdapter extends BaseAdapter {
    private Context context_;
    /**
     * Empty default; the constructor replaces it with the caller's array, whose length is the item
     * count.
     */
    private String[] imageUrls = new String[0];
    private ImageLoader imageLoader;
    private AsyncBitmapLoader asyncLoader;
    private String image_url = "";

    public HomeGalleryAdapter(Context context, String[] imageUrls) {
        context_ = context;
        this.imageUrls = imageUrls;
        image_url = "http://www.shop.example/";
        // One loader per adapter, used by every bind of this gallery.
        asyncLoader = new AsyncBitmapLoader();
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context_).inflate(
                    R.layout.gallery_image_item, null);
            holder.iv_gallery_item = (ImageView) convertView
                    .findViewById(R.id.iv_gallery_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Entries must not be null; an empty name starts no load.
        if (!imageUrls[position].isEmpty()) {
            String imageUrl = image_url + imageUrls[position];
            // The callback receives the ImageView passed in here and sets the bitmap on it once it
            // arrives.
            Bitmap bitmap = asyncLoader.loadBitmap(holder.iv_gallery_item,
                    imageUrl, new AsyncBitmapLoader.ImageCallBack() {
                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                            if (bitmap != null) {
                                bitmap.isRecycled();
                                System.gc();
                            }
                        }
                    });

            holder.iv_gallery_item.setImageBitmap(bitmap);

            if (bitmap != null) {
                bitmap.isRecycled();

                System.gc();
            }

        }

        // -改变小点
        if (imageUrls.length > 1) {
            ((BasicActivity) context_).changePointView(position
                    % imageUrls.length);
        }

        return convertView;
    }

    /**
     * Holds the single image view on the row's tag for reuse.
     */
    private class ViewHolder {
        private ImageView iv_gallery_item;
    }
}
