// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler (the SDK is not
// served). This is a stand-in.
package com.sina.weibo.sdk.api.share;

/**
 * Receives the Weibo app's answers.
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
