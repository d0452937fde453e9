/*
 * Stand-in for the Umeng Share SDK 6.x (com.umeng.socialize), a sharing and sign-in service that no
 * registry serves. The listener UMShareAPI.doOauthVerify answers.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
