package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post of the show-order feed (a photo with tags and products, or an article when object_type is
 * "2"), with its author, counters, like state and share texts. itemType is the row kind the feed
 * gives it (1 recommended accounts, 2 find friends, 3 article, 4 one product, 5 several products).
 * Posts are the same post when their ids match; the marker rows, which have no id, when their
 * itemType matches.
 */
public class ShowOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String object_type;
    public String object_id;
    public UserInfo user_info;
    public String image_url;
    public String image_url_water;
    public String intro;
    public String createtime;
    public String likeNumber;
    public String commentNumber;
    public String shareNumber;
    public String is_liked;
    public ArrayList<TagDetailBean> detail;
    public ArrayList<ShowOrderProductBean> product_list;
    public Share share;
    public String images;
    public String author;
    public String add_time;

    public int itemType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShowOrderBean that = (ShowOrderBean) o;
        if (id != null || that.id != null) {
            return id != null && id.equals(that.id);
        }
        return itemType == that.itemType;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : itemType;
    }

    /**
     * A tag on the post's picture; content is the tag's text.
     */
    public static class TagDetailBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String content;
    }

    /**
     * The share texts of a post for QQ / QZone, WeChat and SMS; the "other" texts are for posts of
     * other users.
     */
    public static class Share implements Serializable {
        private static final long serialVersionUID = 1L;

        public String share_title_qq;
        public String share_text_qq;
        public String share_text_other_qq;
        public String share_pic_qq;
        public String share_url_qq;
        public String share_title_wx;
        public String share_text_wx;
        public String share_text_other_wx;
        public String share_pic_wx;
        public String share_url_wx;
        public String copy_text;
    }
}
