package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A category tab of the category page (Category_Get_category_index data[]).
 */
public class NewCategoryBean implements Serializable {
    public String category_id;
    public String nav_name;
}
