package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A category tab of the hot-sale page: its id and name.
 */
public class RexiaoCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String category_id;
    public String nav_name;
}
