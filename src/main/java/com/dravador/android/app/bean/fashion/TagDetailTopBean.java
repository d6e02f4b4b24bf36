/*
 * Holds the header of a tag page as mutable text fields, set one by one through the setters. It
 * carries the same nine tag fields as TagBeanNew, without the page title and tabs. Each
 * TagDetailBean owns one from the moment it is created.
 */
package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * The header row of a tag page: the tag, whether the user follows it (is_focus "1") and its
 * follower and post counts.
 */
public class TagDetailTopBean implements Serializable {
    /**
     * Kept fixed so that headers serialized earlier still read back after fields change.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String cb_tag_id;
    private String tag_name;
    private String tag_image;
    private String tag_desc;
    private String is_hot;
    private String is_focus;
    /**
     * The counts stay as the text received; any arithmetic on them needs a parse, and
     * Integer.parseInt throws on null or non-numeric text.
     */
    private String count_focus;
    private String show_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCb_tag_id(String cb_tag_id) {
        this.cb_tag_id = cb_tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_image() {
        return tag_image;
    }

    public void setTag_image(String tag_image) {
        this.tag_image = tag_image;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_focus() {
        return is_focus;
    }

    /**
     * Stores only the follow state; it leaves count_focus unchanged, so the two values are set
     * separately.
     */
    public void setIs_focus(String is_focus) {
        this.is_focus = is_focus;
    }

    public String getCount_focus() {
        return count_focus;
    }

    public void setCount_focus(String count_focus) {
        this.count_focus = count_focus;
    }

    public String getShow_count() {
        return show_count;
    }

    public void setShow_count(String show_count) {
        this.show_count = show_count;
    }
}
