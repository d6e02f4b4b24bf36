package com.dravador.android.app.view.show_order;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dravador.android.app.bean.ShowOrderBean;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * One label on a show-order photo: a dark translucent chip with the label text. It keeps the
 * label it shows (getTagDetail), so a tap can search for it.
 */
public class TagView extends TextView {

    private final ShowOrderBean.TagDetailBean tagDetail;

    public TagView(Context context, ShowOrderBean.TagDetailBean tagDetail) {
        super(context);
        this.tagDetail = tagDetail;
        setText(tagDetail == null ? "" : tagDetail.content);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = MeasureUtil.dip2px(context, 10);
        int padV = MeasureUtil.dip2px(context, 4);
        setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(MeasureUtil.dip2px(context, 12));
        setBackgroundDrawable(bg);
    }

    /**
     * The label this view shows.
     */
    public ShowOrderBean.TagDetailBean getTagDetail() {
        return tagDetail;
    }
}
