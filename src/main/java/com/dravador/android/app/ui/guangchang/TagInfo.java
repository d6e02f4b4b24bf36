package com.dravador.android.app.ui.guangchang;

import java.io.Serializable;

/**
 * A tag placed on a post picture: the tag (id, cb_tag_id, name), its position in thousandths of
 * the picture side (x_axis, y_axis) and its side (is_left "0" = drawn on the left).
 */
public class TagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tag_id;
    public String cb_tag_id;
    public String tag_name;
    public String x_axis;
    public String y_axis;
    public String is_left;
}
