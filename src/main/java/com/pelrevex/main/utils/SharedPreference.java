/*
 * Reads and writes strings and booleans in the private preferences file config, which is separate
 * from the objects file used by PreferencesUtils.
 */
package com.pelrevex.main.utils;

import android.content.Context;

/**
 * 用户信息等的本地保存（config）
 */
public class SharedPreference {
    private static final String NAME = "config";

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, and getBoolean reads a missing key as false.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveToSP(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is saved.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void saveToSP(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
