package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of a promotion (or video / live room) product list, with its SKUs, sizes and colours
 * and its purchase limits. The header row of the promotion list uses only activityTitle and
 * activityManjia.
 */
public class PindanActivityBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String product_id;
    public String name;
    public String brand_name;
    public String imageUrl;
    public String price;
    public int goodStockNum;
    public ArrayList<PindanGoodsBean> goodsList;
    public ArrayList<String> goodsSizes;
    public ArrayList<String> goodsColors;
    public ArrayList<SellattributeName> sellattribute_name;
    public float goods_tax_limit_price;
    public String show_tax;
    public String restrictions;
    public String limit_buy;
    public String max_buy;
    public String limit_text;
    public String activityTitle;
    public String activityManjia;
}
