package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment of a product (commentList[]): author, time, text, score, the SKU bought and the
 * pictures.
 */
public class CommodityCommenItemBean implements Serializable {
    public String userHead;
    public String nickName;
    public String addTimeStr;
    public String content;
    public String score;
    public GoodsInfo goodsInfo;
    public ArrayList<CommentsPicBean> picInfo;

    /**
     * Colour and size of the SKU the author bought.
     */
    public static class GoodsInfo implements Serializable {
        public String color_str;
        public String size_str;
    }
}
