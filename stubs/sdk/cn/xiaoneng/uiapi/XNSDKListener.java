// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uiapi.XNSDKListener (the SDK is not served).
// This is a stand-in: the callbacks the chat list adapter makes.
package cn.xiaoneng.uiapi;

/**
 * The host app's listener for clicks in the chat that it chose to handle itself.
 */
public interface XNSDKListener {

    /** A message containing the configured match string was clicked; url is the matched text. */
    void onClickMatchedStr(String url, String matchstr);

    /** A link was clicked: type 1 URL, 2 e-mail, 3 phone number, 0 other. */
    void onClickUrlorEmailorNumber(int type, String content);
}
