// Stand-in for android-wheel's kankan.wheel.widget.WheelView (the library is not served). This is
// a stand-in: a working vertical wheel that shows its adapter's items around the current one; a
// drag moves it item by item and a tap on an item selects it.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A wheel picker. The current item sits in the middle of visibleItems rows; the rows above and
 * below show its neighbours (dimmed), or blanks past either end unless the wheel is cyclic.
 */
public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final float DIMMED_ALPHA = 0.4f;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private float lastTouchY;
    private boolean isScrollingPerformed;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = count == 0 ? 0 : count - 1;
        }
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /** Rows shown; an even number gets one more so the current item stays in the middle. */
    public void setVisibleItems(int count) {
        visibleItems = count < 1 ? 1 : (count % 2 == 0 ? count + 1 : count);
        invalidateWheel(false);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to item index (wrapped when cyclic, otherwise kept within the items). */
    public void setCurrentItem(int index, boolean animated) {
        // The animated flag is ignored in this stub, so the wheel always jumps to the item, unlike
        // android-wheel, which scrolls there smoothly when animated is true.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // An index past either end of a non-cyclic wheel is clamped to the first or last item
        // here, whereas android-wheel returns and leaves the current item unchanged.
        if (index < 0 || index >= count) {
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidateWheel(false);
            notifyChangingListeners(old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
            l.onItemClicked(this, item);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** The items changed: a current item past the new end moves to the last one. */
    private void onDataChanged() {
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            int old = currentItem;
            currentItem = count - 1;
            invalidateWheel(false);
            notifyChangingListeners(old, currentItem);
        } else {
            invalidateWheel(false);
        }
    }

    /** Builds the rows again from the adapter. */
    public void invalidateWheel(boolean clearCaches) {
        // clearCaches is ignored in this stub: every call throws away all rows and asks the
        // adapter for new ones with a null convertView, where android-wheel recycles its item
        // views.
        removeAllViews();
        int count = getItemsCount();
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            View row = null;
            if (count > 0) {
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                }
                if (index >= 0 && index < count) {
                    row = viewAdapter.getItem(index, null, this);
                }
            }
            if (row == null && viewAdapter != null) {
                row = viewAdapter.getEmptyItem(null, this);
            }
            if (row == null) {
                row = new View(getContext());
                row.setMinimumHeight(defaultRowHeight());
            }
            row.setAlpha(offset == 0 ? 1f : DIMMED_ALPHA);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    private int defaultRowHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    private int rowHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        if (getHeight() > 0) {
            return getHeight() / visibleItems;
        }
        return defaultRowHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                isScrollingPerformed = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            // The wheel moves only in whole items, once the finger has travelled a full row
            // height, with no pixel offset, fling or settling afterwards, unlike android-wheel,
            // which scrolls by pixels and then snaps to an item.
            case MotionEvent.ACTION_MOVE: {
                int h = rowHeight();
                float dy = event.getY() - lastTouchY;
                int steps = (int) (dy / h);
                if (steps != 0) {
                    if (!isScrollingPerformed) {
                        isScrollingPerformed = true;
                        notifyScrollingListenersAboutStart();
                    }
                    // Dragging down brings the earlier items into the middle.
                    setCurrentItem(currentItem - steps);
                    lastTouchY += steps * h;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    notifyScrollingListenersAboutEnd();
                } else {
                    // A tap makes the tapped item current and also reports a click on the centre
                    // row, whereas android-wheel reports only taps on rows other than the centre
                    // and leaves the current item as it is.
                    int row = (int) (event.getY() / rowHeight());
                    int offset = Math.max(0, Math.min(visibleItems - 1, row)) - visibleItems / 2;
                    int target = currentItem + offset;
                    int count = getItemsCount();
                    if (isCyclic || (target >= 0 && target < count)) {
                        if (offset != 0) {
                            notifyScrollingListenersAboutStart();
                            setCurrentItem(target);
                            notifyScrollingListenersAboutEnd();
                        }
                        notifyClickListenersAboutClick(currentItem);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    notifyScrollingListenersAboutEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
