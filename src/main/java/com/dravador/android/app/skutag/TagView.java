package com.dravador.android.app.skutag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.view.WrapLayout;

import java.util.ArrayList;

/**
 * A row of SKU choices (colours or sizes) that wraps onto further lines as needed. Each tag is a
 * rounded chip in its own background and text colours; after changing those colours the owner
 * calls drawTags to show them. A tap goes to the OnTagClickListener.
 */
public class TagView extends WrapLayout {

    private final ArrayList<Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private final int paddingH;
    private final int paddingV;
    private final float radius;
    private final int strokeWidth;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        setSpacing((int) (10 * density));
        paddingH = (int) (14 * density);
        paddingV = (int) (6 * density);
        radius = 4 * density;
        strokeWidth = Math.max(1, (int) density);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Adds a tag at the end of the row and shows it.
     */
    public void addTag(Tag tag) {
        tags.add(tag);
        addView(buildChip(tag, tags.size() - 1));
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    /**
     * The tags in row order; changing their colours takes effect with drawTags.
     */
    public ArrayList<Tag> getTags() {
        return tags;
    }

    /**
     * Draws every tag again with its current label and colours.
     */
    public void drawTags() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(buildChip(tags.get(i), i));
        }
    }

    private View buildChip(final Tag tag, final int position) {
        TextView chip = new TextView(getContext());
        chip.setText(tag.text);
        chip.setSingleLine(true);
        chip.setEllipsize(TextUtils.TruncateAt.END);
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chip.setTextColor(tag.tagTextColor);
        chip.setPadding(paddingH, paddingV, paddingH, paddingV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(tag.layoutColor);
        bg.setCornerRadius(radius);
        // A thin border in the text colour keeps a white chip visible on a white page.
        bg.setStroke(strokeWidth, tag.tagTextColor);
        chip.setBackgroundDrawable(bg);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position);
                }
            }
        });
        return chip;
    }
}
