/*
 * Stand-in for the Umeng Share SDK 6.x (com.umeng.socialize), a sharing and sign-in service that no
 * registry serves. UMShareAPI.doOauthVerify signs no one in: it answers that the user did not
 * authorise (onCancel), unless a test's own call to setOauthDataForTest has given the data to
 * answer with (onComplete). onActivityResult has nothing to forward to.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {

    /** 授权动作的编号，回调的 action 参数。 */
    public static final int ACTION_AUTHORIZE = 0;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /** 只由测试设置；为 null 时回答未授权。 */
    private static Map<String, String> oauthDataForTest;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** 仅供测试：让 doOauthVerify 以这些数据回答授权成功；传 null 恢复为未授权。 */
    public static void setOauthDataForTest(Map<String, String> data) {
        oauthDataForTest = data;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (oauthDataForTest != null) {
            listener.onComplete(platform, ACTION_AUTHORIZE, oauthDataForTest);
        } else {
            listener.onCancel(platform, ACTION_AUTHORIZE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
