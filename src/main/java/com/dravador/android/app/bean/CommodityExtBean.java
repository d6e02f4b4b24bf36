package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * An extra row of the product page (price answer extShow[]): title and icon, and where a tap goes
 * (type "link" opens link, type "event" opens event eid).
 */
public class CommodityExtBean implements Serializable {
    public String title;
    public String icon;
    public String type;
    public String link;
    public String eid;
}
