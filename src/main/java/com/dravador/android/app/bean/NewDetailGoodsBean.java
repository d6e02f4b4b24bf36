package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * One SKU of a product (price answer skuInfo[]): its id, colour, size, name, stock and price.
 */
public class NewDetailGoodsBean implements Serializable {
    public String id;
    public String color_id;
    public String color_name;
    public String size_id;
    public String size_name;
    public String goods_name;
    public String stock_num;
    public String store_price;
}
