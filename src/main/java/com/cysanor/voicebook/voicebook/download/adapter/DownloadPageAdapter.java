/*
 * Backs a fragment pager with a list supplied by the caller. Page n is the list's nth element, and
 * the page count is the list's current size, so the list's order sets the page order.
 */
package com.cysanor.voicebook.voicebook.download.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DownloadPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public DownloadPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
