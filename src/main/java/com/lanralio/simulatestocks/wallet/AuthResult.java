/*
 * Reads an authorization result map once, in the constructor, and keeps three values. resultStatus
 * is copied as is, while result_code and alipay_open_id are pulled from the "&"-joined pairs in
 * the result entry, optionally without surrounding quotes. Any value not found stays null.
 */
package com.lanralio.simulatestocks.wallet;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果: 读取SDK返回的结果Map
 * resultStatus 为 "9000" 且 result 中的 result_code 为 "200" 表示授权成功
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String alipayOpenId;

    /**
     * @param rawResult      SDK返回的结果，键为 resultStatus、result、memo
     * @param removeBrackets result 中的值带引号时是否去掉引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With an empty or absent result only resultStatus is set, and both getters for the parsed
        // values return null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // result is "key=value" pairs joined by '&', e.g. success=true&result_code=200&alipay_open_id=...
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // Skips pieces with no '=' and pieces that start with '=', which have an empty key.
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            // Everything after the first '=' is the value, so "a=b=c" gives key "a" and value
            // "b=c".
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            // Other keys are ignored; a repeated key keeps its last value.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    /**
     * Drops at most one leading and one trailing quote, each checked on its own: "\"200\"" gives
     * "200", "\"200" gives "200", and a lone quote gives "".
     */
    private String removeBrackets(String value) {
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
