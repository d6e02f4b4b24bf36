package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * A tab of a topic's post list: its title, the is_hot value the posts are asked with, and the
 * text shown when it has no posts.
 */
public class TopicDetailTabNameBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String is_hot;
    private String no_data_msg;

    public String getName() {
        return name;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getNo_data_msg() {
        return no_data_msg;
    }
}
