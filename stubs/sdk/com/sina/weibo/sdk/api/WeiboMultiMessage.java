// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (the SDK is not
// served). This is a stand-in.
package com.sina.weibo.sdk.api;

/**
 * A Weibo post made of text and a picture.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
