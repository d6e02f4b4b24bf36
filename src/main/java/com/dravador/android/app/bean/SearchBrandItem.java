package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A row of the pinned-header brand list: a brand, or a section header whose name and initial are
 * the group's letter.
 */
public class SearchBrandItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String initial;
}
