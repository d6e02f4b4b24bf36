/*
 * Holds one product of a tag page as read-only data. The fields are private and there are no
 * setters or constructor, so values are set by reflection or Java deserialization, not by calls;
 * callers only read them. The same type is a TagDetailBean row's product_info and the item type of
 * TagDetailProductListBean's list.
 */
package com.dravador.android.app.bean.fashion;

import com.dravador.android.app.bean.ActivityIconBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of a tag page: id, names, picture, price, stock (is_nostock "1" = sold out), country
 * and its activity icons.
 */
public class ProductBean implements Serializable {
    /**
     * Fixed explicitly, so Java serialization of this class keeps working when fields are added;
     * changing the value makes objects serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String product_id;
    private String name;
    private String brand_name;
    private String image_url_400;
    private String store_price;
    private String is_nostock;
    private String country_flag;
    private String country_name;
    private String refer_text_url;
    private ArrayList<ActivityIconBean> product_icon_new;

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getImage_url_400() {
        return image_url_400;
    }

    public String getStore_price() {
        return store_price;
    }

    public String getIs_nostock() {
        return is_nostock;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getRefer_text_url() {
        return refer_text_url;
    }

    public ArrayList<ActivityIconBean> getProduct_icon_new() {
        return product_icon_new;
    }
}
