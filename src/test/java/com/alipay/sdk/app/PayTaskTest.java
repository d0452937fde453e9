package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {

    /** 计费替身默认不付款：支付宝回答用户取消，微信 sendReq 回答未发出。 */
    @Test
    public void billingStandInsAnswerUnpaidByDefault() {
        assertEquals("6001", new PayTask(null).payV2("order", true).get("resultStatus"));
        assertFalse(WXAPIFactory.createWXAPI(null, "app").sendReq(new PayReq()));
    }
}
