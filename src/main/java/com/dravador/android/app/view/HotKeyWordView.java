/*
 * Turns a list of NewTagBean into clickable text chips inside a WrapLayout, passing 10dp to
 * setSpacing. Each addTags call replaces the earlier chips, and every chip's tap passes its own
 * tag to the listener given with that call.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.NewTagBean;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * The hot search words of the search page: one rounded chip per word, wrapping onto as many lines
 * as needed. A tap hands the word's tag to the MySearchTagClick.
 */
public class HotKeyWordView extends WrapLayout {

    public HotKeyWordView(Context context) {
        this(context, null);
    }

    public HotKeyWordView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setSpacing(MeasureUtil.dip2px(context, 10));
    }

    /**
     * Shows the given words (those without any text are left out).
     */
    public void addTags(ArrayList<NewTagBean> tags, final MySearchTagClick click) {
        // Earlier chips are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        int padH = MeasureUtil.dip2px(getContext(), 12);
        int padV = MeasureUtil.dip2px(getContext(), 6);
        for (final NewTagBean tag : tags) {
            if (tag == null) {
                continue;
            }
            // key_word wins and h5_name is the fallback; a tag with both empty gets no chip.
            String text = TextUtils.isEmpty(tag.key_word) ? tag.h5_name : tag.key_word;
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TextView chip = new TextView(getContext());
            chip.setText(text);
            // One line ending in an ellipsis keeps a long word to a single chip row.
            chip.setSingleLine(true);
            chip.setEllipsize(TextUtils.TruncateAt.END);
            chip.setGravity(Gravity.CENTER);
            chip.setTextColor(getResources().getColor(R.color.views_text_middle));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setBackgroundResource(R.drawable.views_bg_tag);
            chip.setPadding(padH, padV, padH, padV);
            // The handler captures this loop's tag, so each chip reports its own word; with a null
            // click, taps do nothing.
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        click.onMySearchTagClick(tag);
                    }
                }
            });
            addView(chip);
        }
    }

    /**
     * Gets the tapped word.
     */
    public interface MySearchTagClick {
        void onMySearchTagClick(NewTagBean tag);
    }
}
