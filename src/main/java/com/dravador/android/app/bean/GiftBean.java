/*
 * Lets a picked gift card's id pass between Android components as a Parcelable. writeToParcel
 * writes the single id string, and the Parcel constructor, called through CREATOR, reads it back.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift card picked on the gift card screen; the settlement sends its id.
 */
public class GiftBean implements Parcelable {
    public String id;

    public GiftBean() {
    }

    /**
     * Must read the same fields, in the same order, as writeToParcel writes them.
     */
    protected GiftBean(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
