package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.ui.guangchang.EmptyView;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The placeholder of the voucher, reservation and follow lists when they are empty: a picture,
 * a tip and an optional button ("go and have a look"). It is the square's EmptyView in its plain
 * look, so a layout shared by screens that find it under either class (the follow and fan lists)
 * serves both.
 */
public class CustomListEmptyView extends EmptyView {

    private TextView tip;
    private TextView button;

    public CustomListEmptyView(Context context) {
        this(context, null);
    }

    public CustomListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tip = middleText;
        tip.setLineSpacing(MeasureUtil.dip2px(context, 4), 1f);
        LayoutParams tipLp = (LayoutParams) tip.getLayoutParams();
        int side = MeasureUtil.dip2px(context, 30);
        tipLp.leftMargin = side;
        tipLp.rightMargin = side;
        button = bottomBtn;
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
