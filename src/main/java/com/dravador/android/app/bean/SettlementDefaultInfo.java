/*
 * Passes the two settlement defaults through a Parcel, writing each with writeValue so a missing
 * address or identity card is recorded as null and read back as null.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The defaults a settlement starts with: the default delivery address and the default identity
 * card (either may be null).
 */
public class SettlementDefaultInfo implements Parcelable {

    public Address address;
    public IdCardBean identity;

    public SettlementDefaultInfo() {
    }

    protected SettlementDefaultInfo(Parcel in) {
        // readValue returns Object, hence the casts; the value read must be of the cast type or a
        // ClassCastException follows. The order matches writeToParcel.
        address = (Address) in.readValue(Address.class.getClassLoader());
        identity = (IdCardBean) in.readValue(IdCardBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(address);
        dest.writeValue(identity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettlementDefaultInfo> CREATOR = new Creator<SettlementDefaultInfo>() {
        @Override
        public SettlementDefaultInfo createFromParcel(Parcel in) {
            return new SettlementDefaultInfo(in);
        }

        @Override
        public SettlementDefaultInfo[] newArray(int size) {
            return new SettlementDefaultInfo[size];
        }
    };
}
