package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A followed tag: ids, name, picture and what it stands for (object_type "2" brand, "3" country,
 * "4" special, else a plain tag).
 */
public class TagBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tag_id;
    public String cb_tag_id;
    public String tag_name;
    public String tag_image;
    public String object_type;
}
