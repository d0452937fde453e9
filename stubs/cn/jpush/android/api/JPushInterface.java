/*
 * Stand-in for the JPush SDK 1.x/2.x (cn.jpush.android), a push service that no registry serves:
 * setAlias/setTags keep what they are given (in this process only) and call the callback, when one
 * is given, with 0 (success). getUdid gives the device's stable id (Settings.Secure.ANDROID_ID).
 * It registers with no push server and receives no messages.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static String alias;
    private static Set<String> tags = new HashSet<String>();

    private JPushInterface() {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        // 保存一份拷贝，调用者之后改动自己的集合不影响这里。
        JPushInterface.tags = new HashSet<String>(tags);
        if (callback != null) {
            callback.gotResult(0, alias, JPushInterface.tags);
        }
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
