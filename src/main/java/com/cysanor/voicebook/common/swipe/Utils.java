package com.cysanor.voicebook.common.swipe;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Window helpers for the swipe-back pages.
 */
public class Utils {

    /**
     * Makes an opaque activity translucent, so the page below shows while it is dragged away.
     * Uses the platform's Activity.convertToTranslucent; where that cannot be called the activity
     * stays as it is.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> callback = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    callback = clazz;
                }
            }
            Class<?> options = Class.forName("android.app.ActivityOptions");
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", callback, options);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable t) {
            // not available on this platform
        }
    }
}
