package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A category entry of the home page grid (Activity_Get_Index_info data.nav_info[]): its id, name,
 * picture and its rank in the grid.
 */
public class CategoryBean implements Serializable {
    public String category_id;
    public String nav_name;
    public String nav_link;
    public String rank;
}
