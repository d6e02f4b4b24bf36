/*
 * A flat record of public fields describing one displayable item of a stroll module. It can carry
 * identifiers for tags, events, shows, products, categories, brands, activities, countries and
 * topics, along with ad pictures, links, user details and counters. No logic is attached; callers
 * read and write the fields directly.
 */
package com.dravador.android.app.bean.stroll;

import com.dravador.android.app.bean.UserInfo;

public class ModuleShowBeanNew {
    public String id;
    public String cb_tag_id;
    public String tag_id;
    public String tag_name;
    public String title;
    public String tips;
    public String pic;
    public String ad_area;
    public String uid;
    public String event_id;
    public String show_id;
    public String product_id;
    public String category_id;
    public String category_name;
    public String brand_id;
    public String brand_name;
    public String activity_id;
    public String avatar;
    public String nick_name;
    /**
     * Like, comment and zan counts are kept as strings, so arithmetic or sorting on them needs
     * parsing first.
     */
    public String like_num;
    public String comment_num;
    public String raider_id;
    public String event_type;
    public String tab_name;
    public String tab_type;
    public String country_id;
    public String country_name;
    public String link;
    public String ad_pic;
    public String ad_introduction;
    public String ym;
    public String day;
    public String name;
    public String h5_name;
    public String ad_pic_400;
    public String ad_type;
    public String ad_name;
    public String nav_name;
    public String h5_link_android;
    public String zan_num;
    public String introduction;
    public String eId;
    public UserInfo user_info;
    public String ad_word;
    public String object_type;
    public String videoTitle;
    public String videoPic;
    public String phone_head_pic;
    public String topic_id;
    /**
     * rank is the only int and is_show the only boolean, so unset they read as 0 and false.
     */
    public int rank;
    public String search_keyword;
    public boolean is_show;

}
