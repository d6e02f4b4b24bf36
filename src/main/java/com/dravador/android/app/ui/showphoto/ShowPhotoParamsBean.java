/*
 * Carries where a photo post starts and what it brings from screen to screen as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same five fields in the same order, and
 * Android rebuilds the bean from a Parcel through CREATOR.
 */
package com.dravador.android.app.ui.showphoto;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;

import java.util.ArrayList;

/**
 * Where a photo post starts from and what it carries along through picker, editor and upload:
 * type (UploadPhotoActivity.FROME_ORDER 1, FROME_ORDER_DETAIL 2, FROME_SHOW_PHOTO 3,
 * FROME_TOPIC_SHOW_PHOTO 4, 0 none), the order and its products, or the topic.
 */
public class ShowPhotoParamsBean implements Parcelable {
    public int type;
    public String order_sn;
    public ArrayList<RelationProductBean> orderProduct;
    public String topicName;
    public String topic_id;

    public ShowPhotoParamsBean() {
    }

    protected ShowPhotoParamsBean(Parcel in) {
        type = in.readInt();
        order_sn = in.readString();
        // readArrayList uses RelationProductBean's class loader to rebuild the list's items. A
        // null list written by writeList comes back as null, not as an empty list.
        orderProduct = in.readArrayList(RelationProductBean.class.getClassLoader());
        topicName = in.readString();
        topic_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(order_sn);
        // Keep this order the same as in the Parcel constructor. Moving one field makes every
        // later read take the wrong value.
        dest.writeList(orderProduct);
        dest.writeString(topicName);
        dest.writeString(topic_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShowPhotoParamsBean> CREATOR = new Creator<ShowPhotoParamsBean>() {
        @Override
        public ShowPhotoParamsBean createFromParcel(Parcel in) {
            return new ShowPhotoParamsBean(in);
        }

        @Override
        public ShowPhotoParamsBean[] newArray(int size) {
            return new ShowPhotoParamsBean[size];
        }
    };
}
