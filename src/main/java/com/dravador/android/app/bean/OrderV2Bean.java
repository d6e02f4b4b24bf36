/*
 * Moves one order of the order list between Android components through a Parcel and gives it an
 * identity by order number. The Parcel constructor reads the thirteen fields in the order
 * writeToParcel writes them: ten strings, then the goods list, the payment flags as a nested
 * Parcelable, and the instalment list.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One order of the order list (v2): number, status, amount, its goods and what paying it needs.
 * Two orders are the same order when their order numbers match.
 */
public class OrderV2Bean implements Parcelable {

    public String order_sn;
    public String order_status;
    public String amount;
    public String createtime;
    public String is_cod;
    public String is_comment;
    public String to_show;
    public String show_left_time;
    public String activity_type;
    public String order_icon;
    public ArrayList<GoodsListBean> goods_list;
    /**
     * Reuses the channel-flag type of OrderSuccess, so a listed order and a created order carry
     * their allowed channels in one layout.
     */
    public OrderSuccess.PayMentType payment;
    public ArrayList<HuaBeiFenqiBean> hb_info;

    public OrderV2Bean() {
    }

    @SuppressWarnings("unchecked")
    protected OrderV2Bean(Parcel in) {
        order_sn = in.readString();
        order_status = in.readString();
        amount = in.readString();
        createtime = in.readString();
        is_cod = in.readString();
        is_comment = in.readString();
        to_show = in.readString();
        show_left_time = in.readString();
        activity_type = in.readString();
        order_icon = in.readString();
        // Elements are rebuilt with GoodsListBean's class loader; a null list written by writeList
        // comes back null.
        goods_list = in.readArrayList(GoodsListBean.class.getClassLoader());
        payment = in.readParcelable(OrderSuccess.PayMentType.class.getClassLoader());
        hb_info = in.readArrayList(HuaBeiFenqiBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_sn);
        dest.writeString(order_status);
        dest.writeString(amount);
        dest.writeString(createtime);
        dest.writeString(is_cod);
        dest.writeString(is_comment);
        dest.writeString(to_show);
        dest.writeString(show_left_time);
        dest.writeString(activity_type);
        dest.writeString(order_icon);
        // The three object fields go last; their order here must stay that of the constructor.
        dest.writeList(goods_list);
        dest.writeParcelable(payment, flags);
        dest.writeList(hb_info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderV2Bean> CREATOR = new Creator<OrderV2Bean>() {
        @Override
        public OrderV2Bean createFromParcel(Parcel in) {
            return new OrderV2Bean(in);
        }

        @Override
        public OrderV2Bean[] newArray(int size) {
            return new OrderV2Bean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only order_sn counts: two beans for order "A1" with different statuses are equal, two
        // beans whose order_sn is null are equal too, and the getClass check keeps a subclass
        // instance from ever equalling this class.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderV2Bean that = (OrderV2Bean) o;
        return order_sn != null ? order_sn.equals(that.order_sn) : that.order_sn == null;
    }

    @Override
    public int hashCode() {
        // Hashes the one field equals compares, so equal orders always give equal hashes; a null
        // order_sn hashes to 0.
        return order_sn != null ? order_sn.hashCode() : 0;
    }
}
