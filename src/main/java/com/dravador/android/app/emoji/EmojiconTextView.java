/*
 * setContent turns each "#name#" marker of the given topics into a clickable span.
 * LocalLinkMovementMethod, once a caller installs it, sends taps to those spans and hands other
 * touches to the surrounding views.
 */
package com.dravador.android.app.emoji;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.bean.TopicBean;
import com.dravador.android.app.ui.guangchang.MyClickableSpan;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;

import java.util.ArrayList;

/**
 * A text view for text with emoji. The emoji show as the system draws them; setUseSystemDefault keeps the
 * caller's choice.
 */
public class EmojiconTextView extends TextView {

    private boolean useSystemDefault = true;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    /**
     * Shows a post's text; each "#topic#" of the given topics becomes a link to that topic's page.
     */
    public void setContent(String text, ArrayList<TopicBean> topics) {
        // Null text is shown as empty, so a missing post body never fails here.
        SpannableString content = new SpannableString(text == null ? "" : text);
        if (topics != null) {
            for (final TopicBean topic : topics) {
                // An empty name is skipped because "##" would link every pair of hashes in the
                // text.
                if (topic == null || TextUtils.isEmpty(topic.topic_name)) {
                    continue;
                }
                String mark = "#" + topic.topic_name + "#";
                int at = content.toString().indexOf(mark);
                while (at >= 0) {
                    // Each span captures its own topic, and the id is checked only when tapped, so
                    // a topic with no id shows a link that does nothing.
                    content.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!TextUtils.isEmpty(topic.topic_id)) {
                                TopicDetailActivityNew.actionStart(widget.getContext(), topic.topic_id);
                            }
                        }
                    }, at, at + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each search resumes after the whole marker, so in "#a#a#" only the first
                    // "#a#" is linked; the search from index 3 finds nothing.
                    at = content.toString().indexOf(mark, at + mark.length());
                }
            }
        }
        // No movement method is set here, so the spans react to taps only if the caller installs
        // one such as LocalLinkMovementMethod.
        setText(content);
    }

    /**
     * Clicks on a ClickableSpan go to the span; any other touch is left to the views around the text, so a list
     * row holding the text stays clickable.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * The subclass adds no fields, so one shared instance serves every text view.
         */
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Turns the touch into layout coordinates: a touch at x=50 with 10 px left padding
                // and no scroll lands at x=40 in the text.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    // The click fires on UP only; returning true on DOWN keeps the gesture here so
                    // its UP arrives.
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    return true;
                }
                // With no link under the finger, returning false lets the parent row take the
                // touch as its own click.
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
