/*
 * Keeps a single horizontal LinearLayout inside the scroll view. setData rebuilds it with one
 * TextView per category and checks the first tab. check colours the tab at an index #E6459A and
 * the others #333333, and it records that tab's left edge as toX. A tap checks its tab and then
 * reports the category id to the listener, while setCheckedPosition checks a tab without reporting
 * it.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.bean.OverSeasResultCategory;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * A horizontally scrolling row of tabs (categories, or the parcels of an order's delivery). The
 * first tab starts checked; a tap checks a tab and reports its id. getToX gives the left edge of
 * the checked tab so the owner can scroll it into view.
 */
public class OverSeasCategoryHorizontal extends HorizontalScrollView {

    public interface CategoryCheckListener {
        void onChecked(String id);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_CHECKED = Color.parseColor("#E6459A");

    private LinearLayout container;
    private CategoryCheckListener listener;
    private final ArrayList<OverSeasResultCategory> categories = new ArrayList<>();
    private int toX;

    public OverSeasCategoryHorizontal(Context context) {
        super(context);
        init(context);
    }

    public OverSeasCategoryHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverSeasCategoryHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // All tabs go into this one child, since a HorizontalScrollView holds a single direct
        // child.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * True while no tabs have been set, so a reload does not build them again.
     */
    public boolean checkCanAddData() {
        return categories.isEmpty();
    }

    public void setData(ArrayList<OverSeasResultCategory> data) {
        categories.clear();
        container.removeAllViews();
        if (data != null) {
            categories.addAll(data);
        }
        int padding = MeasureUtil.dip2px(getContext(), 15);
        for (int i = 0; i < categories.size(); i++) {
            // Captured so each click handler checks and reports its own tab.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(categories.get(i).category_name);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, 0, padding, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(index);
                    if (listener != null) {
                        listener.onChecked(categories.get(index).id);
                    }
                }
            });
            container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        check(0);
    }

    private void check(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == index ? COLOR_CHECKED : COLOR_NORMAL);
        }
        View checked = container.getChildAt(index);
        // getChildAt returns null for an index with no tab, such as 0 on empty data, giving 0.
        // Before layout getLeft is also 0, so toX right after setData is 0.
        toX = checked == null ? 0 : checked.getLeft();
    }

    /**
     * Checks the tab at position without reporting it (the owner already knows).
     */
    public void setCheckedPosition(int position) {
        // Out-of-range positions are ignored rather than unchecking every tab.
        if (position >= 0 && position < container.getChildCount()) {
            check(position);
        }
    }

    public int getToX() {
        return toX;
    }

    public void setCategoryCheckListener(CategoryCheckListener listener) {
        this.listener = listener;
    }
}
