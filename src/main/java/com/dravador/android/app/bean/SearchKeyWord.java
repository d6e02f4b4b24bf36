package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A search suggestion: the text shown (object_name), what it is (search_type "1" product,
 * "2" / "3" other search targets) and the id of that object.
 */
public class SearchKeyWord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String object_id;
    public String object_name;
    public String search_type;
}
