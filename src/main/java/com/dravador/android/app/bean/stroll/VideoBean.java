package com.dravador.android.app.bean.stroll;

import java.io.Serializable;

/**
 * A video of an event: its activity id (aId), title, description, cover picture, stream address
 * and length in seconds.
 */
public class VideoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String aId;
    private String videoTitle;
    private String videoContent;
    private String videoPic;
    private String videoUrl;
    private String videoTime;

    public String getaId() {
        return aId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoContent() {
        return videoContent;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }
}
