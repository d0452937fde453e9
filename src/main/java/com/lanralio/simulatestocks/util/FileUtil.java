/*
 * Builds path strings under one folder named "stocks" on external storage, for cache, images, bug
 * files, the database and the user photo. The root is read once, when the class loads. The methods
 * only join strings with the platform separator and do not create any directories or files.
 */
package com.lanralio.simulatestocks.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件管理工具
 *
 */
public class FileUtil {
    /**
     * 根目录地址
     */
    private static final String DIR_GEN = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "stocks";

    /**
     * 缓存目录
     */
    private static final String DIR_CACHE = "cache";

    /**
     * 图片缓存目录
     */
    private static final String DIR_IMAGE = "image";

    /**
     * bug 文件夹
     */
    private static final String DIR_BUG = "bug";

    /**
     * 数据库地址
     */
    private static final String DIR_DB = "db";

    /**
     * 用户头像
     */
    private static final String PHOTO_NAME = "userPhoto.png";

    /**
     * 缓存目录路径
     */
    public static String getCacheDir() {
        // Each method adds its segments to the same root; for example, cache gives
        // root/stocks/cache.
        return DIR_GEN + File.separator + DIR_CACHE;
    }

    /**
     * bug 文件夹路径
     */
    public static String getBugDir() {
        return DIR_GEN + File.separator + DIR_BUG;
    }

    /**
     * 数据库地址
     *
     * @return
     */
    public static String getDBDir() {
        return DIR_GEN + File.separator + DIR_DB;
    }

    /**
     * 获取图片缓存路径
     *
     * @return
     */
    public static String getDirImageCache() {
        // Nested under the cache folder, as root/stocks/cache/image.
        return DIR_GEN + File.separator + DIR_CACHE + File.separator + DIR_IMAGE;
    }


    /**
     * 获取用户头像路径
     *
     * @return
     */
    public static String getUserPhotoPath() {
        // The file sits inside the image cache folder, so that folder's path is also this file's
        // parent.
        return DIR_GEN + File.separator + DIR_CACHE + File.separator + DIR_IMAGE + File.separator + PHOTO_NAME;
    }

}
