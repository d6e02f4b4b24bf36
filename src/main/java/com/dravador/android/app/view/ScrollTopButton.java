package com.dravador.android.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dravador.android.app.R;

/**
 * The round "back to top" button over the long lists. Attached to a RecyclerView it appears once
 * the list has been scrolled more than one screen down, hides near the top, and a tap scrolls the
 * list back to its first item (unless the screen sets its own click listener). Screens with other
 * lists call show and hide themselves.
 */
public class ScrollTopButton extends ImageView {

    private RecyclerView attachedView;

    public ScrollTopButton(Context context) {
        this(context, null);
    }

    public ScrollTopButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            setImageResource(R.drawable.views_ic_top);
        }
        setVisibility(GONE);
    }

    /**
     * Follows the scrolling of the given list and scrolls it back to the top when tapped.
     */
    public void attachToView(RecyclerView recyclerView) {
        attachedView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int offset = rv.computeVerticalScrollOffset();
                if (offset > rv.getHeight()) {
                    show();
                } else {
                    hide();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachedView != null) {
                    attachedView.scrollToPosition(0);
                }
                hide();
            }
        });
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }
}
