package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A shop (warehouse) of the cart: id, name, sort order and the selling country used at settlement.
 */
public class ShoppingCarShop implements Serializable {
    private static final long serialVersionUID = 1L;

    public String acId;
    public String acName;
    public int acSort;
    public String acSellcountryId;
}
