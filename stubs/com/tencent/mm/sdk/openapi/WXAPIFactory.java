/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that no registry serves:
 * WXAPIFactory gives an IWXAPI that never pays. sendReq does what WeChat does with a request: it
 * starts the app's wxapi.WXPayEntryActivity with the result, which is always "user cancelled" (-2)
 * unless a test's own call to setResultForTest sets another. handleIntent hands that result to
 * the handler. No WeChat app is called.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    /** 只由测试设置；默认 -2（用户取消）。 */
    private static int resultForTest = -2;

    private WXAPIFactory() {
    }

    /** 仅供测试：让之后的请求得到 errCode；传 -2 恢复为用户取消。 */
    public static void setResultForTest(int errCode) {
        resultForTest = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            context.startActivity(intent.putExtra(EXTRA_ERR_CODE, resultForTest));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            handler.onResp(resp);
            return true;
        }
    }
}
