package com.dravador.android.app.ui.showphoto.bean;

import com.dravador.android.app.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recommended user of the hot-user list with up to three of their photo posts.
 */
public class HotUserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo user_info;
    public ArrayList<ShowInfo> show_info = new ArrayList<>();

    /**
     * A photo post of the user: its id and cover picture.
     */
    public static class ShowInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String show_id;
        public String image_url;
    }
}
