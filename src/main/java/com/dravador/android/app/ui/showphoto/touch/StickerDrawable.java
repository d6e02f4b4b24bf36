/*
 * Draws a sticker bitmap stretched into the drawable's bounds. It can first draw a blurred,
 * translucent copy of the bitmap's alpha, shifted down and right, as a shadow. The shadow bitmap
 * is made on the first shadowed draw and reused after that. setDropShadow switches the shadow and
 * asks for a redraw, while alpha and colour filter reach only the sticker's own paint.
 */
package com.dravador.android.app.ui.showphoto.touch;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A sticker picture drawn into its bounds. On screen it casts a soft shadow; the shadow is turned
 * off when the sticker is drawn into the saved picture.
 */
public class StickerDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dropShadow = true;
    private Bitmap shadow;

    public StickerDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        shadowPaint.setColor(0x55000000);
        shadowPaint.setMaskFilter(new BlurMaskFilter(6f, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * Whether the sticker casts its shadow.
     */
    public void setDropShadow(boolean dropShadow) {
        this.dropShadow = dropShadow;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        // The shadow is the bitmap's alpha mask drawn in shadowPaint's colour with a 6px blur,
        // offset 3px right and down. save/restore keeps that offset off the sticker drawn next.
        if (dropShadow) {
            canvas.save();
            canvas.translate(3f, 3f);
            if (shadow == null) {
                shadow = bitmap.extractAlpha();
            }
            canvas.drawBitmap(shadow, null, bounds, shadowPaint);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells callers the drawable has no intrinsic size when there is no bitmap.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
