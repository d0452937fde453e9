/*
 * Stand-in for the xUtils 2.x SDK (com.lidroid.xutils), which no registry serves: its LogUtils.
 * Hands each message to android.util.Log, tagged with the calling class's simple name.
 * It has no log switches, custom tag prefix or custom logger.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    // [0] 是 tag()，[1] 是 d/e/i/v，[2] 是调用者。
    private static String tag() {
        String className = new Throwable().getStackTrace()[2].getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static void d(String content) {
        Log.d(tag(), content);
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }

    public static void i(String content) {
        Log.i(tag(), content);
    }

    public static void v(String content) {
        Log.v(tag(), content);
    }
}
