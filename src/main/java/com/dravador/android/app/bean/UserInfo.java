/*
 * Carries a user either as a Parcelable or by Java serialization. The Parcel constructor reads
 * back exactly what writeToParcel writes: sixteen Strings in a fixed order, then the counters,
 * points and shop tiles as serialized objects. The order of those steps must stay identical in the
 * two methods. UserShopInfoBean, like the nested Counter and Integral, is Serializable, which is
 * what lets writeSerializable embed them.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A user: id, names, avatars, phone, signature and place, counters (follows, fans, shows), the
 * relation to the current user (attention "0"/"2" not followed, "1"/"3" followed; is_focus "1"
 * followed), and for the logged-in user the last sign-in day, order / coupon counters, points and
 * shop tiles.
 */
public class UserInfo implements Parcelable, Serializable {
    /**
     * Fixed so that Java serialization does not derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public String uid;
    public String nick_name;
    public String avatar;
    public String big_avatar;
    public String mobile;
    public String verify_phone;
    public String personal_signature;
    public String province;
    public String city;
    public String area;
    public String attention;
    public String is_focus;
    public String count_focus;
    public String count_fans;
    public String count_show;
    public String last_sign;
    public Counter counter;
    public Integral integral;
    public UserShopInfoBean userShopInfoBean;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        uid = in.readString();
        nick_name = in.readString();
        avatar = in.readString();
        big_avatar = in.readString();
        mobile = in.readString();
        verify_phone = in.readString();
        personal_signature = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        attention = in.readString();
        is_focus = in.readString();
        count_focus = in.readString();
        count_fans = in.readString();
        count_show = in.readString();
        last_sign = in.readString();
        // readSerializable returns Serializable, so each value is cast. A null written by
        // writeSerializable reads back as null, so a user without counters, points or tiles
        // survives the round trip.
        counter = (Counter) in.readSerializable();
        integral = (Integral) in.readSerializable();
        userShopInfoBean = (UserShopInfoBean) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nick_name);
        dest.writeString(avatar);
        dest.writeString(big_avatar);
        dest.writeString(mobile);
        dest.writeString(verify_phone);
        dest.writeString(personal_signature);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(attention);
        dest.writeString(is_focus);
        dest.writeString(count_focus);
        dest.writeString(count_fans);
        dest.writeString(count_show);
        dest.writeString(last_sign);
        // These three go last and through Java serialization inside the parcel, each as its type's
        // own serialized form. Their position after last_sign must match the reads.
        dest.writeSerializable(counter);
        dest.writeSerializable(integral);
        dest.writeSerializable(userShopInfoBean);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * The logged-in user's counters: unused coupons and orders waiting for payment, shipment,
     * receipt and review.
     */
    public static class Counter implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Plain ints: unlike UserInfo's own counters, which are Strings, these can be compared or
         * summed without parsing.
         */
        public int unused_total;
        public int order_no_pay_total;
        public int order_wait_send_total;
        public int order_sended_total;
        public int order_no_comment_total;
    }

    /**
     * The logged-in user's points.
     */
    public static class Integral implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Points are a String, unlike the int order counters in Counter.
         */
        public String available_balance;
    }
}
