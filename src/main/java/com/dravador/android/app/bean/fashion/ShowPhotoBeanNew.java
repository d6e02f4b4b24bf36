package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.TopicBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.ui.guangchang.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo post's detail (the data of the post detail answer): pictures, author, time, text and
 * topics, linked products, comments and the title over its related posts. Its parts become the
 * rows (ShowPhotoBeanNew1) of the detail list.
 */
public class ShowPhotoBeanNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tab_name;
    private ArrayList<ImageInfo> image_info;
    private UserInfo user_info;
    private String create_time;
    private String content;
    private ArrayList<TopicBean> topic_info;
    private ArrayList<ShowPhotoProductInfoBean> product_list;
    private String comment_num;
    private ArrayList<ShowPhotoCommentInfoBean> comment_list;

    public String getTab_name() {
        return tab_name;
    }

    public ArrayList<ImageInfo> getImage_info() {
        return image_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<TopicBean> getTopic_info() {
        return topic_info;
    }

    public ArrayList<ShowPhotoProductInfoBean> getProduct_list() {
        return product_list;
    }

    public String getComment_num() {
        return comment_num;
    }

    public ArrayList<ShowPhotoCommentInfoBean> getComment_list() {
        return comment_list;
    }
}
