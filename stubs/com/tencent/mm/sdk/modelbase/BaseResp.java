/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that no registry serves:
 * WeChat's answer to a request; errCode 0 = done, -1 = failed, -2 = the user cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
