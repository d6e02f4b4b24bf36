// Stand-in for the QQ open SDK's com.tencent.tauth.UiError (the SDK is not served). This is a
// stand-in.
package com.tencent.tauth;

/**
 * Why a QQ operation failed.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
