/*
 * Extends ListView with three views that are never added as children; the list itself measures,
 * lays out and draws them over its rows. They are a pinned header, an IndexBarView along the right
 * edge and a centred letter preview. The list's own scroll listener keeps the pinned header in
 * step through updatePinnedHeader, which asks the index bar which section the first row belongs
 * to, and then passes each call on to any listener set with setOnScrollListener. Touches that
 * start on the index bar are taken from the rows and handed to the bar, in its own coordinates,
 * until the finger lifts. showPreview and hidePreview switch the preview, which dispatchDraw
 * paints only while it is visible.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The brand list by letter section. The header of the section at the top of the list stays pinned
 * above the rows and is pushed up by the next section's header. An IndexBarView runs down the
 * right side: touching a letter jumps to its section and shows the letter large in the middle of
 * the list (the preview view) while the finger is down. A scroll listener set by the page still
 * gets every call.
 */
public class PinnedHeaderListView extends ListView {

    private View pinnedHeaderView;
    private IndexBarView indexBarView;
    private View previewView;
    /**
     * The caller's listener. The real one is fixed in the constructor, so the pinned header is
     * updated before the caller hears of the scroll.
     */
    private OnScrollListener outerScrollListener;
    private boolean previewVisible;
    /**
     * True from a down event on the index bar until up or cancel, so the whole gesture goes to the
     * bar even if the finger moves off it.
     */
    private boolean indexBarTouching;
    /**
     * The vertical shift of the pinned header, zero or negative, applied only when it is drawn.
     */
    private int headerOffset;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super because this class overrides setOnScrollListener to only store the caller's
        // listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedHeader();
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    /**
     * The view drawn pinned at the top; its text becomes the name of the top section.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;
        requestLayout();
    }

    public void setIndexBarView(IndexBarView view) {
        indexBarView = view;
        requestLayout();
    }

    /**
     * The view showing the touched letter large.
     */
    public void setPreviewView(View view) {
        previewView = view;
        requestLayout();
    }

    void showPreview(String letter) {
        if (previewView == null) {
            return;
        }
        // Once the text is set, the preview is laid out again at once, because a different letter
        // may change its measured size and so its centred position.
        TextView text = findText(previewView);
        if (text != null) {
            text.setText(letter);
            layoutPreview();
        }
        previewVisible = true;
        invalidate();
    }

    void hidePreview() {
        previewVisible = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (pinnedHeaderView != null) {
            // The overlays are measured after the list. The header takes the list's exact width;
            // the index bar takes at most that width and exactly its height.
            measureOverlay(pinnedHeaderView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
        }
        if (indexBarView != null) {
            indexBarView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (previewView != null) {
            measureOverlay(previewView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), height);
        }
    }

    private static void measureOverlay(View view, int widthSpec, int maxHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec;
        // Only a fixed positive size from the layout params is taken exactly. MATCH_PARENT and
        // WRAP_CONTENT are negative, so they fall back to at most the list's height and to the
        // width spec passed in.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        if (lp != null && lp.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, pinnedHeaderView.getMeasuredWidth(), pinnedHeaderView.getMeasuredHeight());
            // Runs after layout because it reads the row tops and the header's laid-out height.
            updatePinnedHeader();
        }
        if (indexBarView != null) {
            int w = indexBarView.getMeasuredWidth();
            // The bar fills the list's height, flush against the right edge.
            indexBarView.layout(getWidth() - w, 0, getWidth(), getHeight());
        }
        layoutPreview();
    }

    private void layoutPreview() {
        if (previewView == null) {
            return;
        }
        measureOverlay(previewView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), getHeight());
        int w = previewView.getMeasuredWidth();
        int h = previewView.getMeasuredHeight();
        // Centres the preview; for example, a 120px square in a 600 x 900 list sits at left 240,
        // top 390.
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        previewView.layout(left, top, left + w, top + h);
    }

    /**
     * Names the pinned header after the section at the top and pushes it up when the next
     * section's header row reaches it.
     */
    private void updatePinnedHeader() {
        if (pinnedHeaderView == null || indexBarView == null) {
            return;
        }
        // Turns the first visible position into an adapter row index by subtracting the list's
        // header views; the result is negative while those views are on screen.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = indexBarView.sectionOf(first);
        // A negative section means the top row is in no section. dispatchDraw makes the same check
        // and then skips the header.
        if (section < 0) {
            headerOffset = 0;
            return;
        }
        TextView text = findText(pinnedHeaderView);
        if (text != null) {
            text.setText(indexBarView.sectionName(section));
        }
        headerOffset = 0;
        int nextStart = indexBarView.sectionStart(section + 1);
        // Pushes the header only when the second visible row is the first row of the next section.
        // Example: with a 40px header and that row's top at 25px, the offset is -15, so the header
        // is drawn 15px higher and slides out as the row arrives.
        if (nextStart == first + 1 && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            int headerHeight = pinnedHeaderView.getHeight();
            if (nextTop < headerHeight) {
                headerOffset = nextTop - headerHeight;
            }
        }
        invalidate();
    }

    /**
     * A depth-first search that returns the first TextView found, so the overlays may wrap their
     * text in layouts.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlays are drawn after the rows so they appear on top. Each is translated to its
        // laid-out position by hand, since none of them are children.
        super.dispatchDraw(canvas);
        if (pinnedHeaderView != null && indexBarView != null && indexBarView.sectionOf(
                getFirstVisiblePosition() - getHeaderViewsCount()) >= 0) {
            canvas.save();
            canvas.translate(0, headerOffset);
            pinnedHeaderView.draw(canvas);
            canvas.restore();
        }
        if (indexBarView != null) {
            canvas.save();
            canvas.translate(indexBarView.getLeft(), indexBarView.getTop());
            indexBarView.draw(canvas);
            canvas.restore();
        }
        if (previewView != null && previewVisible) {
            canvas.save();
            canvas.translate(previewView.getLeft(), previewView.getTop());
            previewView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the down event keeps the rows from getting it; the later events of the gesture
        // then arrive at onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onIndexBar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            indexBarTouching = onIndexBar(ev);
        }
        if (indexBarTouching) {
            // A copy of the event is moved into the bar's coordinates and then recycled, leaving
            // the original event unchanged.
            MotionEvent local = MotionEvent.obtain(ev);
            local.offsetLocation(-indexBarView.getLeft(), -indexBarView.getTop());
            indexBarView.onTouchEvent(local);
            local.recycle();
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                indexBarTouching = false;
            }
            // The event is consumed without calling super, so the list neither scrolls nor clicks
            // rows during an index-bar gesture.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean onIndexBar(MotionEvent ev) {
        // The bar counts only when hasSections returns true; otherwise touches in its area go to
        // the list as usual.
        return indexBarView != null && indexBarView.hasSections()
                && ev.getX() >= indexBarView.getLeft() && ev.getX() <= indexBarView.getRight()
                && ev.getY() >= indexBarView.getTop() && ev.getY() <= indexBarView.getBottom();
    }
}
