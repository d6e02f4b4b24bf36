package com.dravador.android.app.ui.guangchang;

import java.io.Serializable;

/**
 * An entry of a square module (banner with its picture, hot tag, hot user, hot topic) or a
 * module's "more" entry (is_show). A tap goes by ad_type ("tag" with object_type "2" brand / "3"
 * country / "4" special, "topic", "pic", "link", "event", "goods" / "product" / "hot_goods",
 * "search", "category", "brand", "raider") to the id the type needs.
 */
public class ModuleShowBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ad_type;
    public String object_type;
    public String ad_pic;
    public String tag_id;
    public String cb_tag_id;
    public String tag_name;
    public String tag_image;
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
    public String raider_id;
    public String uid;
    public String nick_name;
    public String avatar;
    public boolean is_show;
}
