// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (the SDK is not
// served). This is a stand-in.
package com.sina.weibo.sdk.exception;

/**
 * A failure inside the Weibo SDK.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
