package com.dravador.android.app.ui.guangchang;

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
 * The placeholder shown where a list has nothing to show: a picture, a line of text and an
 * optional button. The screens switch it between the plain empty look, the no-network look with
 * a retry button, the no-search-result look and the follow / log-in prompt of the square.
 */
public class EmptyView extends LinearLayout {

    public ImageView topImage;
    public TextView middleText;
    public TextView bottomBtn;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Taps on the placeholder do not reach the list under it.
        setClickable(true);

        topImage = new ImageView(context);
        addView(topImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        middleText = new TextView(context);
        middleText.setGravity(Gravity.CENTER);
        middleText.setTextColor(getResources().getColor(R.color.views_text_gray));
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = MeasureUtil.dip2px(context, 15);
        addView(middleText, textLp);

        bottomBtn = new TextView(context);
        bottomBtn.setGravity(Gravity.CENTER);
        bottomBtn.setTextColor(getResources().getColor(R.color.views_white));
        bottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bottomBtn.setBackgroundResource(R.drawable.views_bg_button);
        int padH = MeasureUtil.dip2px(context, 24);
        int padV = MeasureUtil.dip2px(context, 8);
        bottomBtn.setPadding(padH, padV, padH, padV);
        LayoutParams btnLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLp.topMargin = MeasureUtil.dip2px(context, 20);
        addView(bottomBtn, btnLp);

        setDefaultView();
    }

    /**
     * The plain empty look: the default picture, "no data" and no button.
     */
    public void setDefaultView() {
        topImage.setVisibility(VISIBLE);
        topImage.setImageResource(R.drawable.views_ic_empty);
        middleText.setVisibility(VISIBLE);
        middleText.setText("暂无数据");
        bottomBtn.setVisibility(GONE);
        bottomBtn.setOnClickListener(null);
    }

    /**
     * The no-network look with a button that runs the given retry.
     */
    public void setDefaultNoNetWorkView(String btnText, View.OnClickListener listener) {
        topImage.setVisibility(VISIBLE);
        topImage.setImageResource(R.drawable.views_ic_no_network);
        middleText.setVisibility(VISIBLE);
        middleText.setText("网络不给力");
        setBtnClick(btnText, listener);
    }

    /**
     * The look of a search without results.
     */
    public void setNoSearchView() {
        topImage.setVisibility(VISIBLE);
        topImage.setImageResource(R.drawable.views_ic_empty);
        middleText.setVisibility(VISIBLE);
        middleText.setText("没有找到相关结果");
        bottomBtn.setVisibility(GONE);
        bottomBtn.setOnClickListener(null);
    }

    /**
     * The prompt of the following feed: a picture, a line (hidden when empty) and an action
     * button (follow someone, log in).
     */
    public void setAttentionStyle(String text, int imageRes, String btnText, View.OnClickListener listener) {
        topImage.setVisibility(VISIBLE);
        topImage.setImageResource(imageRes);
        middleText.setText(text);
        middleText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        setBtnClick(btnText, listener);
    }

    public void setMiddleText(String text) {
        middleText.setVisibility(VISIBLE);
        middleText.setText(text);
    }

    public void setTopImageRes(int resId) {
        topImage.setVisibility(VISIBLE);
        topImage.setImageResource(resId);
    }

    /**
     * Shows the button with the given text and action.
     */
    public void setBtnClick(String btnText, View.OnClickListener listener) {
        bottomBtn.setVisibility(VISIBLE);
        bottomBtn.setText(btnText);
        bottomBtn.setOnClickListener(listener);
    }
}
