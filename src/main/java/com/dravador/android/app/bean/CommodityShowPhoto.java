package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The buyer's show block of a product page (showInfo): title, number of posts and the first posts.
 */
public class CommodityShowPhoto implements Serializable {
    public String title;
    public String total;
    public ArrayList<CommodityShowBean> showList;
}
