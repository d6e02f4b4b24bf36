package com.dravador.android.app.view.show_order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dravador.android.app.bean.ShowOrderBean;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * The layer over a show-order photo that carries its labels: one TagView per label, stacked in
 * the lower left corner. A tap on a label goes to the CallbackListener (tagClick); a tap elsewhere
 * on the layer goes to its own click listener. The listener also hears when labels were put on
 * (tagAdded) and when they were all taken off (tagRemoveAll).
 */
public class AddShowOrderTagView extends FrameLayout {

    private LinearLayout tagsLay;
    private CallbackListener callbackListener;

    public AddShowOrderTagView(Context context) {
        this(context, null);
    }

    public AddShowOrderTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagsLay = new LinearLayout(context);
        tagsLay.setOrientation(LinearLayout.VERTICAL);
        int pad = MeasureUtil.dip2px(context, 10);
        tagsLay.setPadding(pad, pad, pad, pad);
        addView(tagsLay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Replaces the labels with the given ones (labels without text are left out).
     */
    public void setTagDetailBeans(ArrayList<ShowOrderBean.TagDetailBean> details) {
        if (tagsLay.getChildCount() > 0) {
            tagsLay.removeAllViews();
            if (callbackListener != null) {
                callbackListener.tagRemoveAll();
            }
        }
        if (details == null) {
            return;
        }
        int gap = MeasureUtil.dip2px(getContext(), 6);
        boolean added = false;
        for (ShowOrderBean.TagDetailBean detail : details) {
            if (detail == null || TextUtils.isEmpty(detail.content)) {
                continue;
            }
            final TagView tagView = new TagView(getContext(), detail);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbackListener != null) {
                        callbackListener.tagClick(tagView);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = gap;
            tagsLay.addView(tagView, lp);
            added = true;
        }
        if (added && callbackListener != null) {
            callbackListener.tagAdded();
        }
    }

    /**
     * Hears what happens to the labels.
     */
    public interface CallbackListener {
        void tagAdded();

        void tagRemoveAll();

        void tagClick(TagView view);
    }
}
