/*
 * Serves a ViewPager from a fixed list of fragments, one page per entry, in list order.
 */
package com.dravador.android.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter showing a fixed list of fragments, one page each.
 */
public class BaseFragmentVpAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public BaseFragmentVpAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // A null list gives an empty pager, so getCount returns 0 rather than failing.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager does not already hold that page's
        // fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
