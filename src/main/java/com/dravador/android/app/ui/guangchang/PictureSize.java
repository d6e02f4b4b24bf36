package com.dravador.android.app.ui.guangchang;

import java.io.Serializable;

/**
 * The size in pixels a picture takes once scaled to the width it is shown at.
 */
public class PictureSize implements Serializable {
    private static final long serialVersionUID = 1L;

    private int scaleWidth;
    private int scaleHeight;

    public PictureSize() {
    }

    public PictureSize(int scaleWidth, int scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
    }

    public int getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(int scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public int getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
    }
}
