package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product's price and stock answer (Detail_ProIndex data): on shelf (1) or not, gift (1), the
 * SKUs, prices, activities, extra rows, shipping and the buy limits.
 */
public class NewCommodityProductPriceBean implements Serializable {
    public int is_onshelf;
    public int is_gift;
    public String fenxiao_text;
    public String totalBuy;
    public String restrictions;
    public String limit_text;
    public ArrayList<NewDetailGoodsBean> skuInfo;
    public PriceInfo priceInfo;
    public ArrayList<CommodityActivityBean> activityData;
    public ArrayList<CommodityActivityBean> activityShowList;
    public ArrayList<CommodityExtBean> extShow;
    public ShippingInfo shippingInfo;

    /**
     * Prices shown: the price now, the former one, the home market price and the saving.
     */
    public static class PriceInfo implements Serializable {
        public String store_price;
        public String current;
        public String home_market_price;
        public String discount;
    }

    /**
     * Freight, weight and shipping team, with the free-shipping rule.
     */
    public static class ShippingInfo implements Serializable {
        public String shippingFee;
        public String weight;
        public String shippingTeam;
        public ShippingRule shippingInfo;
    }

    /**
     * Order total for free shipping and the freight rule.
     */
    public static class ShippingRule implements Serializable {
        public String orderTotalPrice;
        public Rule rule;
    }

    /**
     * Freight of the first and of each next weight unit.
     */
    public static class Rule implements Serializable {
        public String first_price;
        public String next_price;
        public String first_weight;
        public String next_weight;
    }
}
