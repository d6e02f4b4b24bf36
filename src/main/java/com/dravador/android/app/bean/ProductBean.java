package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A product as the home page's hot goods and a photo post's linked products give it: id, name,
 * pictures, prices, stock, badges and country.
 */
public class ProductBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String product_id;
    public String name;
    public String image_url;
    public String image_url_250;
    public String store_price;
    public String market_price;
    public String activity_price;
    public String currency_market_price;
    public String currency_symbol;
    public String is_oversea;
    public String is_nostock;
    public String refer_icon;
    public String activity_icon;
    public String sellcountry_info;
    public String is_new;
    public String is_new_icon;
    public String refer_text_url;
}
