package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * One step of a parcel's tracking (express_info_list[]): what happened and when.
 */
public class LogisticsBean implements Serializable {
    public String time;
    public String info;
}
