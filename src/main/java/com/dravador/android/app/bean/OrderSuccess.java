/*
 * Carries an order to be paid between Android components by flattening it into a Parcel. The
 * Parcel constructor and writeToParcel walk the same five fields in the same order, and the nested
 * PayMentType does the same for its six channel flags, so a written order reads back field for
 * field. CREATOR is the entry point Android uses to rebuild either type from a Parcel.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An order ready to be paid: what the cashier screen needs (order number, amount, the payment
 * channels the order allows and the Huabei instalment options). Filled from the order-create answer
 * or by hand from an order of the order list / detail.
 */
public class OrderSuccess implements Parcelable {
    public String order_sn;
    public String amount;
    public String pay_success_msg;
    public PayMentType payment;
    public ArrayList<HuaBeiFenqiBean> hb_info;

    /**
     * Empty constructor for filling the fields by hand; every field starts null until set.
     */
    public OrderSuccess() {
    }

    @SuppressWarnings("unchecked")
    protected OrderSuccess(Parcel in) {
        // Reads in exactly the order writeToParcel writes; moving or adding a field on one side
        // only would shift every later read onto the wrong data.
        order_sn = in.readString();
        amount = in.readString();
        pay_success_msg = in.readString();
        // A null payment or hb_info survives the trip: the Parcel records a null marker for each,
        // and these reads give null back.
        payment = in.readParcelable(PayMentType.class.getClassLoader());
        // The class loader lets the list's elements be rebuilt as HuaBeiFenqiBean; the raw
        // ArrayList this returns is why unchecked warnings are suppressed.
        hb_info = in.readArrayList(HuaBeiFenqiBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_sn);
        dest.writeString(amount);
        dest.writeString(pay_success_msg);
        dest.writeParcelable(payment, flags);
        dest.writeList(hb_info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderSuccess> CREATOR = new Creator<OrderSuccess>() {
        @Override
        public OrderSuccess createFromParcel(Parcel in) {
            return new OrderSuccess(in);
        }

        @Override
        public OrderSuccess[] newArray(int size) {
            return new OrderSuccess[size];
        }
    };

    /**
     * The payment channels an order may use: 1 = offered, anything else = not offered.
     */
    public static class PayMentType implements Parcelable {
        public int alipay;
        public int wxpay;
        public int upmp;
        public int yibao_pay;
        public int huabei_pay;
        public int bgwallet_pay;

        public PayMentType() {
        }

        protected PayMentType(Parcel in) {
            // Plain ints, so a channel never set reads as 0. The order must match writeToParcel:
            // alipay 1 and wxpay 0 are written as 1, 0 and read back into the same two fields.
            alipay = in.readInt();
            wxpay = in.readInt();
            upmp = in.readInt();
            yibao_pay = in.readInt();
            huabei_pay = in.readInt();
            bgwallet_pay = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(alipay);
            dest.writeInt(wxpay);
            dest.writeInt(upmp);
            dest.writeInt(yibao_pay);
            dest.writeInt(huabei_pay);
            dest.writeInt(bgwallet_pay);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PayMentType> CREATOR = new Creator<PayMentType>() {
            @Override
            public PayMentType createFromParcel(Parcel in) {
                return new PayMentType(in);
            }

            @Override
            public PayMentType[] newArray(int size) {
                return new PayMentType[size];
            }
        };
    }
}
