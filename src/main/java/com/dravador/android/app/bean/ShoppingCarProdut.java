/*
 * Lets a cart or settlement line cross between Android components as a Parcelable.
 * SettmentGoodsGroupBean rebuilds its item and gift lists through this CREATOR. writeToParcel and
 * the Parcel constructor walk the fields in one fixed order. Any field that is added, removed or
 * moved must change in both at once, or every later field is read from the wrong place.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One cart / settlement line (a SKU): names, picture, prices, count and limits, stock and shelf
 * state, whether it is checked, its gift and activity icons, weight and tax.
 */
public class ShoppingCarProdut implements Parcelable {

    public String goods_id;
    public String product_id;
    public String goods_name;
    public String image_400;
    public String color_str;
    public String size_str;
    public String sell_price;
    public String goods_amount;
    public String goods_num;
    public String limit_buy;
    public String max_buy;
    public String limit_text;
    /**
     * The stock count is an int, unlike the String counts above. It is written with writeInt and
     * must be read with readInt at the same position.
     */
    public int stock_num;
    public String no_stock;
    public String is_onshelf;
    public String checked;
    public ActivityIconBean gift_icon;
    public ArrayList<ActivityIconBean> activity_icon;
    public String gross_weight;
    public String gross_weight_unit;
    public String pinkage;
    public String tax_amount;
    /**
     * A float, parcelled with writeFloat; apart from stock_num, every other scalar here is a
     * String.
     */
    public float bonded_tax;

    public ShoppingCarProdut() {
    }

    @SuppressWarnings("unchecked")
    protected ShoppingCarProdut(Parcel in) {
        goods_id = in.readString();
        product_id = in.readString();
        goods_name = in.readString();
        image_400 = in.readString();
        color_str = in.readString();
        size_str = in.readString();
        sell_price = in.readString();
        goods_amount = in.readString();
        goods_num = in.readString();
        limit_buy = in.readString();
        max_buy = in.readString();
        limit_text = in.readString();
        stock_num = in.readInt();
        no_stock = in.readString();
        is_onshelf = in.readString();
        checked = in.readString();
        // readValue returns Object, so the cast is needed. writeValue tags the value's kind first,
        // so a null icon comes back as null.
        gift_icon = (ActivityIconBean) in.readValue(ActivityIconBean.class.getClassLoader());
        // readArrayList yields a raw list, which is why the constructor suppresses the unchecked
        // warning. Each icon is read back with the class loader given.
        activity_icon = in.readArrayList(ActivityIconBean.class.getClassLoader());
        gross_weight = in.readString();
        gross_weight_unit = in.readString();
        pinkage = in.readString();
        tax_amount = in.readString();
        bonded_tax = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(product_id);
        dest.writeString(goods_name);
        dest.writeString(image_400);
        dest.writeString(color_str);
        dest.writeString(size_str);
        dest.writeString(sell_price);
        dest.writeString(goods_amount);
        dest.writeString(goods_num);
        dest.writeString(limit_buy);
        dest.writeString(max_buy);
        dest.writeString(limit_text);
        dest.writeInt(stock_num);
        dest.writeString(no_stock);
        dest.writeString(is_onshelf);
        dest.writeString(checked);
        dest.writeValue(gift_icon);
        dest.writeList(activity_icon);
        dest.writeString(gross_weight);
        dest.writeString(gross_weight_unit);
        dest.writeString(pinkage);
        dest.writeString(tax_amount);
        dest.writeFloat(bonded_tax);
    }

    @Override
    public int describeContents() {
        // Zero, because no line holds file descriptors.
        return 0;
    }

    public static final Creator<ShoppingCarProdut> CREATOR = new Creator<ShoppingCarProdut>() {
        @Override
        public ShoppingCarProdut createFromParcel(Parcel in) {
            return new ShoppingCarProdut(in);
        }

        @Override
        public ShoppingCarProdut[] newArray(int size) {
            return new ShoppingCarProdut[size];
        }
    };
}
