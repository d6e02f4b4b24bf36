package com.dravador.android.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravador.android.app.bean.index.ModuleShowBean;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.bumptech.glide.Glide;

/**
 * The top carousel of a country pavilion: one page per ad picture (the LoopViewPager that shows it
 * does the looping). Pictures load with the hosting fragment's lifecycle; a tap routes the ad
 * through DynamicIndexEventUtil.click with the given click id and label.
 */
public class TuijianIndexAdapter extends BeanPagerAdapter<ModuleShowBean> {
    private final Context context;
    private final Fragment fragment;
    private final String click_id;
    private final String click_name;

    public TuijianIndexAdapter(Context context, Fragment fragment, String click_id, String click_name) {
        super(false);
        this.context = context;
        this.fragment = fragment;
        this.click_id = click_id;
        this.click_name = click_name;
    }

    @Override
    protected View createPage(ViewGroup container, final ModuleShowBean mb) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.initBuilder(Glide.with(fragment).load(ImageShowUtil.replace(mb.ad_pic)), 500).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicIndexEventUtil.click(context, mb, click_id, click_name);
            }
        });
        return iv;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when a new list is set.
        return POSITION_NONE;
    }
}
