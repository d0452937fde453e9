/*
 * Stand-in for the JPush SDK 1.x/2.x (cn.jpush.android), a push service that no registry serves:
 * setAlias/setTags have no push server to bind the alias and tags at, so they do nothing (every
 * caller passes no callback). getUdid gives the device's stable id (Settings.Secure.ANDROID_ID).
 * The constants name the broadcast that JPush sends the app's receiver and its extras; nothing here
 * receives or sends a message.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private JPushInterface() {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
