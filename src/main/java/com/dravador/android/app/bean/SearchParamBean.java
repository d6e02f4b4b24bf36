package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The filters picked in the search filter panel, as search parameters (ids comma-joined, flags
 * "1" or "", price bounds as typed).
 */
public class SearchParamBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String brand_id;
    public String cat_id;
    public String country_id;
    public String stock;
    public String full_cut;
    public String straightdown;
    public String start_price;
    public String end_price;
}
