package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * One tab of a horizontal category strip: an id and the name shown.
 */
public class OverSeasResultCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String category_name;
}
