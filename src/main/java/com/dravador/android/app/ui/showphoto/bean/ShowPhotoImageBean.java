package com.dravador.android.app.ui.showphoto.bean;

import java.io.Serializable;

/**
 * An uploaded photo as the upload answer gives it: its address (pic) and the uploaded file's name
 * (image_name), with the shown size in pixels filled in from the local photo.
 */
public class ShowPhotoImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pic;
    public String image_name;
    public float width;
    public float height;
}
