/*
 * Stand-in for the Umeng Share SDK 6.x (com.umeng.socialize), a sharing and sign-in service that no
 * registry serves. UMShareAPI.doOauthVerify signs no one in: it answers that the user did not
 * authorise (onCancel). onActivityResult has nothing to forward to.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** 授权动作的编号，回调的 action 参数。 */
    public static final int ACTION_AUTHORIZE = 0;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, ACTION_AUTHORIZE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
