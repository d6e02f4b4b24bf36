package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A coupon: id, amount (money), validity (create_time / end_time in seconds), where it applies,
 * and why it cannot be used on an order (unable_goods reasons, or tips). isOpen is the expanded
 * state of its reason panel in the list.
 */
public class Voucher implements Parcelable {

    public String id;
    public String money;
    public String create_time;
    public String end_time;
    public String coupon_desc;
    public String tips;
    public ArrayList<String> unable_goods;
    public String unable_goods_reason_title;
    public String unable_goods_order_reason_title;
    public boolean isOpen;

    public Voucher() {
    }

    protected Voucher(Parcel in) {
        id = in.readString();
        money = in.readString();
        create_time = in.readString();
        end_time = in.readString();
        coupon_desc = in.readString();
        tips = in.readString();
        unable_goods = in.createStringArrayList();
        unable_goods_reason_title = in.readString();
        unable_goods_order_reason_title = in.readString();
        isOpen = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(money);
        dest.writeString(create_time);
        dest.writeString(end_time);
        dest.writeString(coupon_desc);
        dest.writeString(tips);
        dest.writeStringList(unable_goods);
        dest.writeString(unable_goods_reason_title);
        dest.writeString(unable_goods_order_reason_title);
        dest.writeByte((byte) (isOpen ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };
}
