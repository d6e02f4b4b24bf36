package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The footer row of the paged lists. It shows a spinner with "loading" while the next page is
 * requested, a "no more" text after the last page, and nothing (gone) otherwise.
 */
public class ListFooterView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;
    private String noMoreText = "没有更多了";

    public ListFooterView(Context context) {
        this(context, null);
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(context, 44)));
        setMinimumHeight(MeasureUtil.dip2px(context, 44));

        progressBar = new ProgressBar(context);
        int size = MeasureUtil.dip2px(context, 18);
        LayoutParams pLp = new LayoutParams(size, size);
        pLp.rightMargin = MeasureUtil.dip2px(context, 8);
        addView(progressBar, pLp);

        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.views_text_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        dissMiss();
    }

    /**
     * The text shown once the last page has been loaded.
     */
    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
        if (progressBar.getVisibility() != VISIBLE) {
            textView.setText(noMoreText);
        }
    }

    /**
     * Shows the spinner while the next page loads.
     */
    public void showOnLoadingStyle() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
    }

    /**
     * Shows that there is no further page.
     */
    public void showNoMoreStyle() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(noMoreText);
    }

    /**
     * Hides the footer.
     */
    public void dissMiss() {
        progressBar.setVisibility(GONE);
        setVisibility(GONE);
    }
}
