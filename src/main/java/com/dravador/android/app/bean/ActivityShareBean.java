package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Share texts of an event page (shareInfo): one entry per channel and the text to copy.
 */
public class ActivityShareBean implements Serializable {
    public ShareBean qq;
    public ShareBean weixin;
    public ShareBean weibo;
    public String copy_text;
}
