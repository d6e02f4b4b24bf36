// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest
// (the SDK is not served). This is a stand-in.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Posting a text-and-picture message through the Weibo app.
 */
public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage multiMessage;
}
