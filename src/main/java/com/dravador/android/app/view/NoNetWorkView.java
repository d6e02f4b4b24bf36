/*
 * Builds a centred vertical column of an icon, a tip line and a retry line, in the order they are
 * added, with 16dp and 8dp gaps between them. The view itself takes the clicks, so a listener set
 * by the screen hears a tap anywhere on the notice.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The full-page "no network" notice. The screens show it when a request finds the device offline
 * and reload when it is tapped (they set the click listener).
 */
public class NoNetWorkView extends LinearLayout {

    public NoNetWorkView(Context context) {
        this(context, null);
    }

    public NoNetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable, so taps on the notice are consumed here and do not reach the page beneath it,
        // and a set listener fires for taps outside the texts too.
        setClickable(true);
        // An android:background given in the layout wins; the default colour only fills in when
        // there is none.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_bg));
        }

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.views_ic_no_network);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView tip = new TextView(context);
        tip.setText("网络不给力");
        tip.setTextColor(getResources().getColor(R.color.views_text_middle));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.topMargin = MeasureUtil.dip2px(context, 16);
        addView(tip, tipLp);

        TextView retry = new TextView(context);
        retry.setText("点击屏幕重新加载");
        retry.setTextColor(getResources().getColor(R.color.views_text_gray));
        retry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams retryLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryLp.topMargin = MeasureUtil.dip2px(context, 8);
        addView(retry, retryLp);
    }
}
