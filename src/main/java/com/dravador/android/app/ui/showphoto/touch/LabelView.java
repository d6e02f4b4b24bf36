package com.dravador.android.app.ui.showphoto.touch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * A label on a show photo: a white point with a ring that keeps spreading out from it (wave) and
 * the label's name in a dark pill beside it, to the left of the point when the TagItem says so and
 * to the right otherwise. EffectUtil places it so that its point sits on the tagged spot.
 */
public class LabelView extends LinearLayout {

    private TagItem tagItem;
    private FrameLayout pointLay;
    private View ring;
    private TextView text;
    private AnimatorSet waveAnimator;
    private final int pointSize;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        pointSize = MeasureUtil.dip2px(context, 24);

        pointLay = new FrameLayout(context);
        ring = new View(context);
        GradientDrawable ringBg = new GradientDrawable();
        ringBg.setShape(GradientDrawable.OVAL);
        ringBg.setColor(0x66FFFFFF);
        ring.setBackgroundDrawable(ringBg);
        int ringSize = MeasureUtil.dip2px(context, 10);
        pointLay.addView(ring, new FrameLayout.LayoutParams(ringSize, ringSize, Gravity.CENTER));
        View point = new View(context);
        GradientDrawable pointBg = new GradientDrawable();
        pointBg.setShape(GradientDrawable.OVAL);
        pointBg.setColor(0xFFFFFFFF);
        pointBg.setStroke(MeasureUtil.dip2px(context, 1), 0x55000000);
        point.setBackgroundDrawable(pointBg);
        int dotSize = MeasureUtil.dip2px(context, 8);
        pointLay.addView(point, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.CENTER));

        text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setMaxWidth(MeasureUtil.dip2px(context, 160));
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = MeasureUtil.dip2px(context, 8);
        int padV = MeasureUtil.dip2px(context, 3);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable textBg = new GradientDrawable();
        textBg.setColor(0x99000000);
        textBg.setCornerRadius(MeasureUtil.dip2px(context, 11));
        text.setBackgroundDrawable(textBg);
    }

    /**
     * Shows the given label, its text on the side the label asks for.
     */
    public void init(TagItem tagItem) {
        this.tagItem = tagItem;
        removeAllViews();
        text.setText(tagItem == null ? "" : tagItem.name);
        LayoutParams pointLp = new LayoutParams(pointSize, pointSize);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isLeft()) {
            addView(text, textLp);
            addView(pointLay, pointLp);
        } else {
            addView(pointLay, pointLp);
            addView(text, textLp);
        }
    }

    boolean isLeft() {
        return tagItem != null && tagItem.left;
    }

    /**
     * Distance from the view's left edge to the centre of its point, once measured.
     */
    int pointCenterX() {
        return isLeft() ? getMeasuredWidth() - pointSize / 2 : pointSize / 2;
    }

    /**
     * Distance from the view's top edge to the centre of its point, once measured.
     */
    int pointCenterY() {
        return getMeasuredHeight() / 2;
    }

    /**
     * Starts the ring spreading out from the point, over and over.
     */
    public void wave() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ring, "scaleX", 1f, 2.4f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ring, "scaleY", 1f, 2.4f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ring, "alpha", 1f, 0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator = new AnimatorSet();
        waveAnimator.playTogether(scaleX, scaleY, alpha);
        waveAnimator.setDuration(1200);
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
    }
}
