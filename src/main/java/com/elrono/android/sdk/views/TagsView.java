/*
 * Lays out a fixed set of text tags as a wrapping flow of rows. When the view is built it reads a
 * text size and spacing from styled attributes and adds one TextView child per string in tags.
 * onMeasure takes its width from the spec. Its height also comes from the spec, except when the
 * height is UNSPECIFIED; then it uses mTotalHeight. onLayout places children left to right, starts
 * a new row when the next tag would pass the view's width, and then recomputes mTotalHeight.
 * Measure and layout share heightMode and mTotalHeight, so under an UNSPECIFIED height the first
 * measure gets the height from the previous layout (0 at first), and layout posts another pass
 * when that height has changed.
 */
package com.elrono.android.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrono.android.sdk.R;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;

public class TagsView extends ViewGroup {
    private static final String TAG = "** TagsView ** ";
    private int tagTextHeight;
    private int tagTextSize;
    private float minTagHorizontalSpace;
    private float minTagVerticalSpace;
    /**
     * Children are built from this array only once, during construction, so changing it later does
     * not change the shown tags.
     */
    public String tags[] =
            {"QQ", "Sample", "APK", "GFW", "铅笔", "短信", "桌面精灵", "MacBook Pro", "平板电脑", "雅诗兰黛", "卡西欧 TR-100", "笔记本", "SPY Mouse", "Thinkpad E40", "捕鱼达人",
                    "内存清理", "地图", "导航", "闹钟", "主题", "通讯录", "播放器", "CSDN leak", "安全", "3D", "美女", "天气", "4743G", "戴尔", "联想", "欧朋", "浏览器", "愤怒的小鸟",
                    "mmShow", "网易公开课", "iciba", "油水关系", "网游App", "互联网", "365日历", "脸部识别", "Chrome", "Safari", "中国版Siri", "A5处理器", "iPhone4S", "摩托 ME525",
                    "魅族 M9", "尼康 S2500"
            };

    public TagsView(Context context) {
        super(context);
        init(null, 0);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Called from every constructor; with null attrs the defaults below apply.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TagsView, defStyle, 0);

        // The defaults are raw pixel counts, such as 45 px and 20 px, not dp or sp.
        tagTextHeight = a.getDimensionPixelSize(R.styleable.TagsView_tagTextHeight, defaultTagHeight);
        tagTextSize = a.getDimensionPixelSize(R.styleable.TagsView_tagTextSize, defaultTagTextSize);
        LogUtil.e(TAG + "tagTextHeight ==== " + tagTextHeight + " --- tagTextSize ===== " + tagTextSize);

        LogUtil.e(TAG + "tagTextSize px2sp === " + MeasureUtil.px2sp(getContext(), tagTextSize));


        minTagHorizontalSpace = a.getDimension(R.styleable.TagsView_minTagHorizontalSpace, defaultMinHorizontalTagSpace);
        minTagVerticalSpace = a.getDimension(R.styleable.TagsView_minTagHorizontalSpace, defaultMinTagVerticalSpace);

        a.recycle();

