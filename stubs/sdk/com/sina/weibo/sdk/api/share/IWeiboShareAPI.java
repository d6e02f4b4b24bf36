// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI (the SDK is not
// served; the Weibo app is not installed on this host). This is a stand-in.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's handle on the Weibo app for sharing.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    /** Hands a post to the Weibo app; false when it can't be handed over. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** Reads the Weibo app's answer from an intent; false if it holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
