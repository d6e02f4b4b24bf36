package com.dravador.android.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * A RecyclerView that tells its listener when the list has been scrolled down to its last item,
 * which the screens use to load their next page. It works with linear, grid and staggered grid
 * layout managers.
 */
public class BBGZRecyclerView extends RecyclerView {

    private OnScrollEndListener onScrollEndListener;

    public BBGZRecyclerView(Context context) {
        this(context, null);
    }

    public BBGZRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBGZRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A list that was flung or dragged to its end and stopped there.
                if (newState == SCROLL_STATE_IDLE && isAtEnd()) {
                    fireScrollEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can reach the end; the initial layout reports dy 0.
                if (dy > 0 && isAtEnd()) {
                    fireScrollEnd();
                }
            }
        });
    }

    public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        this.onScrollEndListener = onScrollEndListener;
    }

    private void fireScrollEnd() {
        if (onScrollEndListener != null) {
            onScrollEndListener.onScrollEnd();
        }
    }

    /**
     * True when the last adapter item is on screen.
     */
    private boolean isAtEnd() {
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        if (lm == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            for (int p : positions) {
                last = Math.max(last, p);
            }
        }
        return last >= adapter.getItemCount() - 1;
    }

    /**
     * Called when the list has been scrolled to its last item.
     */
    public interface OnScrollEndListener {
        void onScrollEnd();
    }
}
