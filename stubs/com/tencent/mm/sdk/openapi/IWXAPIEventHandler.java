/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that no registry serves:
 * what IWXAPI.handleIntent hands the response that WeChat sent back.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
