// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.exception.WeiboShareException (the SDK is
// not served). This is a stand-in.
package com.sina.weibo.sdk.exception;

/**
 * A share request that can't be handed to the Weibo app.
 */
public class WeiboShareException extends WeiboException {

    public WeiboShareException(String message) {
        super(message);
    }
}
