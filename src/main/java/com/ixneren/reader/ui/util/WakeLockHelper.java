/*
 * Keeps the screen on for as long as the reader's sleep setting exceeds the system screen-off
 * timeout. It uses one process-wide wake lock that is created on first use and released by
 * releaseWakeLock.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 阅读界面设置屏幕唤醒帮助
 */
public class WakeLockHelper {

    private static final String WAKE_LOCK_TAG = "ReadTag";


    /**
     * Created lazily by acquireWakeLock and kept for the rest of the process.
     */
    private static PowerManager.WakeLock wakeLock;

    public static void releaseWakeLock() {
        // Releases only when the lock is held. Reference counting is off, so one release frees it
        // however many acquire calls came before.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 阅读设置的休眠时间超过系统息屏时间时，按差值保持屏幕常亮
     */
    public static void acquireWakeLock(Context context) {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                // Created with reference counting disabled right after, so repeated acquire calls
                // do not stack up and need no matching releases.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);

                //设置是否可被委托，false表示不设置委托(重用)
                wakeLock.setReferenceCounted(false);
            }

            // Settings.System.getInt without a default throws when the value is absent; that and
            // any other failure are printed, and no lock is taken.
            int stime = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

            int ctime = ReadSettings.getInstance().getSleepTime();

            // The difference is passed as a millisecond timeout: a system value of 30000 and a
            // reading value of 300000 hold the lock for 270000 ms. When the reading value is not
            // larger, nothing is acquired.
            if (ctime > stime) {

                wakeLock.acquire(ctime - stime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
