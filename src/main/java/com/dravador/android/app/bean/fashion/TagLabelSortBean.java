package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * A choice of a tag page's category chips or sort menu: its id, its name and whether it is picked.
 */
public class TagLabelSortBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
