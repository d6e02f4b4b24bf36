/*
 * Holds a topic's detail page as read-only data. The fields are private with getters, and there
 * are no setters or constructor, so values arrive by reflection or Java deserialization, not by
 * calls. Its header fields, tabs and prize lists have matching fields in TopicDetailAdapterBean,
 * where the prize's goods and winners sit directly on a row instead of inside a Prize.
 */
package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A topic's detail page: id, names, picture, description, rules page (show_desc), end time, state
 * (is_end "1" = ended), how many joined, the post tabs, the prize (goods and winners) and the
 * share texts.
 */
public class TopicDetailBeanNew implements Serializable {
    /**
     * Kept fixed so that topics serialized earlier still read back after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String topic_id;
    private String topic_name;
    private String topic_title;
    private String topic_image;
    private String topic_desc;
    private String show_desc;
    private String end_time_new;
    private String is_end;
    private String is_hot;
    private String join_num;
    private ArrayList<TopicDetailTabNameBean> tab_name;
    /**
     * getPrize() returns the field as stored, with no default, so it can be null; check it before
     * reading its goods or winners.
     */
    private Prize prize;
    /**
     * Share texts in the ProductShareBean type, also returned as stored with no default.
     */
    private ProductShareBean share_info;

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_image() {
        return topic_image;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public String getShow_desc() {
        return show_desc;
    }

    public String getEnd_time_new() {
        return end_time_new;
    }

    public String getIs_end() {
        return is_end;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getJoin_num() {
        return join_num;
    }

    public ArrayList<TopicDetailTabNameBean> getTab_name() {
        return tab_name;
    }

    public Prize getPrize() {
        return prize;
    }

    public ProductShareBean getShare_info() {
        return share_info;
    }

    /**
     * A topic's prize: the prize goods and the users who won.
     */
    public static class Prize implements Serializable {
        /**
         * Prize is a static nested class, so it holds no reference to its topic and serializes
         * with just its two lists under its own fixed version.
         */
        private static final long serialVersionUID = 1L;

        private ArrayList<ShowPhotoProductInfoBean> goods;
        private ArrayList<UserInfo> user_info;

        public ArrayList<ShowPhotoProductInfoBean> getGoods() {
            return goods;
        }

        public ArrayList<UserInfo> getUser_info() {
            return user_info;
        }
    }
}
