/*
 * Writes the product id and then the picture address to a Parcel, and the Parcel constructor reads
 * them back in that order. equals and hashCode look only at product_id. A list's contains or
 * remove, or a HashSet, therefore treats two beans with the same id but different urls as one
 * product.
 */
package com.dravador.android.app.ui.showphoto.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product linked to a photo post: its id and picture. Two are the same product when their ids
 * match.
 */
public class RelationProductBean implements Parcelable {

    public String product_id;
    public String url;

    public RelationProductBean() {
    }

    protected RelationProductBean(Parcel in) {
        product_id = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelationProductBean> CREATOR = new Creator<RelationProductBean>() {
        @Override
        public RelationProductBean createFromParcel(Parcel in) {
            return new RelationProductBean(in);
        }

        @Override
        public RelationProductBean[] newArray(int size) {
            return new RelationProductBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RelationProductBean that = (RelationProductBean) o;
        // Two beans with null ids are equal. A null id and a non-null id are not.
        return product_id != null ? product_id.equals(that.product_id) : that.product_id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, which treats every null id as equal.
        return product_id != null ? product_id.hashCode() : 0;
    }
}
