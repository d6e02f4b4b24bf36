/*
 * Carries one saved, edited photo between screens as a Parcelable. The Parcel constructor reads
 * path, width, height and tagItems in the same order writeToParcel writes them, and CREATOR
 * rebuilds the bean from a Parcel.
 */
package com.dravador.android.app.ui.showphoto.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravador.android.app.ui.showphoto.touch.TagItem;

import java.util.ArrayList;

/**
 * An edited photo saved for publishing: its file, its shown size in pixels and the tags placed on
 * it (positions in those pixels).
 */
public class SaveImageBean implements Parcelable {

    public String path;
    public float width;
    public float height;
    public ArrayList<TagItem> tagItems;

    public SaveImageBean() {
    }

    @SuppressWarnings("unchecked")
    protected SaveImageBean(Parcel in) {
        path = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        // readArrayList returns a raw list, hence the suppressed unchecked warning above.
        // TagItem's class loader rebuilds the items, and a null list that was written comes back
        // as null.
        tagItems = in.readArrayList(TagItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeList(tagItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SaveImageBean> CREATOR = new Creator<SaveImageBean>() {
        @Override
        public SaveImageBean createFromParcel(Parcel in) {
            return new SaveImageBean(in);
        }

        @Override
        public SaveImageBean[] newArray(int size) {
            return new SaveImageBean[size];
        }
    };
}
