package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A region (province, city or district) with the regions under it.
 */
public class RegionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String region_id;
    public String region_name;
    public ArrayList<RegionBean> child_list;
}
