/*
 * Colours each run of figures in the text with the accent colour by wrapping plain text in a
 * SpannableString before TextView stores it.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravador.android.app.R;

/**
 * The bonus line of the sign-in page ("share to get 5 beans"): the numbers in its text are shown
 * in the accent colour.
 */
public class SignInTextView extends TextView {

    public SignInTextView(Context context) {
        super(context);
    }

    public SignInTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that already carries spans, including this view's own output, is shown as given and
        // not recoloured. Null also passes straight through.
        if (text == null || text instanceof Spanned) {
            super.setText(text, type);
            return;
        }
        SpannableString ss = new SpannableString(text);
        int color = getResources().getColor(R.color.views_accent);
        int i = 0;
        // A run must start with a digit and then takes digits and dots. In "get 5.5 beans" the
        // span covers "5.5", while in ".5" only "5" is coloured.
        while (i < text.length()) {
            if (Character.isDigit(text.charAt(i))) {
                int start = i;
                while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                ss.setSpan(new ForegroundColorSpan(color), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                i++;
            }
        }
        super.setText(ss, BufferType.SPANNABLE);
    }
}
