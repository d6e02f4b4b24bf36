package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravador.android.app.adapter.BeanPagerAdapter;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.dravador.android.app.utils.ImageShowUtil;

/**
 * The square's banner carousel. With more than one banner the pages repeat (page i shows banner
 * i % size), so the square's timer can keep advancing it. A tap routes the banner through
 * DynamicIndexEventUtil.click_new.
 */
public class TopLunboAdapter extends BeanPagerAdapter<ModuleShowBean> {
    private final Context context;

    public TopLunboAdapter(Context context) {
        super(true);
        this.context = context;
    }

    @Override
    protected View createPage(ViewGroup container, final ModuleShowBean bean) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.setHotBrandPic(context, iv, ImageShowUtil.replace(bean.ad_pic));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicIndexEventUtil.click_new(context, bean);
            }
        });
        return iv;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when another module's banners are set.
        return POSITION_NONE;
    }
}
