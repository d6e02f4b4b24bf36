// Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.openapi command constants (the SDK is
// not served). This is a stand-in.
package com.tencent.mm.sdk.openapi;

/**
 * Command types of requests and answers.
 */
public interface ConstantsAPI {
    int COMMAND_UNKNOWN = 0;
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
