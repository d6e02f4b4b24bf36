package com.dravador.android.app.ui.guangchang;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable stretch of a post text (a topic): drawn in the link colour without an underline.
 * What a tap does is given by the subclass. The publish screen strips these spans before it
 * styles the text again.
 */
public abstract class MyClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
