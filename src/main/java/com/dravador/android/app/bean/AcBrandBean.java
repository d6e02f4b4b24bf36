package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * One brand of a letter section in the all-brands list (Brand_Get_Brand_list, brand_list[].list[]).
 * The first brand of a section carries the section name and the last one is flagged as the
 * section's end.
 */
public class AcBrandBean implements Serializable {
    public String indexName;
    public boolean isLongLine;
    public String brand_id;
    public String brand_name;
}
