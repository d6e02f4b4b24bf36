package com.dravador.android.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The newer title bar of the list pages: a back arrow, a centred title and one right icon (for
 * example the cart or share). The right icon comes from android:src in the layout and the title
 * may come from android:text. Until a back listener is set, the back arrow closes the activity.
 */
public class NewTitleView extends TitleBar {

    private ImageView leftBack;
    private TextView title;
    private ImageView rightIcon;

    public NewTitleView(Context context) {
        this(context, null);
    }

    public NewTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = MeasureUtil.dip2px(context, 48);
        setMinimumHeight(size);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_white));
        }

        leftBack = new ImageView(context);
        leftBack.setScaleType(ImageView.ScaleType.CENTER);
        leftBack.setImageResource(R.drawable.views_ic_back);
        LayoutParams backLp = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        addView(leftBack, backLp);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(getResources().getColor(R.color.views_title_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_HORIZONTAL);
        titleLp.leftMargin = size + MeasureUtil.dip2px(context, 12);
        titleLp.rightMargin = size + MeasureUtil.dip2px(context, 12);
        addView(title, titleLp);

        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams rightLp = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightIcon, rightLp);

        if (attrs != null) {
            // The attribute ids must be in ascending order: src comes before text.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
            Drawable icon = a.getDrawable(0);
            CharSequence text = a.getText(1);
            a.recycle();
            if (icon != null) {
                rightIcon.setImageDrawable(icon);
            }
            if (text != null) {
                title.setText(text);
            }
        }

        finishOnClick(leftBack);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Hides the right icon for pages that have nothing to offer there.
     */
    public void setRightNoShow() {
        rightIcon.setVisibility(GONE);
    }

    public void setLeftBackClickListener(OnClickListener listener) {
        leftBack.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    /**
     * Pads the right icon on every side, which shrinks the picture inside its touch area.
     */
    public void setRightIconPinding(int padding) {
        rightIcon.setPadding(padding, padding, padding, padding);
    }
}
