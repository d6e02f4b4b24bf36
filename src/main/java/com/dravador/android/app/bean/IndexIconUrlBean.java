package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Online setting config_index_tab_icon_url: until when (end_time, "yyyy-MM-dd HH:mm:ss") the
 * network tab icons are used, and the bar's background picture ("false" for none).
 */
public class IndexIconUrlBean implements Serializable {
    public String end_time;
    public String backGroundMap;
}
