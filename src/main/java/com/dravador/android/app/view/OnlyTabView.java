package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * A sideways scrolling row of text tabs (the brand categories of the category / brand page). A
 * tap selects a tab and tells the OnTabSelectListener; scrollToPos selects a tab from the page's
 * side (when its list scrolls) without telling the listener.
 */
public class OnlyTabView extends HorizontalScrollView {

    private LinearLayout tabsLay;
    private final ArrayList<String> tabs = new ArrayList<>();
    private int currentPos = -1;
    private OnTabSelectListener onTabSelectListener;

    public OnlyTabView(Context context) {
        this(context, null);
    }

    public OnlyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsLay = new LinearLayout(context);
        tabsLay.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    /**
     * Replaces the tabs with the given titles; the first one is selected.
     */
    public void addTabs(ArrayList<String> titles) {
        tabs.clear();
        tabsLay.removeAllViews();
        currentPos = -1;
        if (titles == null) {
            return;
        }
        int pad = MeasureUtil.dip2px(getContext(), 14);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            tabs.add(titles.get(i));
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentPos) {
                        if (onTabSelectListener != null) {
                            onTabSelectListener.onTabReselect(position);
                        }
                    } else {
                        select(position);
                        if (onTabSelectListener != null) {
                            onTabSelectListener.onTabSelect(position);
                        }
                    }
                }
            });
            tabsLay.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (tabs.size() > 0) {
            select(0);
        }
    }

    /**
     * The tab titles.
     */
    public ArrayList<String> getTabs() {
        return tabs;
    }

    /**
     * Selects the given tab and scrolls it into view, without telling the listener.
     */
    public void scrollToPos(int position) {
        if (position < 0 || position >= tabs.size() || position == currentPos) {
            return;
        }
        select(position);
    }

    private void select(int position) {
        currentPos = position;
        int accent = getResources().getColor(R.color.views_accent);
        int normal = getResources().getColor(R.color.views_text_dark);
        for (int i = 0; i < tabsLay.getChildCount(); i++) {
            TextView tab = (TextView) tabsLay.getChildAt(i);
            tab.setTextColor(i == position ? accent : normal);
            tab.setSelected(i == position);
        }
        final View tab = tabsLay.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the selected tab where the row allows it.
                    int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                    smoothScrollTo(Math.max(0, x), 0);
                }
            });
        }
    }

    /**
     * Hears taps on the tabs.
     */
    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }
}
