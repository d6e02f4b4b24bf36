package com.dravador.android.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.NavLevel2Bean;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * One row of the sub-category grid: up to three categories side by side, each its picture with
 * its name under it. The row is given the whole sub-category list and its row number and shows
 * the three categories of that row; a tap reports the category's position in the whole list.
 */
public class LvItemSearchLevel2 extends LinearLayout {

    private static final int COLUMNS = 3;

    private final LinearLayout[] cells = new LinearLayout[COLUMNS];
    private final ImageView[] pictures = new ImageView[COLUMNS];
    private final TextView[] names = new TextView[COLUMNS];
    private ItemClick itemClick;
    private int level1Pos;
    private int row;

    public LvItemSearchLevel2(Context context) {
        this(context, null);
    }

    public LvItemSearchLevel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = MeasureUtil.dip2px(context, 8);
        setPadding(pad, pad, pad, pad);
        int picSize = MeasureUtil.dip2px(context, 60);
        for (int i = 0; i < COLUMNS; i++) {
            final int column = i;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(picture, new LayoutParams(picSize, picSize));

            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextColor(getResources().getColor(R.color.views_text_middle));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LayoutParams nameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            nameLp.topMargin = MeasureUtil.dip2px(context, 4);
            cell.addView(name, nameLp);

            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onClick(level1Pos, row * COLUMNS + column);
                    }
                }
            });
            cells[i] = cell;
            pictures[i] = picture;
            names[i] = name;
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Shows row number row of the given categories; cells past the end of the list stay empty.
     */
    public void setShowDataTwo(ArrayList<NavLevel2Bean> datas, int level1Pos, int row) {
        this.level1Pos = level1Pos;
        this.row = row;
        for (int i = 0; i < COLUMNS; i++) {
            int index = row * COLUMNS + i;
            NavLevel2Bean bean = datas != null && index < datas.size() ? datas.get(index) : null;
            if (bean == null) {
                cells[i].setVisibility(INVISIBLE);
                cells[i].setClickable(false);
                continue;
            }
            cells[i].setVisibility(VISIBLE);
            cells[i].setClickable(true);
            names[i].setText(bean.category_name);
            GlideUtil.setHotBrandPic(getContext(), pictures[i], bean.category_pic_link);
        }
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Gets the group and the position of the tapped category in the group's whole list.
     */
    public interface ItemClick {
        void onClick(int level1Pos, int level2Pos);
    }
}
