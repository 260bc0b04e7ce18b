/*
 * Debounces clicks with static state shared by all callers. A call is throttled only when it uses
 * the same key as the last accepted call and comes within 500 ms of it.
 */
package com.ixneren.ads.utils;

public class ClickThrottle {
    private static long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;
    private static int lastClickKey = -1;

    public static boolean isThrottled() {
        return checkThrottle(-1, MIN_INTERVAL_MS);
    }

    public static boolean isThrottled(int key) {
        return checkThrottle(key, MIN_INTERVAL_MS);
    }

    public static boolean checkThrottle(int id, long minInterval) {
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - lastClickTime;
        // Because lastClickTime starts at 0, the first call passes. Throttled calls do not refresh
        // the time, so clicks at 0, 300 and 600 ms pass, block and pass.
        if (lastClickKey == id && lastClickTime > 0 && interval < minInterval) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            lastClickKey = id;
            return false;
        }
    }
}
