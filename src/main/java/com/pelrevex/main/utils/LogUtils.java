/*
 * Thin wrappers over android.util.Log that use the fixed tag pelrevex unless a tag is passed.
 */
package com.pelrevex.main.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "pelrevex";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void fmt(int priority, String format, Object... args) {
        // The text is built with String.format first, so a pattern that doesn't match args throws
        // here.
        Log.println(priority, TAG, String.format(format, args));
    }
}
