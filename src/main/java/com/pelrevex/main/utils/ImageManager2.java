package com.pelrevex.main.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片显示（Universal Image Loader）
 */
public class ImageManager2 {

    /**
     * Makes sure the loader is set up before returning, so displayImage can be called right away.
     */
    public static ImageManager2 from(Context context) {
        ImageLoaderUtils.initHomeImageLoader(context);
        return new ImageManager2();
    }

    /**
     * Uses the shared goods options, so a null or failed URL shows the default image.
     */
    public void displayImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getGoodsOptions());
    }
}
