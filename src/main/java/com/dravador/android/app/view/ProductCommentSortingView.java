/*
 * Builds in code two equal-width tap columns, each a centred label over a 40 x 2dp accent
 * underline, and records the chosen one in hasPicChosen. A tap goes through choose, which ignores
 * the column already chosen, restyles both columns through setLineVisiable, then calls the
 * OnSortingClick if one is set. Calling setLineVisiable directly shows a filter without telling
 * the listener. setHasPicNum only rewrites the second label's text.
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
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The filter bar of the product comments: "all" and "with pictures (n)". The chosen filter is
 * underlined and in the accent colour; tapping the other one switches to it and tells the
 * OnSortingClick whether only comments with pictures are wanted.
 */
public class ProductCommentSortingView extends LinearLayout {

    private TextView all;
    private TextView hasPic;
    private View allLine;
    private View hasPicLine;
    /**
     * Mirrors what setLineVisiable last showed; it starts false, matching the constructor's call.
     */
    private boolean hasPicChosen;
    private OnSortingClick onSortingClick;

    public ProductCommentSortingView(Context context) {
        this(context, null);
    }

    public ProductCommentSortingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_white));
        }
        setMinimumHeight(MeasureUtil.dip2px(context, 44));

        LinearLayout allLay = column(context);
        all = label(context, "全部");
        allLine = underline(context);
        // Zero height with weight 1 lets the label take all the height left above the fixed-size
        // underline.
        allLay.addView(all, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        allLay.addView(allLine, new LayoutParams(MeasureUtil.dip2px(context, 40), MeasureUtil.dip2px(context, 2)));
        addView(allLay, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        LinearLayout picLay = column(context);
        hasPic = label(context, "有图");
        hasPicLine = underline(context);
        picLay.addView(hasPic, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        picLay.addView(hasPicLine, new LayoutParams(MeasureUtil.dip2px(context, 40), MeasureUtil.dip2px(context, 2)));
        addView(picLay, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        allLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        picLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        // Starts with "all" chosen; without this call both underlines would show and neither label
        // would have the accent colour.
        setLineVisiable(false);
    }

    private static LinearLayout column(Context context) {
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(VERTICAL);
        // Centres the 40dp underline under its label.
        lay.setGravity(Gravity.CENTER_HORIZONTAL);
        return lay;
    }

    private TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    private View underline(Context context) {
        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.views_accent));
        return line;
    }

    private void choose(boolean withPictures) {
        // Repeated taps on the chosen column do nothing, so the listener hears only of real
        // changes.
        if (withPictures == hasPicChosen) {
            return;
        }
        setLineVisiable(withPictures);
        if (onSortingClick != null) {
            onSortingClick.onSortingClick(withPictures);
        }
    }

    public void setOnSortingClick(OnSortingClick onSortingClick) {
        this.onSortingClick = onSortingClick;
    }

    /**
     * Shows "with pictures" (true) or "all" (false) as the chosen filter.
     */
    public void setLineVisiable(boolean withPictures) {
        hasPicChosen = withPictures;
        int accent = getResources().getColor(R.color.views_accent);
        int normal = getResources().getColor(R.color.views_text_dark);
        all.setTextColor(withPictures ? normal : accent);
        hasPic.setTextColor(withPictures ? accent : normal);
        // INVISIBLE rather than GONE keeps the 2dp line's space, so the label does not move when
        // the choice changes.
        allLine.setVisibility(withPictures ? INVISIBLE : VISIBLE);
        hasPicLine.setVisibility(withPictures ? VISIBLE : INVISIBLE);
    }

    /**
     * The number of comments with pictures, shown after "with pictures".
     */
    public void setHasPicNum(String num) {
        // An empty count shows the bare label; for example, "12" gives the label followed by (12).
        hasPic.setText(TextUtils.isEmpty(num) ? "有图" : "有图(" + num + ")");
    }

    /**
     * Gets the filter chosen by a tap: true for comments with pictures only.
     */
    public interface OnSortingClick {
        /**
         * type is true when only comments with pictures are wanted.
         */
        void onSortingClick(boolean type);
    }
}
