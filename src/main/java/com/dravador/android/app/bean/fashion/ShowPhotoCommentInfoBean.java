package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * A comment on a photo post: who wrote it, the (URL-encoded) text, when, and the user it answers
 * (reply_uid empty or "0" for a top-level comment).
 */
public class ShowPhotoCommentInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String nick_name;
    private String avatar;
    private String content;
    private String create_time;
    private String reply_uid;
    private String reply_nick_name;

    public String getUid() {
        return uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public String getReply_nick_name() {
        return reply_nick_name;
    }
}
