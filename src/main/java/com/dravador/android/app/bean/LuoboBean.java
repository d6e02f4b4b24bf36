package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A carousel ad (ad_list[]): its picture and text, and its target by ad_type (tag, topic, show,
 * link, event, goods, search, category, brand, good thing) with the ids and names each target
 * needs.
 */
public class LuoboBean implements Serializable {
    public String ad_type;
    public String ad_pic_400;
    public String ad_introduction;
    public String tag_id;
    public String cb_tag_id;
    public String tag_name;
    public String object_type;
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
