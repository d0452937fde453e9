/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that no registry serves: its
 * AuthTask. authV2 never authorises: it answers at once as if the user cancelled (resultStatus
 * "6001", empty result, so no result_code or alipay_open_id), in the result map the SDK returns.
 * Only a test's own call to setResultForTest can make it answer anything else. It opens no Alipay
 * app or page.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    /** 只由测试设置；为 null 时回答未授权。 */
    private static Map<String, String> resultForTest;

    public AuthTask(Activity activity) {
    }

    /** 仅供测试：让 authV2 回答这个结果；传 null 恢复为未授权。 */
    public static void setResultForTest(Map<String, String> result) {
        resultForTest = result;
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return PayTask.answer(resultForTest);
    }
}
