package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comment block of a product page (commentInfo): title, rating text, number of comments and
 * the first comments.
 */
public class CommodityCommenBean implements Serializable {
    public String title;
    public String titleDesc;
    public String total;
    public ArrayList<CommodityCommenItemBean> commentList;
}
