package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.stroll.ModuleShowBeanNew;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the square's two-column grid, holding one of: the ad banner (adBeen), the topics strip
 * (topics, with "more" when moreIsShow), the sort tabs (tables), the quick entries (gongneng, over
 * backImage), the recommended users (users), or a photo post card (item). module_name is the
 * row's title.
 */
public class GuangchangBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String module_name;
    public ArrayList<AdBean> adBeen;
    public ArrayList<Topic> topics;
    public boolean moreIsShow;
    public ArrayList<Table> tables;
    public ArrayList<ModuleShowBeanNew> gongneng;
    public String backImage;
    public ArrayList<HotUser> users;
    public GuangchangShowPhotoListBean item;

    /**
     * A recommended user: id, name, avatar and whether the current user follows them (is_focus
     * "1").
     */
    public static class HotUser implements Serializable {
        private static final long serialVersionUID = 1L;

        public String uid;
        public String nick_name;
        public String avatar;
        public String is_focus;
    }

    /**
     * A topic of the topics strip: id, name, picture and how many joined.
     */
    public static class Topic implements Serializable {
        private static final long serialVersionUID = 1L;

        public String topic_id;
        public String topic_name;
        public String topic_image;
        public String topic_join;
    }

    /**
     * A sort tab of the square's grid: its name and the type of the cards it lists (NI.showList).
     */
    public static class Table implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String type;
    }
}
