/*
 * Holds one row of a topic's detail list as mutable data with setters. Its fields repeat those of
 * TopicDetailBeanNew except the id, name, prize and share texts. The prize's goods and user_info
 * lists sit directly on the row instead, and a post card (sun_info) is added. A row made with new
 * has every field null. Nothing here links type to the fields, so whoever builds a row sets type
 * and the fields that type uses.
 */
package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of a topic's detail list, by type: "1" the topic header, "2" the prize goods, "3" the prize
 * winners, "4" the post tabs, "5" a post card.
 */
public class TopicDetailAdapterBean implements Serializable {
    /**
     * Kept fixed so that rows serialized earlier still read back after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text, not a number: the row kinds are the strings "1" to "5", and the value is null until
     * setType is called.
     */
    private String type;
    private String topic_title;
    private String topic_image;
    private String topic_desc;
    private String show_desc;
    private String end_time_new;
    private String is_end;
    private String is_hot;
    private String join_num;
    /**
     * Same type as the goods list of TopicDetailBeanNew.Prize, so a prize list can be set here
     * directly. The setter keeps that list itself, not a copy, so the row and the prize share
     * later changes.
     */
    private ArrayList<ShowPhotoProductInfoBean> goods;
    /**
     * A list of users, unlike the single UserInfo of a post card; it matches the prize's user_info
     * list type.
     */
    private ArrayList<UserInfo> user_info;
    /**
     * Same tab type as TopicDetailBeanNew.getTab_name() returns, so the topic's tabs fit here
     * without conversion.
     */
    private ArrayList<TopicDetailTabNameBean> tab_name;
    /**
     * The same ShowPhotoSunInfoBean card type that TagDetailBean and ShowPhotoBeanNew1 rows hold.
     */
    private ShowPhotoSunInfoBean sun_info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_image() {
        return topic_image;
    }

    public void setTopic_image(String topic_image) {
        this.topic_image = topic_image;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }

    public String getShow_desc() {
        return show_desc;
    }

    public void setShow_desc(String show_desc) {
        this.show_desc = show_desc;
    }

    public String getEnd_time_new() {
        return end_time_new;
    }

    public void setEnd_time_new(String end_time_new) {
        this.end_time_new = end_time_new;
    }

    public void setIs_end(String is_end) {
        this.is_end = is_end;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public ArrayList<ShowPhotoProductInfoBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<ShowPhotoProductInfoBean> goods) {
        this.goods = goods;
    }

    public ArrayList<UserInfo> getUser_info() {
        return user_info;
    }

    public void setUser_info(ArrayList<UserInfo> user_info) {
        this.user_info = user_info;
    }

    public ArrayList<TopicDetailTabNameBean> getTab_name() {
        return tab_name;
    }

    public void setTab_name(ArrayList<TopicDetailTabNameBean> tab_name) {
        this.tab_name = tab_name;
    }

    public ShowPhotoSunInfoBean getSun_info() {
        return sun_info;
    }

    public void setSun_info(ShowPhotoSunInfoBean sun_info) {
        this.sun_info = sun_info;
    }
}
