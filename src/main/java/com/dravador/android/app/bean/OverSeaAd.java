package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * An advertisement (start-page ad, home carousel and bottom icons): its pictures, where it sits
 * (ad_pos_name) and what a tap opens (ad_type with the id, link or keyword that type needs).
 */
public class OverSeaAd implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ad_type;
    public String ad_name;
    public String ad_pic;
    public String ad_pic_400;
    public String ad_pos_name;
    public String ad_link_android;
    public String activity_id;
    public String event_id;
    public String product_id;
    public String search_keyword;
    public String category_id;
    public String category_name;
    public String brand_id;
    public String brand_name;
}
