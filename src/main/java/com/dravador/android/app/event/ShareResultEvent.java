package com.dravador.android.app.event;

/**
 * Posted on the default EventBus when a share through another app succeeded, with where it went.
 */
public class ShareResultEvent {

    public enum ShareType {
        WeiXin, WeiXinZone, QQ, QQZone, WeiBo
    }

    public ShareType type;

    public ShareResultEvent(ShareType type) {
        this.type = type;
    }
}
