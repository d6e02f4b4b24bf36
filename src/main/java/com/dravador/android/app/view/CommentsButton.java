package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The send button of the comment bar. A tap goes to the OnSendClickListener. After a comment has
 * gone out the page puts the button into the sending state (102): it shows "sending", ignores taps
 * and comes back to the normal state (101) after a short pause, so a comment is not sent twice.
 */
public class CommentsButton extends TextView {

    private static final int STATE_NORMAL = 101;
    private static final int STATE_SENDING = 102;
    private static final long SENDING_PAUSE = 2000;

    private OnSendClickListener onSendClickListener;
    private int currentState = STATE_NORMAL;
    private CharSequence normalText;

    private final Runnable backToNormal = new Runnable() {
        @Override
        public void run() {
            setCurrentState(STATE_NORMAL);
        }
    };

    public CommentsButton(Context context) {
        this(context, null);
    }

    public CommentsButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CommentsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) {
            setText("发送");
        }
        normalText = getText();
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == STATE_NORMAL && onSendClickListener != null) {
                    onSendClickListener.onSendClickListener(v);
                }
            }
        });
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    /**
     * STATE_NORMAL (101) or STATE_SENDING (102).
     */
    public void setCurrentState(int state) {
        removeCallbacks(backToNormal);
        currentState = state;
        if (state == STATE_SENDING) {
            setEnabled(false);
            setText("发送中");
            postDelayed(backToNormal, SENDING_PAUSE);
        } else {
            setEnabled(true);
            setText(normalText);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(backToNormal);
    }

    /**
     * Called when the user taps send.
     */
    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}
