package com.dravador.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrono.android.sdk.utils.SPManagement;

/**
 * First-use guide pictures. addGuid lays the picture over the whole screen of the activity on a
 * dimmed background; a tap anywhere removes it and stores false under key, so the page does not
 * show it again (the pages check key, default true, before calling). A guide already showing is
 * not added twice.
 */
public class GuideUtils {

    public static void addGuid(Context context, final SPManagement.SPUtil spUtil, int resId, final String key) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || content.findViewWithTag(key) != null) {
            return;
        }
        final ImageView guide = new ImageView(activity);
        guide.setTag(key);
        guide.setBackgroundColor(Color.parseColor("#99000000"));
        guide.setScaleType(ImageView.ScaleType.FIT_CENTER);
        guide.setImageResource(resId);
        guide.setClickable(true);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(guide);
                if (spUtil != null) {
                    spUtil.putBoolean(key, false);
                }
            }
        });
        content.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
