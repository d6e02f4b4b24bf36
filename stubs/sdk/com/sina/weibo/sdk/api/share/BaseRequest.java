// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.share.BaseRequest (the SDK is not
// served). This is a stand-in.
package com.sina.weibo.sdk.api.share;

/**
 * A request handed to the Weibo app.
 */
public abstract class BaseRequest {

    public String transaction;
}
