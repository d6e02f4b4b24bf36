/*
 * Carries a delivery address between Android components as a Parcelable. writeToParcel flattens
 * all ten string fields, and the Parcel constructor, reached through CREATOR, rebuilds them in the
 * same order.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address. The settlement answer's default address (defaultInfo.address) names the
 * region parts provinceName / cityName / areaName; an address handed back by the address screen
 * names them province_name / city_name / area_name.
 */
public class Address implements Parcelable {
    public String id;
    public String consignee;
    public String mobile;
    public String provinceName;
    public String cityName;
    public String areaName;
    /**
     * Both spellings of the region parts are kept and parcelled, so an address from either source
     * crosses between screens unchanged.
     */
    public String province_name;
    public String city_name;
    public String area_name;
    public String address;

    public Address() {
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. A Parcel holds no
     * field names, so adding, removing or reordering a field on one side alone would shift every
     * later value into the wrong field.
     */
    protected Address(Parcel in) {
        id = in.readString();
        consignee = in.readString();
        mobile = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        areaName = in.readString();
        province_name = in.readString();
        city_name = in.readString();
        area_name = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(consignee);
        dest.writeString(mobile);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(areaName);
        dest.writeString(province_name);
        dest.writeString(city_name);
        dest.writeString(area_name);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        // 0 because the contents are only strings, with no file descriptors.
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
