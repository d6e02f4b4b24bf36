/*
 * Flattens a set of share texts into a Parcel so it can pass between Android components. All
 * sixteen fields are strings, written by writeToParcel and read by the Parcel constructor in one
 * fixed order, so a new channel field must be added at the same position on both sides.
 */
package com.dravador.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The share texts, pictures and links of a shared thing (product, post, sign-in, prize) for each
 * channel: QQ / QZone, WeChat (friend and Moments), Weibo, SMS and copy; the "other" texts are
 * for sharing someone else's post. show_id is the post a just-published photo share belongs to.
 */
public class ProductShareBean implements Parcelable {

    public String show_id;
    public String copy_text;
    public String share_title_qq;
    public String share_text_qq;
    public String share_text_other_qq;
    public String share_pic_qq;
    public String share_url_qq;
    public String share_title_wx;
    public String share_text_wx;
    public String share_text_other_wx;
    public String share_zone_wx;
    public String share_pic_wx;
    public String share_url_wx;
    public String share_text_wb;
    public String share_pic_wb;
    public String share_text_sms;

    /**
     * Empty constructor for filling by hand; any field left unset stays null through a Parcel
     * round trip.
     */
    public ProductShareBean() {
    }

    protected ProductShareBean(Parcel in) {
        // Strings only, so no class loader is needed; a text that was never set reads back as null
        // rather than empty.
        show_id = in.readString();
        copy_text = in.readString();
        share_title_qq = in.readString();
        share_text_qq = in.readString();
        share_text_other_qq = in.readString();
        share_pic_qq = in.readString();
        share_url_qq = in.readString();
        share_title_wx = in.readString();
        share_text_wx = in.readString();
        share_text_other_wx = in.readString();
        share_zone_wx = in.readString();
        share_pic_wx = in.readString();
        share_url_wx = in.readString();
        share_text_wb = in.readString();
        share_pic_wb = in.readString();
        share_text_sms = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same sequence as the constructor: swapping share_text_wx and share_text_other_wx here,
        // for example, would quietly exchange the two texts on the reading side, since both are
        // plain strings and nothing checks them.
        dest.writeString(show_id);
        dest.writeString(copy_text);
        dest.writeString(share_title_qq);
        dest.writeString(share_text_qq);
        dest.writeString(share_text_other_qq);
        dest.writeString(share_pic_qq);
        dest.writeString(share_url_qq);
        dest.writeString(share_title_wx);
        dest.writeString(share_text_wx);
        dest.writeString(share_text_other_wx);
        dest.writeString(share_zone_wx);
        dest.writeString(share_pic_wx);
        dest.writeString(share_url_wx);
        dest.writeString(share_text_wb);
        dest.writeString(share_pic_wb);
        dest.writeString(share_text_sms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays of them.
     */
    public static final Creator<ProductShareBean> CREATOR = new Creator<ProductShareBean>() {
        @Override
        public ProductShareBean createFromParcel(Parcel in) {
            return new ProductShareBean(in);
        }

        @Override
        public ProductShareBean[] newArray(int size) {
            return new ProductShareBean[size];
        }
    };
}
