/*
 * Holds one of two ad lists and builds an ImageView page for each slot. Calling setData or
 * setDatas replaces the active list and nulls the other. getSize, getCount and instantiateItem all
 * check showBeans first and fall back to adBeans. Each page is its own key object: instantiateItem
 * adds the ImageView to the container and returns it, isViewFromObject compares by identity, and
 * destroyItem removes it.
 */
package com.dravador.android.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravador.android.app.bean.CategoryModuleBean;
import com.dravador.android.app.bean.fashion.AdBean;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ThirtyUtil;

import java.util.ArrayList;

/**
 * Endless banner carousel of ads (the new-arrivals page's CategoryModuleBean.ShowBean ads, or the
 * square's AdBean ads). With more than one ad the pages repeat, page i showing ad i % size; a tap
 * routes the ad through ThirtyUtil.click_new with the click id and label given here.
 */
public class ThirtyLuoboAdapter extends PagerAdapter {
    /**
     * Repeat factor for the looped pages: 3 ads give 30000 pages.
     */
    private static final int LOOP_PAGES = 10000;

    private final Context context;
    private final String click_id;
    private final String click_name;
    /**
     * After either setter, at most one of showBeans and adBeans is non-null.
     */
    private ArrayList<CategoryModuleBean.ShowBean> showBeans;
    private ArrayList<AdBean> adBeans;

    public ThirtyLuoboAdapter(Context context, String click_id, String click_name) {
        this.context = context;
        this.click_id = click_id;
        this.click_name = click_name;
    }

    public void setData(ArrayList<CategoryModuleBean.ShowBean> data) {
        this.showBeans = data;
        this.adBeans = null;
        notifyDataSetChanged();
    }

    public void setDatas(ArrayList<AdBean> data) {
        this.adBeans = data;
        this.showBeans = null;
        notifyDataSetChanged();
    }

    /**
     * Prefers showBeans, in the same order as instantiateItem, and gives 0 when neither list is
     * set.
     */
    private int getSize() {
        if (showBeans != null) {
            return showBeans.size();
        }
        return adBeans == null ? 0 : adBeans.size();
    }

    @Override
    public int getCount() {
        int size = getSize();
        // A single ad gives one page, so it does not loop; no ads give 0 pages.
        return size > 1 ? size * LOOP_PAGES : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Maps a looped page back to its ad: with 3 ads, page 7 shows ad 7 % 3 = 1.
        int index = position % getSize();
        if (showBeans != null) {
            final CategoryModuleBean.ShowBean bean = showBeans.get(index);
            GlideUtil.setHotBrandPic(context, iv, ImageShowUtil.replace(bean.ad_pic_400));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirtyUtil.click_new(context, bean, click_id, click_name);
                }
            });
        } else {
            // Reached only when showBeans is null, so adBeans is the list that getSize counted.
            final AdBean bean = adBeans.get(index);
            GlideUtil.setHotBrandPic(context, iv, ImageShowUtil.replace(bean.ad_pic_400));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirtyUtil.click_new(context, bean, click_id, click_name);
                }
            });
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
