package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The totals of the cart (the cart answer's data object): price, goods amount, discount, item
 * count and the title of the shop chooser shown when several shops settle separately.
 */
public class ShoppingCarPriceBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String totalPrice;
    public String totalGoodsAmount;
    public String totalDiscount;
    public String totalNum;
    public String accountTitleMsg;
}