        // Children are added here, before any measure or layout pass.
        invalidateTextPaintAndMeasurements();
    }

    // Adds one TextView child per tag
    private void invalidateTextPaintAndMeasurements() {

        // One LayoutParams instance is shared by all tag children.
        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (String tag : tags) {
            TextView textView = new TextView(getContext());
            textView.setText(tag);
            textView.setLayoutParams(layoutParams);
            // TextView.setTextSize takes sp, so the pixel size is converted back to sp first.
            textView.setTextSize(MeasureUtil.px2sp(getContext(), tagTextSize));
            textView.setBackgroundResource(R.drawable.tags_content_bg);
            this.addView(textView);
        }
    }

    /**
     * Worked example with width 300, tags 100, 120 and 90 px wide and 40 px high, and spaces of 5:
     * the first tag spans 0 to 100 and the second spans 105 to 225. For the third, 230 + 90 > 300,
     * so it opens row 1 at x 0, top 45, bottom 85, and mTotalHeight becomes 2*40 + 5 = 85.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mTotalHeight = 0;
        int count = getChildCount();
        LogUtil.e(TAG + "childCount = " + count);
        int nowLineWeight = 0;
        int lineIndex = 0;
        int childHeight = 0;
        int verticalSpace = 0;
        for (int i = 0; i < count; i++) {
            View vChild = getChildAt(i);
            childHeight = vChild.getMeasuredHeight();
            int vChildWidth = vChild.getMeasuredWidth();

            // The horizontal gap goes only between tags, never before the first tag on a row; the
            // float is truncated into the int sum.
            if (nowLineWeight != 0) {
                nowLineWeight += minTagHorizontalSpace;
            }

            // A tag wider than the whole view also takes this branch at the start of a row, so it
            // begins a new row. Row tops use the current child's height, so tags are expected to
            // share one measured height.
            if (nowLineWeight + vChildWidth > getWidth()) {
                lineIndex++;
                verticalSpace += minTagVerticalSpace;
                vChild.layout(0,
                        lineIndex * childHeight + verticalSpace,
                        vChildWidth,
                        lineIndex * childHeight + childHeight + verticalSpace);
                nowLineWeight = vChildWidth;
            } else {
                vChild.layout(nowLineWeight,
                        lineIndex * childHeight + verticalSpace,
                        nowLineWeight + vChildWidth,
                        lineIndex * childHeight + childHeight + verticalSpace);
                nowLineWeight += vChildWidth;
            }
        }
        // Rows times tag height, plus one vertical gap between each pair of rows; with no children
        // this is 0.
        mTotalHeight = (int) ((lineIndex + 1) * childHeight + (lineIndex) * minTagVerticalSpace);
        // A height left to the view was measured from the previous layout: measure again with
        // this one.
        if (heightMode == MeasureSpec.UNSPECIFIED && mTotalHeight != getMeasuredHeight()) {
            // Posting defers requestLayout until the current layout pass ends. The cycle stops
            // once the measured height equals mTotalHeight.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }

    }

    /**
     * Written by onLayout and read by measureH when the height spec is UNSPECIFIED.
     */
    int mTotalHeight = 0;
    /**
     * The height mode seen by the latest measureH call, which onLayout checks.
     */
    private int heightMode;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is only provisional; setMeasuredDimension below replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.e(TAG + "onMeasure - widthMeasureSpec=" + widthMeasureSpec + " -- heightMeasureSpec=" + heightMeasureSpec);
        LogUtil.e(TAG + "onMeasure - getWidth=" + getWidth() + " -- getHeight=" + getHeight());
        int measuredWidth = measureW(widthMeasureSpec);
        int measuredHeight = measureH(heightMeasureSpec);
        // Each tag is measured against this view's own specs, so its width depends on how the
        // parent constrains this view.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        LogUtil.e(TAG + "onMeasure - measuredWidth=" + measuredWidth + " -- measuredHeight" + measuredHeight);
        LogUtil.e(TAG + "onMeasure - getMeasuredWidth=" + getMeasuredWidth() + " -- getMeasuredHeight=" + getMeasuredHeight());
        int result = Math.min(measuredWidth, measuredHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * Field initializers run before the constructor body, so init sees these values even though
     * they are declared below it.
     */
    private int defaultTagHeight = 45;
    private int defaultTagTextSize = 20;
    private float defaultMinHorizontalTagSpace = 5;
    private float defaultMinTagVerticalSpace = 5;

    /**
     * Returns the spec size in every mode; the switch only logs.
     */
    private int measureW(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        LogUtil.e(TAG + "measureW - specMode=" + mode + " - specSize=" + size);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                LogUtil.e(TAG + "measureW - specMode=AT_MOST");
                break;
            case MeasureSpec.EXACTLY:
                LogUtil.e(TAG + "measureW - specMode=EXACTLY");
                break;
            case MeasureSpec.UNSPECIFIED:
                LogUtil.e(TAG + "measureW - specMode=UNSPECIFIED");
                break;
            default:
                LogUtil.e(TAG + "measureW - specMode=switch default");
                break;
        }
        result = size;
        return result;
    }

    private int measureH(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Stored so that onLayout knows whether a height change needs a new measure.
        heightMode = mode;
        LogUtil.e(TAG + "measureH - specMode=" + mode + " - specSize=" + size);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                LogUtil.e(TAG + "measureH - specMode=AT_MOST");
                break;
            case MeasureSpec.EXACTLY:
                LogUtil.e(TAG + "measureH - specMode=EXACTLY");
                break;
            case MeasureSpec.UNSPECIFIED:
                LogUtil.e(TAG + "measureH - specMode=UNSPECIFIED");
                // The spec size carries no limit here, so the height from the last layout is used
                // instead.
                size = mTotalHeight;
                break;
            default:
                LogUtil.e(TAG + "measureH - specMode=switch default");
                break;
        }
        result = size;
        return result;
    }

}
