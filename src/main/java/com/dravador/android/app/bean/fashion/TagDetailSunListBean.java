package com.dravador.android.app.bean.fashion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a tag page's posts: the posts, the page number and the page count.
 */
public class TagDetailSunListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<ShowPhotoSunInfoBean> list;
    private String page;
    private String total_page;

    public ArrayList<ShowPhotoSunInfoBean> getList() {
        return list;
    }

    public String getPage() {
        return page;
    }

    public String getTotal_page() {
        return total_page;
    }
}
