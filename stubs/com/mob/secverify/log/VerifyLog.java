/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the SDK's debug log, written to logcat. */
package com.mob.secverify.log;

import android.util.Log;

public class VerifyLog {
    private static final String TAG = "SecVerify";
    private static VerifyLog instance;

    public static synchronized void prepare() {
        if (instance == null) {
            instance = new VerifyLog();
        }
    }

    public static VerifyLog getInstance() {
        prepare();
        return instance;
    }

    public void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public void d(Throwable t, String format, Object... args) {
        Log.d(TAG, String.format(format, args), t);
    }
}
