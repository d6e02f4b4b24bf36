package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its listener when it has been scrolled to its last row, which the screens
 * use to load the next page. A scroll listener set by the screen still gets every call.
 */
public class ScrollEndListView extends ListView {

    private OnScrollEndListener onScrollEndListener;
    private OnScrollListener outerScrollListener;

    public ScrollEndListView(Context context) {
        this(context, null);
    }

    public ScrollEndListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ScrollEndListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && onScrollEndListener != null
                        && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
                    onScrollEndListener.onScrollEnd();
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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

    public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        this.onScrollEndListener = onScrollEndListener;
    }

    /**
     * Called when the list comes to rest with its last row on screen.
     */
    public interface OnScrollEndListener {
        void onScrollEnd();
    }
}
