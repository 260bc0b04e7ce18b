/*
 * Maps the display's densityDpi onto the Android density bucket names.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class ScreenUtil {

    /**
     * 屏幕密度档位：ldpi、mdpi、hdpi、xhdpi、xxhdpi、xxxhdpi
     */
    public static String getDpiType(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // The first bucket whose upper bound is not exceeded wins, so values between buckets round
        // up: 200 dpi is above MEDIUM (160) and at most HIGH (240), giving hdpi. Anything above
        // XXHIGH (480) is xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
