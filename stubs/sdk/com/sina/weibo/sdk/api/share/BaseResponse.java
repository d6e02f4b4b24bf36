// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (the SDK is not
// served). This is a stand-in.
package com.sina.weibo.sdk.api.share;

/**
 * The Weibo app's answer: errCode is one of WBConstants.ErrorCode.
 */
public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
