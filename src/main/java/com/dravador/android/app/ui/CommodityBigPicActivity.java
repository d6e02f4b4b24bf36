/*
 * Pages through full-size pictures taken from the intent's list, one ImageView per page, with a
 * "current/total" counter that the page-change listener keeps in step. The images list is filled
 * before the adapter is attached, so PicAdapter never sees a null list. Tapping any picture closes
 * the screen.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ProductImageBean;
import com.dravador.android.app.view.TitleLayout;

import java.util.ArrayList;

/**
 * Full-size pictures of a product or a review, paged: extras "images" (ProductImageBean list),
 * "titleName" (the title) and "pos" (the picture to open first).
 */
public class CommodityBigPicActivity extends BaseActivity {

    private TitleLayout title;
    private ViewPager vpPics;
    private TextView tvIndex;
    private ArrayList<ProductImageBean> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_commodity_big_pic;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        vpPics = (ViewPager) findViewById(R.id.vp_big_pic);
        tvIndex = (TextView) findViewById(R.id.tv_big_pic_index);
    }

    @Override
    protected void initData() {
        images = getIntent().getParcelableArrayListExtra("images");
        // A missing extra becomes an empty list, so getCount returns 0 and showIndex shows no
        // counter.
        if (images == null) {
            images = new ArrayList<>();
        }
        String titleName = getIntent().getStringExtra("titleName");
        title.setTitleName(TextUtils.isEmpty(titleName) ? "商品图片" : titleName);
        vpPics.setAdapter(new PicAdapter());
        // An out-of-range start falls back to the first picture; e.g. pos 5 with 3 images opens
        // picture 1 and shows "1/3".
        int pos = getIntent().getIntExtra("pos", 0);
        if (pos < 0 || pos >= images.size()) {
            pos = 0;
        }
        vpPics.setCurrentItem(pos);
        // The counter is set here for the start page; after that, onPageSelected keeps it in step.
        showIndex(pos);
    }

    @Override
    protected void setListener() {
        vpPics.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 0 of 4 pictures reads "1/4".
        tvIndex.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView is made for every page; destroyItem removes it again when the
            // pager drops the page.
            ImageView iv = new ImageView(mActivity);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = images.get(position).rawImageUrl;
            // An empty URL leaves the page blank rather than passing it to Glide.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mActivity).load(url).into(iv);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
