package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The cart lines of one shop: the shop, its groups (by promotion) and its sums. The two id sets
 * are filled by the cart screen: goods ids of the shop that can be bought, and all of its goods ids.
 */
public class ShoppingCarDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ShoppingCarShop shopInfo;
    public ArrayList<ShoppingCarGoodsInfoBean> items;
    public GlobalSum globalSum;

    public HashSet<String> mHadStockProduct_ids;
    public HashSet<String> mAllStockProduct_ids;

    /**
     * The sums of one shop's lines.
     */
    public static class GlobalSum implements Serializable {
        private static final long serialVersionUID = 1L;

        public String totalGoodsNum;
    }
}
