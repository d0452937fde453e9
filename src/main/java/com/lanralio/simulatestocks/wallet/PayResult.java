/*
 * Copies resultStatus and result from the SDK's map unchanged; a missing key leaves its field
 * null, and unlike AuthResult the result text is not parsed.
 */
package com.lanralio.simulatestocks.wallet;

import java.util.Map;

/**
 * 支付宝支付结果: 读取SDK返回的结果Map
 * resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
