package com.dravador.android.app.bean.stroll;

import com.dravador.android.app.bean.ActivityShareBean;
import com.dravador.android.app.bean.PindanActivityBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a video's detail: the video, its share texts, one page of its products and the page
 * count.
 */
public class VideoDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private VideoBean videoData;
    private ActivityShareBean shareInfo;
    private ArrayList<PindanActivityBean> productList;
    private String totalPage;

    public VideoBean getVideoData() {
        return videoData;
    }

    public ActivityShareBean getShareInfo() {
        return shareInfo;
    }

    public ArrayList<PindanActivityBean> getProductList() {
        return productList;
    }

    public String getTotalPage() {
        return totalPage;
    }
}
