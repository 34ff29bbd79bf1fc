/*
 * Builds Universal Image Loader display options and sets up its global singleton. All three init
 * entry points share one setup guarded by isInited, so the first call configures the loader and
 * later calls do nothing.
 */
package com.pelrevex.main.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelrevex.main.R;

/**
 * 图片加载（Universal Image Loader）的配置
 */
public class ImageLoaderUtils {

    /**
     * A new object on each call. default_image covers loading, failure and an empty URI, and
     * images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for
     * ARGB_8888.
     */
    public static DisplayImageOptions getGoodsOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static void initHomeImageLoader(Context context) {
        init(context);
    }

    public static void initImageLoaderTwo(Context context) {
        init(context);
    }

    public static void initImageLoaderThree(Context context) {
        init(context);
    }

    private static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // Uses the application context, so the long-lived singleton does not keep an activity
            // alive.
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getGoodsOptions()).threadPoolSize(3).build());
        }
    }
}
