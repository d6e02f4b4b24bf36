package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.UserInfo;

import java.io.Serializable;

/**
 * A photo post as a card of a post grid: id, author, (URL-encoded) text, cover picture with its
 * size, badge icon, like count and whether the current user liked it (is_zan "1").
 */
public class ShowPhotoSunInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private UserInfo user_info;
    private String content;
    private ImageUrlInfo image_url_info;
    private String icon_url;
    private String zan_num;
    private String is_zan;

    public String getId() {
        return id;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public String getContent() {
        return content;
    }

    public ImageUrlInfo getImage_url_info() {
        return image_url_info;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public String getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }

    /**
     * The cover picture of a post card and its size in pixels.
     */
    public static class ImageUrlInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String image_url;
        private String width;
        private String height;

        public String getImage_url() {
            return image_url;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }
}
