package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Titles of the two recommendation tabs of a product page (tab): same brand and related goods.
 */
public class CommodityRecommendTabs implements Serializable {
    public String brandRecommendation;
    public String realtedRecommendation;
}
