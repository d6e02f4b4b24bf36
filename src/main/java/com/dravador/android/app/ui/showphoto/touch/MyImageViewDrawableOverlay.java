package com.dravador.android.app.ui.showphoto.touch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor's photo that carries overlays (stickers, each held by a MyHighlightView); when the
 * picture is saved the overlays are drawn through this view's image matrix.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
