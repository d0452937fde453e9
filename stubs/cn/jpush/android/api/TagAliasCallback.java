/*
 * Stand-in for the JPush SDK 1.x/2.x (cn.jpush.android), a push service that no registry serves:
 * the callback setAlias/setTags call with a response code (0 = success), the alias and the tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
