/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that no registry serves:
 * WXAPIFactory gives an IWXAPI that never pays. registerApp keeps the app id; sendReq keeps the
 * request and answers false (nothing went to WeChat, nothing was paid). Only a test's own call to
 * setSendReqAnswerForTest can make sendReq answer true. No WeChat app is called and no payment
 * result ever comes back (there is no WXPayEntryActivity).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** 只由测试设置；默认 false（未支付）。 */
    private static boolean sendReqAnswerForTest;

    private WXAPIFactory() {
    }

    /** 仅供测试：让 sendReq 回答 answer；传 false 恢复为未支付。 */
    public static void setSendReqAnswerForTest(boolean answer) {
        sendReqAnswerForTest = answer;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(appId);
    }

    private static class WXApi implements IWXAPI {
        private String appId;
        private BaseReq lastReq;

        WXApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            return sendReqAnswerForTest;
        }
    }
}
