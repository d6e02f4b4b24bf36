// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uicore.XNSDKUIListener (the SDK is not served).
// This is a stand-in: holds the host app's listener.
package cn.xiaoneng.uicore;

import cn.xiaoneng.uiapi.XNSDKListener;

/**
 * Holds the listener the host app registered for chat clicks; null when none is registered.
 */
public class XNSDKUIListener {

    private static final XNSDKUIListener INSTANCE = new XNSDKUIListener();

    public XNSDKListener _XNSDKListener;

    private XNSDKUIListener() {
    }

    public static XNSDKUIListener getInstance() {
        return INSTANCE;
    }
}
