package com.lanralio.common_library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's caches: its internal cache folder and, while external storage is mounted, its
 * external one.
 */
public class AppCacheManager {

    /** Size of both cache folders as a label, "0.0B" when empty (see ConvertUtil.getSizeStr). */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return ConvertUtil.getSizeStr(size);
    }

    /** Empties both cache folders. */
    public static void clearAllCache(Context context) {
        deleteFolderFile(context.getCacheDir().getAbsolutePath(), false);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            deleteFolderFile(context.getExternalCacheDir().getAbsolutePath(), false);
        }
    }

    /**
     * Deletes everything under path; with deleteThisPath the folder (or file) itself goes too.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
}
