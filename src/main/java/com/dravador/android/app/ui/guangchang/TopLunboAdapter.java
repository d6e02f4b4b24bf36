package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.dravador.android.app.utils.ImageShowUtil;

import java.util.ArrayList;

/**
 * The square's banner carousel. With more than one banner the pages repeat (page i shows banner
 * i % size), so the square's timer can keep advancing it. A tap routes the banner through
 * DynamicIndexEventUtil.click_new.
 */
public class TopLunboAdapter extends PagerAdapter {
    private static final int LOOP_PAGES = 10000;

    private final Context context;
    private ArrayList<ModuleShowBean> data = new ArrayList<>();

    public TopLunboAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ModuleShowBean> data) {
        this.data = data == null ? new ArrayList<ModuleShowBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size() > 1 ? data.size() * LOOP_PAGES : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ModuleShowBean bean = data.get(position % data.size());
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.setHotBrandPic(context, iv, ImageShowUtil.replace(bean.ad_pic));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicIndexEventUtil.click_new(context, bean);
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when another module's banners are set.
        return POSITION_NONE;
    }
}
