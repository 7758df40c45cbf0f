/*
 * Measures and empties the app's internal and external cache directories.
 */
package cn.com.cybetec.yuejia.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清除（内部与外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // Bytes are converted to KB. For example, 1,536,000 bytes is 1500 KB, shown as "1.5MB".
        double kb = (sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir())) / 1024.0;
        if (kb < 1024) {
            return String.format("%.1fKB", kb);
        } else if (kb < 1024 * 1024) {
            return String.format("%.1fMB", kb / 1024);
        }
        return String.format("%.1fGB", kb / 1024 / 1024);
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static void clear(File dir) {
        // A null directory is skipped. The cache folders themselves are kept; only their contents
        // are deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteDir(child);
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, so its length is used. An empty folder counts as
        // 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
