package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.UserInfo;

import java.io.Serializable;

/**
 * A photo post as a card of the square's grid: id, author, (URL-encoded) text, cover picture with
 * its size, badge icon, like count and whether the current user liked it (is_zan "1").
 */
public class GuangchangShowPhotoListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public UserInfo user_info;
    public String content;
    public ImageUrlInfo image_url_info;
    public String icon_url;
    public String zan_num;
    public String is_zan;

    /**
     * The cover picture of a card and its size in pixels.
     */
    public static class ImageUrlInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String image_url;
        public float width;
        public float height;
    }
}
