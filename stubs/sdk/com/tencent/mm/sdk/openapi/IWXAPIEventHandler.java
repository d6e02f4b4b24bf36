// Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (the SDK is
// not served). This is a stand-in.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat hands back to the app's wxapi activities.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
