package com.dravador.android.app.bean.fashion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tab of a tag page (posts or products): its title, the type the lists are asked with, and its
 * category chips (cat_id) and sort choices.
 */
public class TagLabelBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private ArrayList<TagLabelSortBean> cat_id;
    private ArrayList<TagLabelSortBean> sort;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<TagLabelSortBean> getCat_id() {
        return cat_id;
    }

    public ArrayList<TagLabelSortBean> getSort() {
        return sort;
    }
}
