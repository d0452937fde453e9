/*
 * Stand-in for the JPush SDK 1.x/2.x (cn.jpush.android), a push service that no registry serves:
 * the type of setAlias/setTags's callback, which every caller leaves null.
 */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
