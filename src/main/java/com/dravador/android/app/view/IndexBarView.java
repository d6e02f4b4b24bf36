package com.dravador.android.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.SearchBrandItem;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * The letter index down the right side of the brand list (drawn by its PinnedHeaderListView). It
 * shows the initial of every section; touching or sliding over a letter jumps the list to that
 * section and shows the letter large until the finger is lifted.
 */
public class IndexBarView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinnedHeaderListView listView;
    private ArrayList<SearchBrandItem> items = new ArrayList<>();
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    private int touchedSection = -1;

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(getResources().getColor(R.color.views_text_middle));
        textPaint.setTextSize(MeasureUtil.dip2px(context, 11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The list it drives, the rows of that list and the positions where its sections start.
     */
    public void setData(PinnedHeaderListView listView, ArrayList<SearchBrandItem> items, ArrayList<Integer> sectionPos) {
        this.listView = listView;
        this.items = items == null ? new ArrayList<SearchBrandItem>() : items;
        this.sectionPos = sectionPos == null ? new ArrayList<Integer>() : sectionPos;
        // The bar is drawn by the list, so the list draws again.
        if (listView != null) {
            listView.invalidate();
        }
    }

    boolean hasSections() {
        return sectionPos.size() > 0;
    }

    /**
     * The section holding the given row, or -1.
     */
    int sectionOf(int position) {
        int section = -1;
        for (int i = 0; i < sectionPos.size(); i++) {
            if (sectionPos.get(i) <= position) {
                section = i;
            } else {
                break;
            }
        }
        return position < 0 || position >= items.size() ? -1 : section;
    }

    /**
     * The row where the given section starts, or -1.
     */
    int sectionStart(int section) {
        return section >= 0 && section < sectionPos.size() ? sectionPos.get(section) : -1;
    }

    /**
     * The name of the given section (its header row).
     */
    String sectionName(int section) {
        int start = sectionStart(section);
        if (start < 0 || start >= items.size() || items.get(start) == null) {
            return "";
        }
        return items.get(start).name;
    }

    private String sectionInitial(int section) {
        int start = sectionStart(section);
        if (start < 0 || start >= items.size() || items.get(start) == null) {
            return "";
        }
        String initial = items.get(start).initial;
        return initial == null ? "" : initial;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : MeasureUtil.dip2px(getContext(), 24);
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = sectionPos.size();
        if (count == 0) {
            return;
        }
        float slot = (float) getHeight() / count;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < count; i++) {
            float y = slot * i + slot / 2f + baselineShift;
            canvas.drawText(sectionInitial(i), x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = sectionPos.size();
        if (count == 0 || listView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int section = (int) (event.getY() / getHeight() * count);
                section = Math.max(0, Math.min(count - 1, section));
                if (section != touchedSection) {
                    touchedSection = section;
                    listView.setSelection(sectionStart(section) + listView.getHeaderViewsCount());
                    listView.showPreview(sectionInitial(section));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedSection = -1;
                listView.hidePreview();
                return true;
            default:
                return true;
        }
    }
}
