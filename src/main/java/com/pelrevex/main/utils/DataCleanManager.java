/*
 * Deletes everything inside the app's internal cache directory and, when it exists, its external
 * cache directory, leaving both directories in place.
 */
package com.pelrevex.main.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        deleteFiles(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteFiles(context.getExternalCacheDir());
        }
    }

    private static void deleteFiles(File directory) {
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // A directory's contents are deleted first because File.delete fails on a non-empty
            // directory; failed deletions are ignored.
            if (files[i].isDirectory()) {
                deleteFiles(files[i]);
            }
            files[i].delete();
        }
    }
}
