/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that no registry serves:
 * the base of the requests IWXAPI.sendReq takes. Nothing is serialised or sent.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
