// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (the SDK is not served). This is a
// stand-in.
package com.tencent.tauth;

/**
 * How a QQ operation ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
