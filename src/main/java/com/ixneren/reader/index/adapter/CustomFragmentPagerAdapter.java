/*
 * Pages through a list of fragments supplied by the caller and keeps the caller's list reference
 * rather than a copy, so changes to that list show after notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, the pager treats every page as gone on each such notify
 * and instantiates the pages again.
 */
package com.ixneren.reader.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;

    public CustomFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fs) {
        super(fm);
        fragments = fs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment item = (Fragment) super.instantiateItem(container, position);

        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
