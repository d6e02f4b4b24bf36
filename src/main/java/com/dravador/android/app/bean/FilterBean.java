package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section of the filter panel (Search_Filter_result data.filter_list[], screening.*_filter):
 * its type (country_filter, category_filter, brand_filter, product_type_filter, price_filter),
 * its title and its items; the attribute section of a category list carries attribute_info.
 */
public class FilterBean implements Serializable {
    public String type;
    public String name;
    public ArrayList<Item> items;
    public ArrayList<AttributeInfoBean> attribute_info;

    /**
     * One pickable entry of a section: a country, a category (with its child categories), a brand
     * or a key / value pair.
     */
    public static class Item implements Serializable {
        public String country_id;
        public String country_name;
        public String category_id;
        public String category_name;
        public ArrayList<Item> child_category;
        public String brand_id;
        public String brand_name;
        public String filter_key;
        public String filter_value;
    }
}
