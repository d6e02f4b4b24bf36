package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A comment under a show (comment_list[]): author, text, time (seconds) and, for a reply, whom it
 * answers.
 */
public class Commen implements Serializable {
    public String uid;
    public String uname;
    public String nick_name;
    public String userHead;
    public String content;
    public String add_time;
    public String reply_uid;
    public String reply_nick_name;
}
