package com.dravador.android.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The elastic scroll view of the product page top. At its top it can be pulled further down (the
 * scroll position then goes below 0, which the page uses to enlarge its header picture), and
 * scrollToBottomDelay brings it back to its resting position 0 with a short animation. Every
 * position change goes to the ScrollViewListener.
 */
public class CustScrollView extends ScrollView {

    private static final long BACK_DURATION = 300;

    private ScrollViewListener scrollViewListener;
    private final int maxPull;
    private boolean touching;
    private ValueAnimator backAnimator;
    private Runnable pendingBack;

    public CustScrollView(Context context) {
        this(context, null);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxPull = MeasureUtil.dip2px(context, 120);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A finger pulling down at the top moves the content with half the finger's distance.
        int pull = maxOverScrollY;
        if (isTouchEvent && scrollY <= 0 && deltaY < 0) {
            pull = maxPull;
            deltaY = deltaY / 2;
        } else if (isTouchEvent && scrollY < 0) {
            pull = maxPull;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, pull, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                cancelBack();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released above the top, the scroll view springs back by itself.
                touching = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True while the finger holds the view or the return animation runs; the page must not start
     * another return then.
     */
    public boolean isAnAnima() {
        return touching || (backAnimator != null && backAnimator.isRunning());
    }

    /**
     * Stops a running fling where it is.
     */
    public void stopScroll() {
        fling(0);
    }

    /**
     * After the given delay in milliseconds, scrolls back to the resting position 0 (from a pull
     * above the top as well as from further down the page).
     */
    public void scrollToBottomDelay(int delay) {
        cancelBack();
        pendingBack = new Runnable() {
            @Override
            public void run() {
                pendingBack = null;
                animateBack();
            }
        };
        postDelayed(pendingBack, delay);
    }

    private void animateBack() {
        int from = getScrollY();
        if (from == 0) {
            return;
        }
        backAnimator = ValueAnimator.ofInt(from, 0);
        backAnimator.setDuration(BACK_DURATION);
        backAnimator.setInterpolator(new DecelerateInterpolator());
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int target = (Integer) animation.getAnimatedValue();
                int current = getScrollY();
                // overScrollBy also allows the positions above the top that scrollTo clamps away.
                overScrollBy(0, target - current, getScrollX(), current, 0, getScrollRangeY(), 0,
                        Math.max(maxPull, Math.abs(current)), false);
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backAnimator = null;
            }
        });
        backAnimator.start();
    }

    private void cancelBack() {
        if (pendingBack != null) {
            removeCallbacks(pendingBack);
            pendingBack = null;
        }
        if (backAnimator != null) {
            backAnimator.cancel();
            backAnimator = null;
        }
    }

    private int getScrollRangeY() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelBack();
    }

    /**
     * Gets every change of the scroll position, including positions below 0 while pulled.
     */
    public interface ScrollViewListener {
        void onScrollChanged(CustScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
