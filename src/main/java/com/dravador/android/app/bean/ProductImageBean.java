/*
 * Wraps one picture address so it can travel in a Parcel; the constructor reads back the single
 * string writeToParcel writes, and CREATOR rebuilds the object on the other side.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture handed to the full-size picture viewer.
 */
public class ProductImageBean implements Parcelable {

    public String rawImageUrl;

    public ProductImageBean() {
    }

    protected ProductImageBean(Parcel in) {
        // A null address written by writeString comes back null here.
        rawImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductImageBean> CREATOR = new Creator<ProductImageBean>() {
        @Override
        public ProductImageBean createFromParcel(Parcel in) {
            return new ProductImageBean(in);
        }

        @Override
        public ProductImageBean[] newArray(int size) {
            return new ProductImageBean[size];
        }
    };
}
