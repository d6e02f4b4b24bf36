package com.dravador.android.app.bean.fashion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tag page (brand, country, category or special): the page title (name), the tag (id, cb_tag_id,
 * name, picture, description, hot flag), whether the user follows it (is_focus "1"), its follower
 * and post counts, and its tabs.
 */
public class TagBeanNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private String cb_tag_id;
    private String tag_name;
    private String tag_image;
    private String tag_desc;
    private String is_hot;
    private String is_focus;
    private String count_focus;
    private String show_count;
    private ArrayList<TagLabelBean> tab_name;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getCb_tag_id() {
        return cb_tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_image() {
        return tag_image;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getIs_focus() {
        return is_focus;
    }

    public String getCount_focus() {
        return count_focus;
    }

    public String getShow_count() {
        return show_count;
    }

    public ArrayList<TagLabelBean> getTab_name() {
        return tab_name;
    }
}
