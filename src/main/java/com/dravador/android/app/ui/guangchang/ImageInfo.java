package com.dravador.android.app.ui.guangchang;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A picture of a photo post with the tags placed on it.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String image_url;
    public ArrayList<TagInfo> tag_info;
}
