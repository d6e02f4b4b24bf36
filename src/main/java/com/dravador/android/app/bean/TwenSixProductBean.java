package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of the product lists (search results, category and brand lists, hot sales, new
 * arrivals, recommendations): names, prices, stock, country, counters and its activity icons.
 * The server spells the hot-sale count sold_numbber in one list and sold_number in the others.
 */
public class TwenSixProductBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String product_id;
    public String name;
    public String short_title;
    public String brand_name;
    public String image_url_400;
    public String store_price;
    public String market_price;
    public String activity_price;
    public String currency_symbol;
    public String is_nostock;
    public String country_flag;
    public String country_name;
    public String refer_text_url;
    public String sold_number;
    public String sold_numbber;
    public String commentNumber;
    public String likeNumber;
    public ArrayList<ActivityIconBean> product_icon_new;
}
