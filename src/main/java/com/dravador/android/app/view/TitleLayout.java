package com.dravador.android.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The title bar of most screens: a back arrow on the left, the title in the middle and either a
 * text button or an icon button on the right. The title may also be given in the layout with
 * android:text. Until a back listener is set, the back arrow closes the hosting activity.
 */
public class TitleLayout extends TitleBar {

    private ImageView back;
    private TextView titleName;
    private TextView rightText;
    private ImageView rightIcon;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_title_layout, this, true);
        back = (ImageView) findViewById(R.id.title_layout_back);
        titleName = (TextView) findViewById(R.id.title_layout_name);
        rightText = (TextView) findViewById(R.id.title_layout_right_text);
        rightIcon = (ImageView) findViewById(R.id.title_layout_right_icon);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_white));
        }
        setMinimumHeight(MeasureUtil.dip2px(context, 48));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                titleName.setText(text);
            }
        }
        finishOnClick(back);
    }

    /**
     * Replaces what the back arrow does.
     */
    public void setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    /**
     * Shows or hides the back arrow.
     */
    public void setShowBack(boolean show) {
        back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleName(String name) {
        titleName.setText(name);
    }

    /**
     * Shows the right text button with the given text and action, in place of the right icon.
     */
    public void showRightText(String text, OnClickListener listener) {
        rightIcon.setVisibility(GONE);
        rightText.setVisibility(VISIBLE);
        rightText.setText(text);
        rightText.setOnClickListener(listener);
    }

    /**
     * Changes the text of the right button and shows it.
     */
    public void setRightText(String text) {
        rightIcon.setVisibility(GONE);
        rightText.setVisibility(VISIBLE);
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * Shows the right icon button with the given picture and action, in place of the right text.
     */
    public void showRightIcon(int resId, OnClickListener listener) {
        rightText.setVisibility(GONE);
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageResource(resId);
        rightIcon.setOnClickListener(listener);
    }
}
