package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product's detail (Detail_ProDetail data): name, brand, origin, pictures, notes, tax and
 * after-sales info, the preselected SKU and the pages of the lower part (introduce,
 * productParams, answerQuestions).
 */
public class NewCommodityProductBean implements Serializable {
    public String name;
    public String brandName;
    public String category_id;
    public String country_id;
    public String countryName;
    public String country_flag;
    public String sellcountry_id;
    public String is_oversea;
    public String is_showgoodsname;
    public String isLike;
    public String introduce;
    public String productParams;
    public String answerQuestions;
    public ArrayList<ProductDetailImg> productImage;
    public ArrayList<ExtBean> ext_info;
    public AfterSalesInfo after_sales_info;
    public BondedTaxInfo bonded_tax_info;
    public Imitation imitation;
    public SkuPrice skuPrice;

    /**
     * After-sales promise: picture, text and the page it links to.
     */
    public static class AfterSalesInfo implements Serializable {
        public String after_sales_pic;
        public String after_sales_text;
        public String after_sales_url;
    }

    /**
     * Tax note and the page explaining it.
     */
    public static class BondedTaxInfo implements Serializable {
        public String text;
        public String url;
    }

    /**
     * The editor's recommendation: editor name, logo and text.
     */
    public static class Imitation implements Serializable {
        public String name;
        public String logo;
        public String content;
    }

    /**
     * The SKU shown first.
     */
    public static class SkuPrice implements Serializable {
        public String goods_id;
    }
}
