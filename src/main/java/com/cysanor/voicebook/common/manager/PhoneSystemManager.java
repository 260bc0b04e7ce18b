package com.cysanor.voicebook.common.manager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * What the phone the app runs on can do.
 */
public class PhoneSystemManager {

    /**
     * Playback speed needs PlaybackParams, which came with Android 6.0.
     */
    public static boolean isSpeedUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static class AndroidWorkaround {

        public static int getNavigationBarHeight(Context context) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }
    }
}
