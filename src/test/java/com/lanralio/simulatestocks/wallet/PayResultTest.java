package com.lanralio.simulatestocks.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /** 支付结果：resultStatus 与 result 按键读取；授权结果还从 result 中取出 result_code 和 open id。 */
    @Test
    public void readsPayAndAuthResultMaps() {
        Map<String, String> pay = new HashMap<>();
        pay.put("resultStatus", "9000");
        pay.put("result", "{\"trade_no\":\"1\"}");
        pay.put("memo", "");
        PayResult payResult = new PayResult(pay);
        assertEquals("9000", payResult.getResultStatus());
        assertEquals("{\"trade_no\":\"1\"}", payResult.getResult());

        Map<String, String> auth = new HashMap<>();
        auth.put("resultStatus", "9000");
        auth.put("result", "success=\"true\"&result_code=\"200\"&alipay_open_id=\"20880012\"&user_id=\"2088\"");
        AuthResult authResult = new AuthResult(auth, true);
        assertEquals("9000", authResult.getResultStatus());
        assertEquals("200", authResult.getResultCode());
        assertEquals("20880012", authResult.getAlipayOpenId());

        // A cancelled authorisation has no result text.
        auth.put("resultStatus", "6001");
        auth.put("result", "");
        authResult = new AuthResult(auth, true);
        assertEquals("6001", authResult.getResultStatus());
        assertNull(authResult.getResultCode());
    }
}
