/*
 * Slows ViewPager page animations by using reflection to swap the pager's private Scroller for one
 * that keeps the pager's own static interpolator but makes every scroll last 1200 ms.
 */
package com.ixneren.reader.ui.view.widget;

import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.ixneren.reader.ui.util.GlobalApp;

import java.lang.reflect.Field;

/**
 * <p> viewpager滑动</p>
 */
public class ViewPagerScroller {
    /**
     * 设置viewpager 滑动速度
     */
    public static void setScrollDuration(ViewPager viewPager) {
        // Any reflective failure, such as a missing field, is printed and leaves the pager's
        // original scroller in place.
        try {
            Class<ViewPager> viewPagerClass = ViewPager.class;
            Field scroller = viewPagerClass.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewPagerClass.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // get(null) is used because the interpolator field is static.
            Scroller mScroller = new Scroller(GlobalApp.getInstance(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignoreDuration) {
                    super.startScroll(startX, startY, dx, dy, 1200);
                }
            };
            scroller.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
