// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.emotion.XNEmotion (the SDK is not served).
// This is a stand-in: the SDK's emotion pictures are not here, so emotion codes stay as text.
package cn.xiaoneng.emotion;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/**
 * Turns message text into the styled text the chat list shows.
 */
public class XNEmotion {

    private static final XNEmotion INSTANCE = new XNEmotion();

    private XNEmotion() {
    }

    public static XNEmotion getInstance() {
        return INSTANCE;
    }

    public SpannableString getExpressionString(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }

    /** Keeps the spans already set (links) and returns the same text. */
    public SpannableStringBuilder getExpressionString(Context context, SpannableStringBuilder text) {
        return text;
    }

    /**
     * Marks the matched part (from matchstr to the next space) as clickable-looking text.
     */
    public SpannableString getExpressionString(Context context, String text, String matchstr) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        if (text != null && matchstr != null && matchstr.length() != 0) {
            int start = text.indexOf(matchstr);
            if (start >= 0) {
                int end = text.indexOf(' ', start);
                if (end < 0) {
                    end = text.length();
                }
                ss.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }
}
