package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * An icon picture from the server (gift_icon, activity icons): its address and its size, used to
 * keep the icon's width to height ratio.
 */
public class ActivityIconBean implements Serializable {
    public String url;
    public int weight;
    public int height;
}
