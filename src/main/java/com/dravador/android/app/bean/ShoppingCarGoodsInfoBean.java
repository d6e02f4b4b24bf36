package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of cart lines under one promotion (activity, null when none).
 */
public class ShoppingCarGoodsInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ShoppingCarActivity activity;
    public ArrayList<ShoppingCarProdut> items;
}
