/*
 * Screen width in pixels, and dp-to-pixel conversion from the display density.
 */
package com.pelrevex.main.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 rounds to the nearest pixel: 10.3dp at density 2.0 is 20.6 + 0.5, truncated
        // to 21.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
