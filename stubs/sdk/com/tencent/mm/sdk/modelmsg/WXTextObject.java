// Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.modelmsg.WXTextObject (the SDK is not
// served). This is a stand-in.
package com.tencent.mm.sdk.modelmsg;

/**
 * Plain text to share.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public boolean checkArgs() {
        return text != null && text.length() != 0;
    }
}
