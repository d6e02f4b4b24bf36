package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * An activity of a product (price answer activityData[] / activityShowList[]): its icon with the
 * icon's size, the slogan, the activity id and when it ends ("yyyy-MM-dd HH:mm:ss").
 */
public class CommodityActivityBean implements Serializable {
    public String activity_id;
    public String adWords;
    public String url;
    public int weight;
    public int height;
    public String end_time;
}
