package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A product row of the home page lists, copied from the hot goods answer (hot_goods[]): picture,
 * name, prices, stock and the badges.
 */
public class CommonListBean implements Serializable {
    public String product_id;
    public String name;
    public String imageurl;
    public String store_price;
    public String market_price;
    public String activity_price;
    public String currency_market_price;
    public String currency_symbol;
    public String isOverSea;
    public String is_nostock;
    public String refer_icon;
    public String activity_icon;
    public String sellcountry_info;
    public String is_new;
    public String is_new_icon;
    public String refer_text_url;
}
