package com.dravador.android.app.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recommended app (data[]): name, description, icon and where its Android package is downloaded.
 */
public class GetApkBean implements Serializable {
    public String name;
    public String desc;
    public Icon icon;
    public Market market;

    /**
     * The app's icon; the server names the default size "default".
     */
    public static class Icon implements Serializable {
        @SerializedName("default")
        public String mDefault;
    }

    /**
     * Download addresses per platform.
     */
    public static class Market implements Serializable {
        public String android;
    }
}
