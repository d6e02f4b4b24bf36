package com.dravador.android.app.ui.showphoto.touch;

import java.io.Serializable;

/**
 * A sticker of the photo editor (from sticker.json): its picture, the background it is shown on in
 * the sticker list, and its name.
 */
public class Addon implements Serializable {
    private static final long serialVersionUID = 1L;

    public String image_url;
    public String background_image;
    public String image_name;

    public Addon(String image_url, String background_image, String image_name) {
        this.image_url = image_url;
        this.background_image = background_image;
        this.image_name = image_name;
    }
}
