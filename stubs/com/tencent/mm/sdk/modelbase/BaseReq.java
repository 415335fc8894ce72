// Stand-in for the old WeChat SDK's BaseReq (not served): the type of a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
