package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A ScrollView that reports every change of its scroll position to the listeners added to it
 * (the good-thing page fades its title bar in with it).
 */
public class ScrollChangedScrollView extends ScrollView {

    private final ArrayList<ScrollViewListener> listeners = new ArrayList<>();

    public ScrollChangedScrollView(Context context) {
        super(context);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addScrollViewListener(ScrollViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollViewListener listener : new ArrayList<>(listeners)) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Gets the new and the previous scroll position.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollChangedScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
