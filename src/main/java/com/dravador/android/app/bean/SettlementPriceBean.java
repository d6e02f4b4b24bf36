/*
 * Carries settlement sums between Android components through a Parcel. Amounts, the item count and
 * the weight are all kept as strings, so nothing here parses, adds or rounds them. The Parcel
 * constructor reads the ten strings in the order writeToParcel writes them, then the nested
 * ShopInfo, which parcels its one string the same way.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sums of a settlement ("sum"), for the whole order or for one goods group: goods, shipping,
 * tax, discount, coupon and gift-card amounts, what is to pay, the item count, and for a group its
 * weight and shop.
 */
public class SettlementPriceBean implements Parcelable {

    public String originGoodsAmount;
    public String shippingFeeAmount;
    public String totalShippingFeeAmount;
    public String taxAmount;
    public String discountAmount;
    public String couponAmount;
    public String giftCardAmount;
    public String payAmount;
    public String goodsNum;
    public String weightG;
    public ShopInfo shopInfo;

    public SettlementPriceBean() {
    }

    protected SettlementPriceBean(Parcel in) {
        // Ten strings first, then the shop; the count and order must match writeToParcel, or every
        // following field is read from the wrong position.
        originGoodsAmount = in.readString();
        shippingFeeAmount = in.readString();
        totalShippingFeeAmount = in.readString();
        taxAmount = in.readString();
        discountAmount = in.readString();
        couponAmount = in.readString();
        giftCardAmount = in.readString();
        payAmount = in.readString();
        goodsNum = in.readString();
        weightG = in.readString();
        // A sum with no shop, such as the whole-order one, may hold null here; writeParcelable
        // records the null and this read returns null.
        shopInfo = in.readParcelable(ShopInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originGoodsAmount);
        dest.writeString(shippingFeeAmount);
        dest.writeString(totalShippingFeeAmount);
        dest.writeString(taxAmount);
        dest.writeString(discountAmount);
        dest.writeString(couponAmount);
        dest.writeString(giftCardAmount);
        dest.writeString(payAmount);
        dest.writeString(goodsNum);
        dest.writeString(weightG);
        // The flags are passed on so the nested shop is written under the same write context as
        // its parent.
        dest.writeParcelable(shopInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettlementPriceBean> CREATOR = new Creator<SettlementPriceBean>() {
        @Override
        public SettlementPriceBean createFromParcel(Parcel in) {
            return new SettlementPriceBean(in);
        }

        @Override
        public SettlementPriceBean[] newArray(int size) {
            return new SettlementPriceBean[size];
        }
    };

    /**
     * The shop a goods group ships from.
     */
    public static class ShopInfo implements Parcelable {

        public String storeName;

        public ShopInfo() {
        }

        protected ShopInfo(Parcel in) {
            // One string in, one string out; the CREATOR below lets the outer constructor rebuild
            // it through ShopInfo's class loader.
            storeName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(storeName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
            @Override
            public ShopInfo createFromParcel(Parcel in) {
                return new ShopInfo(in);
            }

            @Override
            public ShopInfo[] newArray(int size) {
                return new ShopInfo[size];
            }
        };
    }
}
