/*
 * Holds one row of a photo post's detail list as mutable data. It has the same nine fields as
 * ShowPhotoBeanNew plus the row type and one related post card, each with a getter and setter. A
 * row made with new starts with every field null. Nothing here ties type to the fields, so whoever
 * builds a row sets type and the fields that type uses.
 */
package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.TopicBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.ui.guangchang.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of a photo post's detail list, by type: "1" the pictures, "2" author, time and text with its
 * topics, "3" the linked products, "4" the comments (comment_num in all), "5" the title (tab_name)
 * over the related posts, "6" one related post card (sun_info).
 */
public class ShowPhotoBeanNew1 implements Serializable {
    /**
     * Kept fixed so that rows serialized earlier still read back after fields are added here.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text, not a number: the row kinds are the strings "1" to "6", and the value is null until
     * setType is called.
     */
    private String type;
    private String tab_name;
    private ArrayList<ImageInfo> image_info;
    private UserInfo user_info;
    private String create_time;
    private String content;
    private ArrayList<TopicBean> topic_info;
    private ArrayList<ShowPhotoProductInfoBean> product_list;
    /**
     * The total as text, kept apart from comment_list; the row never derives one from the other,
     * so each must be set on its own.
     */
    private String comment_num;
    private ArrayList<ShowPhotoCommentInfoBean> comment_list;
    /**
     * Same card type as the sun_info of TagDetailBean and TopicDetailAdapterBean rows, so one card
     * can move between these lists unchanged.
     */
    private ShowPhotoSunInfoBean sun_info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public ArrayList<ImageInfo> getImage_info() {
        return image_info;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in this row;
     * the other list setters work the same way.
     */
    public void setImage_info(ArrayList<ImageInfo> image_info) {
        this.image_info = image_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<TopicBean> getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(ArrayList<TopicBean> topic_info) {
        this.topic_info = topic_info;
    }

    public ArrayList<ShowPhotoProductInfoBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(ArrayList<ShowPhotoProductInfoBean> product_list) {
        this.product_list = product_list;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public ArrayList<ShowPhotoCommentInfoBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(ArrayList<ShowPhotoCommentInfoBean> comment_list) {
        this.comment_list = comment_list;
    }

    public ShowPhotoSunInfoBean getSun_info() {
        return sun_info;
    }

    public void setSun_info(ShowPhotoSunInfoBean sun_info) {
        this.sun_info = sun_info;
    }
}
