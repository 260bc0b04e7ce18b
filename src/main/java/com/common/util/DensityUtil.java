package com.common.util;

import android.content.Context;

/**
 * Unit conversion of the shared utility module.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
