package com.dravador.android.app.ui.showphoto.bean;

import com.dravador.android.app.ui.showphoto.touch.Addon;
import com.dravador.android.app.ui.showphoto.touch.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo being edited before publishing: its file (picUrl), the filter picked (gpuFilterPos, 0 =
 * none), the stickers and the tags placed on it.
 */
public class ShowPhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String picUrl;
    public int gpuFilterPos;
    public ArrayList<Addon> addon;
    public ArrayList<TagItem> tagItem = new ArrayList<>();
}
