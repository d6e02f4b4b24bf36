// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.constant.WBConstants (the SDK is not
// served). This is a stand-in.
package com.sina.weibo.sdk.constant;

/**
 * Result codes of Weibo share answers.
 */
public final class WBConstants {

    private WBConstants() {
    }

    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
