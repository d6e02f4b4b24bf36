package com.dravador.android.app.bean;

import com.dravador.android.app.ui.guangchang.CommentsBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The lower part of a "good thing" page (M_Raider_Get_Raider_else_detail data): the author, like
 * state ("1" liked), comment count and first comments, and more articles.
 */
public class GoodThingDetailBottomBean implements Serializable {
    public UserInfo user_info;
    public String is_like;
    public String comment_num;
    public ArrayList<CommentsBean> comment_list;
    public ArrayList<GoodProductBean> else_raider_list;
    public ArrayList<GoodProductBean> contrast_raider_list;

    /**
     * The article's author: avatar, name, followers, likes and whether the user follows ("1").
     */
    public static class UserInfo implements Serializable {
        public String uid;
        public String nick_name;
        public String avatar;
        public String focus_num;
        public String like_num;
        public String is_focus;
    }
}
