package com.dravador.android.app.bean.index;

import com.dravador.android.app.bean.UserInfo;

import java.io.Serializable;

/**
 * An entry of a home / pavilion module (banner, category, good thing, event, show photo) or a
 * module's "more" entry (is_show). A tap goes by ad_type, or by event_type for shortcuts and
 * "more", to the id the type needs; a show photo carries its author, picture, text and likes.
 */
public class ModuleShowBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ad_type;
    public String event_type;
    public String object_type;
    public String ad_name;
    public String ad_pic;
    public String category_pic_link;
    public String ad_word;
    public String ad_introduction;
    public String nav_name;
    public String title;
    public String introduction;
    public String phone_head_pic;
    public String phone_small_pic;
    public String tag_id;
    public String cb_tag_id;
    public String tag_name;
    public String topic_id;
    public String show_id;
    public String h5_name;
    public String h5_link_android;
    public String activity_id;
    public String event_id;
    public String product_id;
    public String search_keyword;
    public String category_id;
    public String category_name;
    public String brand_id;
    public String brand_name;
    public String country_id;
    public String country_name;
    public String raider_id;
    public String like_num;
    public String comment_num;
    public UserInfo user_info;
    public String show_image;
    public String content;
    public String zan_num;
    public String is_zan;
    public boolean is_show;
}
