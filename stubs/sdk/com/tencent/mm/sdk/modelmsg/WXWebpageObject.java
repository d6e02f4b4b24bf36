// Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.modelmsg.WXWebpageObject (the SDK is
// not served). This is a stand-in.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page link to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() != 0;
    }
}
