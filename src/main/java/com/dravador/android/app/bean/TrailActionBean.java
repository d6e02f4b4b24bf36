/*
 * Parcels the chat page context as three Strings, written and read in the order ttl, orderid,
 * orderprice. A page that is not an order can leave the order fields null, which writeString and
 * readString carry through.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page context handed to the customer-service chat: page title and, for an order, its number
 * and price.
 */
public class TrailActionBean implements Parcelable {

    public String ttl;
    public String orderid;
    public String orderprice;

    public TrailActionBean() {
    }

    protected TrailActionBean(Parcel in) {
        ttl = in.readString();
        orderid = in.readString();
        orderprice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ttl);
        dest.writeString(orderid);
        dest.writeString(orderprice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers and Intent extras find this public static CREATOR to rebuild the bean. It
     * must stay public static final for them to find it.
     */
    public static final Creator<TrailActionBean> CREATOR = new Creator<TrailActionBean>() {
        @Override
        public TrailActionBean createFromParcel(Parcel in) {
            return new TrailActionBean(in);
        }

        @Override
        public TrailActionBean[] newArray(int size) {
            return new TrailActionBean[size];
        }
    };
}
