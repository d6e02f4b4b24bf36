package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A continent tab of the new-arrivals page: its id and name.
 */
public class XinpinTabBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String con_id;
    public String con_name;
}
