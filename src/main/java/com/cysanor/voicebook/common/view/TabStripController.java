/*
 * Package-private contract a tab strip implements so callers can bind it to a ViewPager and set
 * its titles, selected item, colors and indicator size.
 */
package com.cysanor.voicebook.common.view;

import android.support.v4.view.ViewPager;

import com.cysanor.voicebook.common.entity.Tab;

interface TabStripController {

    void setViewPager(ViewPager viewPager);

    void setIndicatorColor(int color);

    void setIndicatorWidth(int width);

    void setTabItem(int itemId);

    void setTextColor(int color);

    void setTitles(Tab... titles);

    void setScriptWeight(int script);
}
