/*
 * Carries one settlement goods group between Android components as a Parcelable. The parcel holds
 * the lines first, then the gifts, then the sums. The Parcel constructor reads them back in that
 * same order.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A goods group of a settlement (one shop's shipment): its lines, its gifts and its sums.
 */
public class SettmentGoodsGroupBean implements Parcelable {

    public ArrayList<ShoppingCarProdut> items;
    public ArrayList<ShoppingCarProdut> gift_list;
    public SettlementPriceBean sum;

    public SettmentGoodsGroupBean() {
    }

    protected SettmentGoodsGroupBean(Parcel in) {
        // Each list element is rebuilt through ShoppingCarProdut.CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        items = in.createTypedArrayList(ShoppingCarProdut.CREATOR);
        gift_list = in.createTypedArrayList(ShoppingCarProdut.CREATOR);
        sum = in.readParcelable(SettlementPriceBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeTypedList(gift_list);
        // writeParcelable also records the class name, which readParcelable then resolves with the
        // given class loader.
        dest.writeParcelable(sum, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettmentGoodsGroupBean> CREATOR = new Creator<SettmentGoodsGroupBean>() {
        @Override
        public SettmentGoodsGroupBean createFromParcel(Parcel in) {
            return new SettmentGoodsGroupBean(in);
        }

        @Override
        public SettmentGoodsGroupBean[] newArray(int size) {
            return new SettmentGoodsGroupBean[size];
        }
    };
}
