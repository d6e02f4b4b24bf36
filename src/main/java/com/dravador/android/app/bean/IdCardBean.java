/*
 * Carries a saved identity card between Android components as a Parcelable. writeToParcel writes
 * its six string fields, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved identity card of the user (Order_Identity_Get_Indentity_list data.list[], settlement
 * defaultInfo.identity): holder name, card number, both photos and whether it is verified ("1").
 */
public class IdCardBean implements Parcelable {
    public String id;
    public String real_name;
    public String identity_id;
    public String identity_pic_face;
    public String identity_pic_back;
    public String is_valid;

    public IdCardBean() {
    }

    /**
     * The read order (id, real_name, identity_id, the two photo fields, then is_valid) mirrors
     * writeToParcel. A field added later must be written and read at the same position, or the
     * values after it land in the wrong fields.
     */
    protected IdCardBean(Parcel in) {
        id = in.readString();
        real_name = in.readString();
        identity_id = in.readString();
        identity_pic_face = in.readString();
        identity_pic_back = in.readString();
        is_valid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(real_name);
        dest.writeString(identity_id);
        dest.writeString(identity_pic_face);
        dest.writeString(identity_pic_back);
        dest.writeString(is_valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IdCardBean> CREATOR = new Creator<IdCardBean>() {
        @Override
        public IdCardBean createFromParcel(Parcel in) {
            return new IdCardBean(in);
        }

        @Override
        public IdCardBean[] newArray(int size) {
            return new IdCardBean[size];
        }
    };
}
