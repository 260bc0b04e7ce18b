/*
 * Stand-in for Umeng's common SDK start-up (an outside service; see MobclickAgent): keeps the key and channel it is
 * given and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + appKey + " / " + channel);
    }
}
