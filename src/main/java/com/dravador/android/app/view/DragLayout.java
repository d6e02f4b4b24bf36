package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The two-page product screen: the first child is the top page (pictures, price, SKU) and the
 * second the detail page under it. Pulling up at the end of the top page turns to the detail page,
 * pulling down at the start of the detail page turns back; a short pull springs back. Each turn to
 * the detail page tells the ShowNextPageNotifier, which fills it. Without a notifier the detail page
 * cannot be reached.
 */
public class DragLayout extends ViewGroup {

    private static final int ANIMATION_TIME = 400;

    private final Scroller scroller;
    private final int touchSlop;
    private final int turnDistance;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private ShowNextPageNotifier nextPageListener;
    private boolean onSecondPage;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastY;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        turnDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public ShowNextPageNotifier getNextPageListener() {
        return nextPageListener;
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    /**
     * Turns to the detail page.
     */
    public void scrollToBottom() {
        if (getChildCount() < 2) {
            return;
        }
        animateTo(getHeight());
        if (!onSecondPage) {
            onSecondPage = true;
            if (nextPageListener != null) {
                nextPageListener.onDragNext();
            }
        }
    }

    /**
     * Turns back to the top page.
     */
    public void scrollToTop() {
        animateTo(0);
        onSecondPage = false;
    }

    private void animateTo(int y) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), ANIMATION_TIME);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each page is exactly as large as the layout.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
        if (changed && scroller.isFinished()) {
            scrollTo(0, onSecondPage ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && canTurn(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A pull up at the end of the top page, or a pull down at the start of the detail page.
     */
    private boolean canTurn(float dy) {
        if (getChildCount() < 2 || nextPageListener == null) {
            return false;
        }
        if (!onSecondPage) {
            return dy < 0 && !canScroll(getChildAt(0), 1);
        }
        return dy > 0 && !canScroll(getChildAt(1), -1);
    }

    /**
     * Whether the page or any shown view inside it can still scroll in the given direction.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                int base = onSecondPage ? getHeight() : 0;
                // Half the finger's way, and never beyond the page being turned to.
                int target = getScrollY() + delta / 2;
                target = Math.max(Math.min(target, base + getHeight()), base - getHeight());
                target = Math.max(0, Math.min(target, getHeight()));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    int pulled = onSecondPage ? getHeight() - getScrollY() : getScrollY();
                    boolean turn = pulled > turnDistance
                            || (onSecondPage ? velocity > minFlingVelocity : velocity < -minFlingVelocity);
                    if (turn == onSecondPage) {
                        scrollToTop();
                    } else {
                        scrollToBottom();
                    }
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return dragging;
        }
    }

    /**
     * Told each time the detail page is turned to.
     */
    public interface ShowNextPageNotifier {
        void onDragNext();
    }
}
