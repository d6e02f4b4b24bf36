package com.dravador.android.app.ui.showphoto.touch;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One overlay placed on the editor's photo (a sticker): the drawable, the rectangle it covers and
 * the angle it was turned by around the rectangle's centre.
 */
public class MyHighlightView {

    private final Drawable content;
    private final RectF cropRect;
    private final float rotation;

    public MyHighlightView(Drawable content, RectF cropRect, float rotation) {
        this.content = content;
        this.cropRect = new RectF(cropRect);
        this.rotation = rotation;
    }

    public Drawable getContent() {
        return content;
    }

    /**
     * The rectangle the overlay covers.
     */
    public RectF getCropRectF() {
        return cropRect;
    }

    /**
     * The turn of the overlay around the centre of its rectangle.
     */
    public Matrix getCropRotationMatrix() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, cropRect.centerX(), cropRect.centerY());
        return matrix;
    }
}
