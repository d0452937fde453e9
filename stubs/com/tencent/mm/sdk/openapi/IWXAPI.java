/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that no registry serves:
 * the API handle. See WXAPIFactory for what this stand-in's handle does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
