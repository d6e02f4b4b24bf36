package com.dravador.android.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A carousel pager that goes round: after the last picture comes the first again and before the
 * first the last. The given adapter is wrapped with one extra page at each end (a copy of the last
 * page in front and of the first page behind); when the pager comes to rest on a copy it jumps to
 * the real page without animation. Page positions reported to listeners are those of the wrapped
 * pager, so real page = (position - 1) mod count. A single page does not loop.
 */
public class LoopViewPager extends ViewPager {

    private final OnPageChangeListener loopListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE) {
                jumpFromCopy();
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        super.addOnPageChangeListener(loopListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(loopListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (getAdapter() instanceof LoopAdapter && getAdapter() != adapter) {
            // The old wrapper stops listening to its adapter.
            ((LoopAdapter) getAdapter()).detach();
        }
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        LoopAdapter loopAdapter = adapter instanceof LoopAdapter ? (LoopAdapter) adapter : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter.loops()) {
            setCurrentItem(1, false);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        // The jump between the copies and the real pages must survive the clearing.
        super.addOnPageChangeListener(loopListener);
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && item >= adapter.getCount()) {
            // Past the copy of the first page: go on from the first real page.
            jumpFromCopy();
            item = getCurrentItem() + 1;
        }
        super.setCurrentItem(item);
    }

    /**
     * Replaces a copy page by the real page it shows.
     */
    private void jumpFromCopy() {
        if (!(getAdapter() instanceof LoopAdapter)) {
            return;
        }
        LoopAdapter adapter = (LoopAdapter) getAdapter();
        if (!adapter.loops()) {
            return;
        }
        int realCount = adapter.real.getCount();
        int current = getCurrentItem();
        if (current == 0) {
            setCurrentItem(realCount, false);
        } else if (current == realCount + 1) {
            setCurrentItem(1, false);
        }
    }

    /**
     * Wraps the caller's adapter with a copy page at each end.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        void detach() {
            real.unregisterDataSetObserver(observer);
        }

        boolean loops() {
            return real.getCount() > 1;
        }

        int toRealPosition(int position) {
            int count = real.getCount();
            if (!loops()) {
                return position;
            }
            int p = (position - 1) % count;
            return p < 0 ? p + count : p;
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild every page after a data change; the copies would not be found otherwise.
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return real.getPageTitle(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
