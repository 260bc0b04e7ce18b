/*
 * Static wrappers over android.util.Log that build each tag from FFTMOB plus the class label the
 * caller passes in.
 */
package com.fenvozo.ffmob.common;

import android.util.Log;

public class FFTLogger {

    private static final String TAG = "FFTMOB";

    public static void debug(String clazz, String msg) {
        Log.d(TAG + clazz, msg);
    }

    public static void debug(String clazz, String msg, Throwable tr) {
        Log.d(TAG + clazz, msg, tr);
    }

    /**
     * Only the two-argument warn and info put a hyphen between the parts, giving tags like
     * FFTMOB-Foo; every other method joins them directly, giving FFTMOBFoo.
     */
    public static void warn(String clazz, String msg) {
        Log.w(TAG + "-" + clazz, msg);
    }

    public static void warn(String clazz, String msg, Throwable tr) {
        Log.w(TAG + clazz, msg, tr);
    }

    public static void error(String clazz, String msg) {
        Log.e(TAG + clazz, msg);
    }

    public static void error(String clazz, String msg, Throwable tr) {
        Log.e(TAG + clazz, msg, tr);
    }

    public static void info(String clazz, String msg) {
        Log.i(TAG + "-" + clazz, msg);
    }

    public static void info(String clazz, String msg, Throwable tr) {
        Log.i(TAG + clazz, msg, tr);
    }
}
