package com.dravador.android.app.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A row of the pinned-header brand list: a brand, or a section header whose name and initial are
 * the group's letter. A brand of Brand_Get_Brand_list (brand_list[].list[]) names itself brand_name.
 */
public class SearchBrandItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "name", alternate = "brand_name")
    public String name;
    public String initial;
}
