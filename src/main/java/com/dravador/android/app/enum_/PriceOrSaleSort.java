package com.dravador.android.app.enum_;

/**
 * Sort orders of the product lists (NI sends them as sortby / sortby_mode or order_by).
 */
public enum PriceOrSaleSort {
    DEFAULT, PRICE_DESC, PRICE_ASC, SALE_DESC, SALE_ASC, NEW_DESC, NEW_ASC, HOT_DESC
}
