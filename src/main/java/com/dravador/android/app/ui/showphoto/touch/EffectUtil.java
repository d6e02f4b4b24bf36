package com.dravador.android.app.ui.showphoto.touch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Puts labels on a photo.
 */
public class EffectUtil {

    private EffectUtil() {
    }

    /**
     * Adds the label to the photo's layer so that its point sits on (x, y), in pixels of the layer.
     * The label is kept inside the layer when the layer's size is known.
     */
    public static void addLabel(RelativeLayout content, LabelView label, int x, int y) {
        label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int left = x - label.pointCenterX();
        int top = y - label.pointCenterY();

        int width = content.getWidth();
        int height = content.getHeight();
        ViewGroup.LayoutParams contentLp = content.getLayoutParams();
        if (width <= 0 && contentLp != null && contentLp.width > 0) {
            width = contentLp.width;
        }
        if (height <= 0 && contentLp != null && contentLp.height > 0) {
            height = contentLp.height;
        }
        if (width > 0) {
            left = Math.max(0, Math.min(left, width - label.getMeasuredWidth()));
        }
        if (height > 0) {
            top = Math.max(0, Math.min(top, height - label.getMeasuredHeight()));
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, left);
        lp.topMargin = Math.max(0, top);
        content.addView(label, lp);
    }
}
