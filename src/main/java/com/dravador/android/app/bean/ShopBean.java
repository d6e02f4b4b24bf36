package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A shop to settle separately: its id, name, sort order, selling country, how many goods it holds
 * and the selected goods ids ("id," each).
 */
public class ShopBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ac_id;
    public String ac_name;
    public int ac_sort;
    public String acSellcountryId;
    public int num;
    public StringBuilder ids;
}
