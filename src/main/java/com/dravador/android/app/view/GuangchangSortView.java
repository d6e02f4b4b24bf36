/*
 * Builds one tab per table entry in setData, each tab a label over a short accent line, and tracks
 * which tab is current. setData rebuilds all children and then reapplies currentTab, which
 * survives rebuilds. setCurrentTab walks the children, so it depends on the two-child tab shape
 * that setData creates. A tap first marks its tab current, then passes the entry read from tables
 * and its position to the listener.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.fashion.GuangchangBean;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * The sort tabs of the square grid: one tab per entry of the module's tables, the current one in
 * the accent colour and underlined. A tap makes the tab current and tells the OnTabClickListener
 * which entry and position were chosen.
 */
public class GuangchangSortView extends LinearLayout {

    /**
     * Copy of the last list given to setData; each tap handler reads its entry from here by
     * position.
     */
    private final ArrayList<GuangchangBean.Table> tables = new ArrayList<>();
    /**
     * Kept across setData, so a rebuild keeps the same tab current; if it is past the new tab
     * count, no tab shows as current.
     */
    private int currentTab;
    private OnTabClickListener onTabClickListener;

    public GuangchangSortView(Context context) {
        this(context, null);
    }

    public GuangchangSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setMinimumHeight(MeasureUtil.dip2px(context, 40));
        // A background set from the layout attributes is kept; only a view with none gets white.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_white));
        }
    }

    /**
     * One tab per entry.
     */
    public void setData(ArrayList<GuangchangBean.Table> data) {
        tables.clear();
        removeAllViews();
        // Null input leaves the row empty but keeps currentTab unchanged.
        if (data == null) {
            return;
        }
        tables.addAll(data);
        int lineHeight = MeasureUtil.dip2px(getContext(), 2);
        for (int i = 0; i < tables.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setText(tableTitle(tables.get(i), i));
            // Height 0 with weight 1 lets the label take all of the tab's height not used by the
            // 2dp line under it.
            tab.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            View line = new View(getContext());
            line.setBackgroundColor(getResources().getColor(R.color.views_accent));
            tab.addView(line, new LayoutParams(MeasureUtil.dip2px(getContext(), 30), lineHeight));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    if (onTabClickListener != null) {
                        onTabClickListener.OntabClick(tables.get(position), position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The fresh tabs are created with neither colour nor line state, so this applies both to
        // them.
        setCurrentTab(currentTab);
    }

    /**
     * The title of a tab: its name, else its number.
     */
    private static String tableTitle(GuangchangBean.Table table, int position) {
        // For example, a third entry with a null or empty name shows "3".
        return table == null || TextUtils.isEmpty(table.name) ? String.valueOf(position + 1) : table.name;
    }

    /**
     * Marks the tab at the given position as current.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
        int accent = getResources().getColor(R.color.views_accent);
        int normal = getResources().getColor(R.color.views_text_dark);
        for (int i = 0; i < getChildCount(); i++) {
            // Child 0 of each tab is the label and child 1 the line, as setData builds them.
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ((TextView) tab.getChildAt(0)).setTextColor(i == position ? accent : normal);
            // INVISIBLE rather than GONE keeps the line's space, so labels don't shift when the
            // current tab changes.
            tab.getChildAt(1).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Gets the chosen entry and its position.
     */
    public interface OnTabClickListener {
        void OntabClick(GuangchangBean.Table ta, int i);
    }
}
