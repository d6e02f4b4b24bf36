package com.dravador.android.app.ui.showphoto;

import java.io.Serializable;

/**
 * One sticker of files/sticker.json ("data" -> "sticker_list"): its picture, the background
 * picture it is shown on in the sticker strip, and its name.
 */
public class StickerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String image_url;
    public String background_image;
    public String image_name;
}
