package com.dravador.android.app.ui.showphoto.touch;

import java.io.Serializable;

/**
 * A label placed on a show photo: its name, the tag id it stands for (may be empty for a free
 * label), where its point sits on the photo (x, y in pixels of the shown photo) and whether its text
 * runs to the left of the point.
 */
public class TagItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String id;
    public boolean left;
    public float x;
    public float y;
}
