/*
 * Register hook for AdViewBase subclasses, whose body performs no action.
 */
package com.ads.insert.annotation;

import com.bytedance.bdtracker.AdViewBase;

public class AdActionRegistry {

    public static void  register(Class<? extends AdViewBase> clazz) {
    }
}
