/*
 * Stacks a LoopViewPager of ad pictures with a CustomIndicator laid over its bottom edge. Both are
 * fed from the ads list, which the view, the page listener and the inner adapter share. setData
 * refills that list and resets the pager and the indicator. Page changes, whether made by the user
 * or by setCurrentItem, come back through the page listener, which moves the indicator. onMeasure
 * fixes the height from the width.
 */
package com.dravador.android.app.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravador.android.app.bean.OverSeaAd;
import com.dravador.android.app.utils.ClickUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The ad carousel at the top of the home page: one picture per ad on a looping pager with dots
 * under it. A tap opens what the ad points to. The home page turns it every few seconds by
 * passing the current page to setCurrentItem, which moves on to the next page.
 */
public class TopLunboView extends RelativeLayout {

    private LoopViewPager viewPager;
    private CustomIndicator indicator;
    private final ArrayList<OverSeaAd> ads = new ArrayList<>();
    private final AdAdapter adapter = new AdAdapter();

    public TopLunboView(Context context) {
        this(context, null);
    }

    public TopLunboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        // A view id lets the view system save and restore the pager's state. generateViewId keeps
        // it from clashing with ids in the layout.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new CustomIndicator(context);
        LayoutParams indicatorLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Because it is added after the pager, the indicator is drawn over it, 8dp above the
        // bottom.
        indicatorLp.addRule(ALIGN_PARENT_BOTTOM);
        indicatorLp.bottomMargin = MeasureUtil.dip2px(context, 8);
        addView(indicator, indicatorLp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (ads.size() > 0) {
                    // The indicator is given the page position less one. With no ads it is left
                    // alone.
                    indicator.setCurrentPosition(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The banner keeps the 750 x 380 proportion of its pictures.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: a 1080px width gives 1080 * 380 / 750 = 547px. The parent's height
        // spec is ignored.
        int height = width * 380 / 750;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Shows the given ads from the first one.
     */
    public void setData(ArrayList<OverSeaAd> data) {
        ads.clear();
        if (data != null) {
            ads.addAll(data);
        }
        // The same adapter object is set again so that the pager drops its old pages and reads the
        // new count.
        viewPager.setAdapter(adapter);
        indicator.setCount(ads.size());
        indicator.setCurrentPosition(0);
        // The dots are hidden for zero or one ad, and setCurrentItem does nothing in that case
        // either.
        indicator.setVisibility(ads.size() > 1 ? VISIBLE : GONE);
    }

    /**
     * The page shown now.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Turns the carousel from the given page on to the next one.
     */
    public void setCurrentItem(int current) {
        if (ads.size() > 1) {
            // This moves one page past the given one, not past the pager's own current page, so
            // the caller passes getCurrentItem().
            viewPager.setCurrentItem(current + 1);
        }
    }

    private class AdAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new picture view that keeps its own ad for the click. The click is
            // ignored when the context is not an Activity.
            final OverSeaAd ad = ads.get(position);
            SimpleDraweeView picture = new SimpleDraweeView(getContext());
            ImageShowUtil.setSimpleDraweeViewUri(picture, ad.ad_pic);
            picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ClickUtil.adClick((Activity) getContext(), ad);
                    }
                }
            });
            container.addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            return picture;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
