/*
 * Fills a sideways scrolling row with one fixed-size picture per ModuleShowBean, replacing the
 * previous pictures on each setData call. Pictures are loaded through GlideUtil from ad_pic. A tap
 * goes to DynamicIndexEventUtil when the entry has an ad_type, else to the topic detail screen by
 * topic_id, and does nothing when both are empty.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravador.android.app.ui.guangchang.ModuleShowBean;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * The hot topics module of the square: a sideways scrolling row of topic pictures. A tap opens
 * what the entry points to, or the topic when the entry names no type.
 */
public class HotTopicModuleLayout extends HorizontalScrollView {

    /**
     * The scroll view's only direct child; every picture is added to it.
     */
    private LinearLayout row;

    public HotTopicModuleLayout(Context context) {
        this(context, null);
    }

    public HotTopicModuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = MeasureUtil.dip2px(context, 10);
        // Left and bottom padding only; spacing on the right comes from each picture's right
        // margin, so the last one also ends with a 10dp gap.
        row.setPadding(pad, 0, 0, pad);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the given topics.
     */
    public void setData(ArrayList<ModuleShowBean> topics) {
        row.removeAllViews();
        if (topics == null) {
            return;
        }
        Context context = getContext();
        // Every picture is 150 by 90 dp, and CENTER_CROP fills that box by cropping whatever part
        // of the image doesn't fit its shape.
        int width = MeasureUtil.dip2px(context, 150);
        int height = MeasureUtil.dip2px(context, 90);
        int gap = MeasureUtil.dip2px(context, 10);
        for (final ModuleShowBean topic : topics) {
            // Null entries are skipped rather than shown as empty boxes.
            if (topic == null) {
                continue;
            }
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.setHotBrandPic(context, picture, topic.ad_pic);
            picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ad_type is checked first, so an entry with both an ad_type and a topic_id
                    // goes to DynamicIndexEventUtil.
                    if (!TextUtils.isEmpty(topic.ad_type)) {
                        DynamicIndexEventUtil.click_new(getContext(), topic);
                    } else if (!TextUtils.isEmpty(topic.topic_id)) {
                        TopicDetailActivity.actionStart(getContext(), topic.topic_id);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.rightMargin = gap;
            row.addView(picture, lp);
        }
    }
}
