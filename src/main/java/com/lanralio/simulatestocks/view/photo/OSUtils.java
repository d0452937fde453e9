/*
 * Returns the absolute path of the primary external storage directory, read from Environment on
 * each call.
 */
package com.lanralio.simulatestocks.view.photo;

import android.os.Environment;

/**
 * 系统相关工具
 */
public class OSUtils {

    /**
     * SD卡根目录
     */
    public static String getSdCardDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
