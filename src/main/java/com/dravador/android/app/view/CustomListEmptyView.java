package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The placeholder of the voucher, reservation and follow lists when they are empty: a picture,
 * a tip and an optional button ("go and have a look").
 */
public class CustomListEmptyView extends LinearLayout {

    private TextView tip;
    private TextView button;

    public CustomListEmptyView(Context context) {
        this(context, null);
    }

    public CustomListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.views_ic_empty);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(getResources().getColor(R.color.views_text_gray));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setLineSpacing(MeasureUtil.dip2px(context, 4), 1f);
        tip.setText("暂无数据");
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.topMargin = MeasureUtil.dip2px(context, 15);
        int side = MeasureUtil.dip2px(context, 30);
        tipLp.leftMargin = side;
        tipLp.rightMargin = side;
        addView(tip, tipLp);

        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.views_white));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundResource(R.drawable.views_bg_button);
        int padH = MeasureUtil.dip2px(context, 24);
        int padV = MeasureUtil.dip2px(context, 8);
        button.setPadding(padH, padV, padH, padV);
        button.setVisibility(GONE);
        LayoutParams btnLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLp.topMargin = MeasureUtil.dip2px(context, 20);
        addView(button, btnLp);
    }

    public void setEmptyViewTip(String text) {
        tip.setText(text);
    }

    /**
     * Shows the button with the given text; a tap runs the listener.
     */
    public void showButton(String text, final EmptyViewButtonClickListener listener) {
        button.setText(text);
        button.setVisibility(VISIBLE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ClickExe();
                }
            }
        });
    }

    /**
     * What the button of the empty list does.
     */
    public interface EmptyViewButtonClickListener {
        void ClickExe();
    }
}
