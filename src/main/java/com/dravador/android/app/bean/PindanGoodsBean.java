package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * One SKU (colour + size) of a promotion product: its goods id, price, stock and picture.
 * Two SKUs are equal when their colour id and size id are equal.
 */
public class PindanGoodsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String goods_id;
    public String color_id;
    public String color_str;
    public String size_id;
    public String size_str;
    public String sell_price;
    public String stock_num;
    public String image_400;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PindanGoodsBean that = (PindanGoodsBean) o;
        if (color_id != null ? !color_id.equals(that.color_id) : that.color_id != null) return false;
        return size_id != null ? size_id.equals(that.size_id) : that.size_id == null;
    }

    @Override
    public int hashCode() {
        int result = color_id != null ? color_id.hashCode() : 0;
        result = 31 * result + (size_id != null ? size_id.hashCode() : 0);
        return result;
    }
}
