package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A module of a category-style page: its type and its "more" link. ShowBean is one entry an ad
 * list or a module shows (an ad with its target, or a show post).
 */
public class CategoryModuleBean implements Serializable {
    public String module_type;
    public ModuleMoreBean more;

    /**
     * One entry of an ad list or module: picture, name, text and area of the ad, and its target by
     * ad_type (product / goods / hot_goods, search, category, brand, tag, pic, link, event, topic,
     * raider) with the ids and names each target needs; a show post carries its content, picture,
     * likes and author.
     */
    public static class ShowBean implements Serializable {
        public String ad_type;
        public String ad_name;
        public String ad_introduction;
        public String ad_pic_400;
        public String ad_area;
        public String event_type;
        public String activity_id;
        public String event_id;
        public String h5_name;
        public String h5_link_android;
        public String search_keyword;
        public String product_id;
        public String category_id;
        public String categoryId;
        public String category_name;
        public String brand_id;
        public String brand_name;
        public String tag_id;
        public String cb_tag_id;
        public String tag_name;
        public String object_type;
        public String show_id;
        public String topic_id;
        public String raider_id;
        public String content;
        public String show_image;
        public String zan_num;
        public UserInfo user_info;
    }

    /**
     * The "more" link of a module: shown when is_show is "true"; event_type picks the target
     * (event, link, country, product, category, tag ...) with the ids and names it needs.
     */
    public static class ModuleMoreBean implements Serializable {
        public String is_show;
        public String event_type;
        public String activity_id;
        public String event_id;
        public String h5_name;
        public String h5_link_android;
        public String country_id;
        public String country_name;
        public String product_id;
        public String category_id;
        public String category_name;
        public String nav_name;
        public String tag_id;
        public String tag_name;
        public String object_type;
    }
}
