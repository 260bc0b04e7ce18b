/*
 * Stub display helpers: getAdText always returns an empty string, and isAdAvailable always returns
 * false.
 */
package com.ixneren.ads.utils;

import android.view.View;

public class AdDisplayUtils {

    public static String getAdText(Object advert, View view) {
        return "";
    }

    public static boolean isAdAvailable(Object advert) {
        return false;
    }
}
