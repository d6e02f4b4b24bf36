package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Black Friday price file of one SKU: the special price shown while the sale runs.
 */
public class BlackFridayCommodityProduct implements Serializable {
    public String b5_price;
}
