// Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPI (the SDK is not served;
// WeChat is not installed on this host). This is a stand-in.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat: registration, install checks, sending requests and reading answers.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    /** Reads WeChat's answer from an intent and hands it to the handler; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean openWXApp();

    /** Hands a request to WeChat; false when it can't be handed over. */
    boolean sendReq(BaseReq req);

    void detach();
}
