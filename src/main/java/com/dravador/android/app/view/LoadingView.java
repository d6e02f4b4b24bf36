package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * An in-page loading notice: a spinner with "loading" under it. The page shows and hides it.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Taps on the notice do not reach the page under it while it loads.
        setClickable(true);

        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(getResources().getColor(R.color.views_text_gray));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = MeasureUtil.dip2px(context, 8);
        addView(text, lp);
    }
}
