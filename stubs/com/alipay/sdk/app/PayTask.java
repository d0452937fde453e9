/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that no registry serves: its
 * PayTask. payV2 never pays: it answers at once as if the user cancelled (resultStatus "6001"),
 * in the result map the SDK returns (resultStatus, result, memo). Only a test's own call to
 * setResultForTest can make it answer anything else. It opens no Alipay app or page.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** 只由测试设置；为 null 时回答用户取消。 */
    private static Map<String, String> resultForTest;

    public PayTask(Activity activity) {
    }

    /** 仅供测试：让 payV2 回答这个结果；传 null 恢复为用户取消。 */
    public static void setResultForTest(Map<String, String> result) {
        resultForTest = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return answer(resultForTest);
    }

    /** The test's result when one is set, else "user cancelled" (AuthTask answers the same way). */
    static Map<String, String> answer(Map<String, String> resultForTest) {
        if (resultForTest != null) {
            return new HashMap<String, String>(resultForTest);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
