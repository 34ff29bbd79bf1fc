/*
 * Returns the same settings as ImageLoaderUtils.getGoodsOptions, as a new object on each call.
 */
package com.pelrevex.main.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项
 */
public class ImageLoadOptions {

    public static DisplayImageOptions getOptions() {
        return ImageLoaderUtils.getGoodsOptions();
    }
}
