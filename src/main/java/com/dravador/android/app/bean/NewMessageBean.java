package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A message of the message centre (My_Message_Get_Message_list data.list[]): id, sender, type,
 * title, the two content parts (URL-encoded), picture, time, the linked user (ext) and the read
 * state ("1" read).
 */
public class NewMessageBean implements Serializable {
    public String id;
    public String from_user;
    public String type;
    public String title;
    public String nick_name;
    public String avatar;
    public String image_url;
    public String content;
    public String content_two;
    public String addtime;
    public String ext;
    public String is_read;
}
