package com.dravador.android.app.ui.guangchang;

import com.dravador.android.app.bean.ProductBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.TopicBean;
import com.dravador.android.app.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo post of the square: author, time, (URL-encoded) text with its topics, pictures with tags,
 * tags, linked products, likes (is_zan "1" = liked by the current user) and likers, comments and
 * the share texts. id and show_id both name the post.
 */
public class ShowPhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String show_id;
    public String image_url;
    public UserInfo user_info;
    public String create_time;
    public String content;
    public ArrayList<TopicBean> topic_info;
    public ArrayList<ImageInfo> image_info;
    public ArrayList<TagInfo> tag_info;
    public String product_count;
    public ArrayList<ProductBean> product_list;
    public String zan_num;
    public String is_zan;
    public ArrayList<UserInfo> zan_list;
    public String comment_num;
    public String comment_msg;
    public ArrayList<CommentsBean> comment_list;
    public ProductShareBean share_info;
}
