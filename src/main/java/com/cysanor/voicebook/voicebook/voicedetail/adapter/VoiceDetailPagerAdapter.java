/*
 * Serves a fixed list of fragments as ViewPager pages. Page i is fragments.get(i), and the page
 * count is the list size.
 */
package com.cysanor.voicebook.voicebook.voicedetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class VoiceDetailPagerAdapter extends FragmentPagerAdapter {
    /**
     * Position maps straight to list index, so page order follows the order of this list.
     */
    private List<Fragment> fragments;

    public VoiceDetailPagerAdapter(FragmentManager fragmentManager,
                                   List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
