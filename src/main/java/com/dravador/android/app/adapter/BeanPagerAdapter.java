package com.dravador.android.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager with one page per item of a list, the subclass building a page's view. An endless one
 * repeats its pages while it has more than one item (page i shows item i % size).
 */
public abstract class BeanPagerAdapter<T> extends PagerAdapter {
    private static final int LOOP_PAGES = 10000;

    private final boolean endless;
    private ArrayList<T> data = new ArrayList<>();

    protected BeanPagerAdapter(boolean endless) {
        this.endless = endless;
    }

    /**
     * The view of one item's page, not yet added to the pager.
     */
    protected abstract View createPage(ViewGroup container, T item);

    public void setData(ArrayList<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return endless && data.size() > 1 ? data.size() * LOOP_PAGES : data.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(container, data.get(position % data.size()));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
