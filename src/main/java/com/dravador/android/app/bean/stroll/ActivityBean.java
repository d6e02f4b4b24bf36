/*
 * Holds one promotion banner as plain strings that are read only through getters. Nothing in the
 * class assigns the fields, so each stays null until the object is filled from outside, such as by
 * deserialization. Callers get no defaults and must treat any getter's result as possibly null.
 */
package com.dravador.android.app.bean.stroll;

import java.io.Serializable;

/**
 * A promotion banner (stored under "activity" in the "bbgz" preferences): its picture, when it
 * ends (ad_end_time, seconds) and what a tap opens (ad_type with the id the type needs; "tag"
 * with object_type "2" brand / "3" country / "4" special).
 */
public class ActivityBean implements Serializable {
    /**
     * The number is fixed, so a serialized copy still reads back after fields are added; a field
     * it lacks simply comes back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Which of the id fields below matters depends on this value together with object_type, so a
     * reader checks the type first.
     */
    private String ad_type;
    private String object_type;
    private String ad_pic_400;
    /**
     * A string of seconds, so callers have to parse it and handle null or non-numeric text
     * themselves.
     */
    private String ad_end_time;
    private String tag_id;
    private String cb_tag_id;
    private String tag_name;
    private String topic_id;
    private String show_id;
    private String h5_name;
    private String h5_link_android;
    private String activity_id;
    private String event_id;
    private String product_id;
    private String search_keyword;
    private String category_id;
    private String category_name;
    private String brand_id;
    private String brand_name;
    private String raider_id;

    public String getAd_type() {
        return ad_type;
    }

    public String getObject_type() {
        return object_type;
    }

    public String getAd_pic_400() {
        return ad_pic_400;
    }

    public String getAd_end_time() {
        return ad_end_time;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getCb_tag_id() {
        return cb_tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getShow_id() {
        return show_id;
    }

    public String getH5_name() {
        return h5_name;
    }

    public String getH5_link_android() {
        return h5_link_android;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getSearch_keyword() {
        return search_keyword;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getRaider_id() {
        return raider_id;
    }
}
