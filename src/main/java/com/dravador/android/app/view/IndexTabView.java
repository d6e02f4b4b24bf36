/*
 * Draws a row of bottom tabs from a list of tab beans and tracks which one is selected.
 * setIndexIconUrlBean decides, from an end time, whether remote icon URLs and a remote background
 * are used, so it should run before setData. setData then builds one child view per bean and marks
 * the starting tab. Each click goes through refreshView, which swaps icons between the old and new
 * tab, and then notifies the registered listeners.
 */
package com.dravador.android.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.IndexIconUrlBean;
import com.dravador.android.app.bean.IndexTabBean;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 底部菜单RadioGroup
 */
public class IndexTabView extends RelativeLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index, View view);
    }

    private Context mContext;
    private OnCheckedChangeListener listener;

    private LinearLayout linearLayout;
    private ArrayList<IndexTabBean> tabBeans;

    /**
     * Tab index passed to setData as the initially selected tab.
     */
    private int pos;
    /**
     * Index of the currently selected child, updated by setData and refreshView; refreshView
     * compares against it to find the tab to reset.
     */
    private int lastPos;
    private ImageView ivBg;

    /**
     * True only while the icon bean's end_time lies in the future; chooses remote URLs over local
     * drawables for icons and background.
     */
    private boolean isUseNet;
    private IndexIconUrlBean indexIconUrlBean;
    private AnimatorSet loveAnimatorSet;
    private OnClickShowListener onClickShowListener;

    public IndexTabView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public IndexTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IndexTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view and builds the animator
     * set that refreshView later retargets and starts.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        inflate(mContext, R.layout.index_tab_lay_in, this);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        linearLayout = (LinearLayout) findViewById(R.id.ll_content);

        // Both animators scale from 0 to 1 over 200 ms and play together; no target is set here,
        // refreshView supplies it each time.
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setDuration(200);
        scaleY.setFloatValues(0f, 1f);

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(0f, 1f);
        scaleX.setDuration(200);

        loveAnimatorSet.play(scaleY).with(scaleX);
    }

    /**
     * Resets isUseNet to false first, so a null bean or a failed parse leaves the view on local
     * drawable resources.
     */
    public void setIndexIconUrlBean(IndexIconUrlBean indexIconUrlBean) {
        this.indexIconUrlBean = indexIconUrlBean;
        isUseNet = false;

        if (indexIconUrlBean != null) {
            try {
                // Example: an end_time an hour ahead gives isUseNet true; one an hour ago, or any
                // string the pattern cannot parse, gives false.
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                DateTime tiem = DateTime.parse(indexIconUrlBean.end_time, dateTimeFormatter);
                isUseNet = tiem.isAfterNow();
            } catch (Exception e) {
                e.printStackTrace();
                isUseNet = false;
            }
        }

        // The remote background is loaded only when the bean is live and its background value is
        // non-empty and not the text "false" in any case.
        if (isUseNet && !TextUtils.isEmpty(indexIconUrlBean.backGroundMap) && !"false".equalsIgnoreCase(indexIconUrlBean.backGroundMap)) {
            GlideUtil.setHotBrandPic(mContext, ivBg, indexIconUrlBean.backGroundMap);
        }
    }

    /**
     * Rebuilds every tab from scratch, so calling it again replaces the old children; position
     * must be a valid index into tabBeans.
     */
    public void setData(final ArrayList<IndexTabBean> tabBeans, int position) {
        this.tabBeans = tabBeans;
        this.pos = position;
        linearLayout.removeAllViews();
        final int count = tabBeans.size();
        for (int i = 0; i < count; i++) {
            View v = View.inflate(mContext, R.layout.tab_index_item, null);
            final int tabIndex = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping tab 2 while it is already selected fires onClickShow in addition to
                    // the normal handling.
                    if (lastPos == tabIndex){
                        if (lastPos == 2){
                            if (onClickShowListener != null){
                                onClickShowListener.onClickShow();
                            }
                        }
                    }
                    refreshView(tabIndex);
                    if (listener != null) {
                        // The listener receives the tab's text resource ID, not tabIndex.
                        listener.onCheckedChanged(tabBeans.get(tabIndex).textResID, v);
                    }
                }
            });
            // Weight 1 with zero extra sizing makes all tabs share the row width equally.
            linearLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            IndexTabBean bean = tabBeans.get(i);
            ImageView draweeView = (ImageView) v.findViewById(R.id.sdvTabIcon);
            ((TextView) v.findViewById(R.id.tv_tab_name)).setText(bean.textResID);
            // Fixes the icon width at 48 dp, converted to pixels for the current screen density.
            LayoutParams layoutParams = (LayoutParams) draweeView.getLayoutParams();
            layoutParams.width = MeasureUtil.dip2px(48);
            // The starting tab gets its pressed icon and becomes lastPos, so the first refreshView
            // knows which tab to reset.
            if (pos == i) {
                lastPos = pos;
                if (isUseNet) {
                    // With remote icons enabled, a missing pressed URL still falls back to the
                    // local pressed drawable.
                    if (TextUtils.isEmpty(bean.iconUrlPress)) {
                        draweeView.setImageResource(bean.iconResIDPress);
                    } else {
                        Glide.with(mContext).load(bean.iconUrlPress).into(draweeView);
                    }
                } else {
                    draweeView.setImageResource(bean.iconResIDPress);
                }
            } else {
                // Non-selected tabs are made transparent only in remote mode.
                if (isUseNet) {
                    v.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                if (isUseNet) {
                    if (TextUtils.isEmpty(bean.iconUrlNormal)) {
                        draweeView.setImageResource(bean.iconResIDNormal);
                    } else {
                        Glide.with(mContext).load(bean.iconUrlNormal).into(draweeView);
                    }
                } else {
                    draweeView.setImageResource(bean.iconResIDNormal);
                }
            }
        }
    }

    /**
     * Does nothing when pos is already selected. Otherwise it resets the previous tab to a
     * transparent background and normal icon, gives the new tab its pressed icon, and records pos
     * as lastPos. It needs setData to have run first.
     */
    public void refreshView(int pos) {
        if (lastPos != pos) {
            View lastView = linearLayout.getChildAt(lastPos);
            IndexTabBean bean = tabBeans.get(lastPos);
            ImageView draweeView = (ImageView) lastView.findViewById(R.id.sdvTabIcon);
            lastView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Same choice as in setData: local normal icon unless remote mode is on and a normal
            // URL exists.
            if (!isUseNet) {
                draweeView.setImageResource(bean.iconResIDNormal);
            } else if (TextUtils.isEmpty(bean.iconUrlNormal)) {
                draweeView.setImageResource(bean.iconResIDNormal);
            } else {
                Glide.with(mContext).load(bean.iconUrlNormal).into(draweeView);
            }

            View thisView = linearLayout.getChildAt(pos);
            IndexTabBean thisBean = tabBeans.get(pos);

            ImageView thisDraweeView = (ImageView) thisView.findViewById(R.id.sdvTabIcon);

            if (!isUseNet) {
                thisDraweeView.setImageResource(thisBean.iconResIDPress);
            } else if (TextUtils.isEmpty(thisBean.iconUrlPress)) {
                thisDraweeView.setImageResource(thisBean.iconResIDPress);
            } else {
                Glide.with(mContext).load(thisBean.iconUrlPress).into(thisDraweeView);
            }



            // Tab 2 gets a fixed background colour and replays the scale-in animation on its icon;
            // selecting any other tab ends that animation.
            if (pos == 2){
                thisView.setBackgroundColor(Color.parseColor("#E6459A"));
                loveAnimatorSet.setTarget(thisDraweeView);
                loveAnimatorSet.start();
            }else {
                loveAnimatorSet.end();
            }

            // Updated last so the next call resets this tab.
            lastPos = pos;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }



    public interface OnClickShowListener{
        void onClickShow();
    }

    public void setOnClickShowListener(OnClickShowListener clickShowListener){
        this.onClickShowListener = clickShowListener;
    }

}
