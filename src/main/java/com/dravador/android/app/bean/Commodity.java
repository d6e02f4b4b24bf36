package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One line of an order's detail (goods[]): the product, its picture, colour / size texts, prices,
 * number, tax, icons and whether it can still be commented.
 */
public class Commodity implements Serializable {
    public String product_id;
    public String product_name;
    public String pic;
    public ArrayList<String> color_size_info;
    public String goods_num;
    public String pay_price;
    public String market_price;
    public float bonded_tax;
    public float goods_tax_amount;
    public String goods_type;
    public String bool_comment;
    public String pintuan_url;
    public ArrayList<ActivityIconBean> activity_icon;
    public ActivityIconBean gift_icon_mine;
}
