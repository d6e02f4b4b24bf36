package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A search word of the search config (indexWord, hotWords[]): the word and where a tap goes by
 * ad_type (link, goods, event, search) with the fields each target needs.
 */
public class NewTagBean implements Serializable {
    public String key_word;
    public String ad_type;
    public String link;
    public String h5_name;
    public String product_id;
    public String event_id;
}
