package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * An advertisement of the square's banner: its name, introduction and picture, and what a tap opens
 * (ad_type with the id, link or keyword that type needs; "tag" with object_type "2" brand / "3"
 * country / "4" special).
 */
public class AdBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ad_type;
    public String object_type;
    public String ad_name;
    public String ad_introduction;
    public String ad_pic_400;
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
    public String raider_id;
}
