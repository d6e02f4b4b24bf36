package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A country entry of the home page grid (Activity_Get_Index_info data.country_info[]); the keys
 * are spelt "counrty" by the server.
 */
public class CountryBean implements Serializable {
    public String counrty_id;
    public String counrty_name;
    public String counrty_pick_v2;
    public String counrty_type;
}
