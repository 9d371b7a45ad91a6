/*
 * Adds up the byte sizes of every file under the app's internal and external cache folders into a
 * text such as "1.50M". It also empties both folders while keeping the folders themselves. Either
 * folder may be null or missing, in which case it adds zero or is skipped.
 */
package com.dalteren.watermarkremoval.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when shared storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and that case is counted as an empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents go first because File.delete fails on a directory that is not empty; any
            // failed delete is ignored.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Bytes as K under a megabyte ("0K" for nothing), then M and G.
     */
    private static String getFormatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1024) {
            // 1536 bytes gives 1.50K; 1,572,864 bytes gives a kiloByte of 1536, which falls
            // through to 1.50M.
            return size == 0 ? "0K" : String.format(Locale.US, "%.2fK", kiloByte);
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return String.format(Locale.US, "%.2fM", megaByte);
        }
        return String.format(Locale.US, "%.2fG", megaByte / 1024);
    }
}
