// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.TextObject (the SDK is not served).
// This is a stand-in.
package com.sina.weibo.sdk.api;

/**
 * The text of a Weibo post.
 */
public class TextObject {

    public String text;
}
