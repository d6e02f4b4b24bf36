package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One line of an order in the order list (goods_list[]): the product, picture, colour / size
 * texts, price, number and icons.
 */
public class GoodsListBean implements Serializable {
    public String product_id;
    public String product_name;
    public String image_url;
    public ArrayList<String> color_size_info;
    public String pay_price;
    public String goods_num;
    public ArrayList<ActivityIconBean> activity_icon;
    public ActivityIconBean gift_icon_mine;
}
