/*
 * Moves a show-order post's linked product either as a Parcelable, through CREATOR and the Parcel
 * constructor, or by Java serialization, since it implements both. The two Parcel paths handle the
 * nine String fields in the same order. A new field has to be added at the same place in each.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A product linked to a show-order post: picture, name, prices (overseas products, is_oversea "2",
 * show their own currency) and when it was last updated.
 */
public class ShowOrderProductBean implements Parcelable, Serializable {
    /**
     * A fixed id keeps Java serialization from deriving one from the class shape. A compatible
     * field change alone then does not reject earlier serialized copies.
     */
    private static final long serialVersionUID = 1L;

    public String product_id;
    public String name;
    public String image_url_250;
    public String store_price;
    public String market_price;
    public String currency_symbol;
    public String currency_market_price;
    public String is_oversea;
    public String updatetime;

    public ShowOrderProductBean() {
    }

    protected ShowOrderProductBean(Parcel in) {
        product_id = in.readString();
        name = in.readString();
        image_url_250 = in.readString();
        store_price = in.readString();
        market_price = in.readString();
        currency_symbol = in.readString();
        currency_market_price = in.readString();
        is_oversea = in.readString();
        updatetime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(name);
        dest.writeString(image_url_250);
        dest.writeString(store_price);
        dest.writeString(market_price);
        dest.writeString(currency_symbol);
        dest.writeString(currency_market_price);
        dest.writeString(is_oversea);
        dest.writeString(updatetime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flag is set.
        return 0;
    }

    public static final Creator<ShowOrderProductBean> CREATOR = new Creator<ShowOrderProductBean>() {
        @Override
        public ShowOrderProductBean createFromParcel(Parcel in) {
            return new ShowOrderProductBean(in);
        }

        @Override
        public ShowOrderProductBean[] newArray(int size) {
            return new ShowOrderProductBean[size];
        }
    };
}
