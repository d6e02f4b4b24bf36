package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product comment (who, when, score, text, the SKU bought and the pictures). The comment list
 * also holds two header rows built by hand: the score header (isTopScore, topScore) and the
 * sort row (isSort, picNum).
 */
public class ProductCommentsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String nickName;
    public String userHead;
    public String addTimeStr;
    public String content;
    public String score;
    public GoodsInfo goodsInfo;
    public ArrayList<CommentsPicBean> picInfo;

    public boolean isTopScore;
    public float topScore;
    public boolean isSort;
    public String picNum;

    /**
     * The colour and size of the SKU the commenter bought.
     */
    public static class GoodsInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String color_str;
        public String size_str;
    }
}
