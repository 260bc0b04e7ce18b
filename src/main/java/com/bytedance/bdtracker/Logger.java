package com.bytedance.bdtracker;

import android.util.Log;

/**
 * Logger
 */

public class Logger {
    /**
     * Enabled by default. This one flag gates every level and logThrowable.
     */
    private static boolean enabled = true;
    private static String tag = "OkLogger";

    /**
     * setEnabled
     *
     * @param enabled enabled
     */
    public static void setEnabled(boolean enabled) {
        // Keeps the current default tag and only changes the flag.
        Logger.configure(tag, enabled);
    }

    /**
     * configure
     *
     * @param tag     default tag
     * @param enabled enabled
     */
    public static void configure(String tag, boolean enabled) {
        // The tag becomes the default for the one-argument methods only. Calls passing their own
        // tag ignore it.
        Logger.tag = tag;
        Logger.enabled = enabled;
    }

    /**
     * verbose
     *
     * @param msg msg
     */
    public static void verbose(String msg) {
        verbose(tag, msg);
    }

    /**
     * verbose
     *
     * @param tag tag
     * @param msg msg
     */
    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    /**
     * debug
     *
     * @param msg msg
     */
    public static void debug(String msg) {
        debug(tag, msg);
    }

    /**
     * debug
     *
     * @param tag tag
     * @param msg msg
     */
    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * info
     *
     * @param msg msg
     */
    public static void info(String msg) {
        info(tag, msg);
    }

    /**
     * info
     *
     * @param tag tag
     * @param msg msg
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * warn
     *
     * @param msg msg
     */
    public static void warn(String msg) {
        warn(tag, msg);
    }

    /**
     * warn
     *
     * @param tag tag
     * @param msg msg
     */
    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * error
     *
     * @param msg msg
     */
    public static void error(String msg) {
        error(tag, msg);
    }

    /**
     * error
     *
     * @param tag tag
     * @param msg msg
     */
    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * logThrowable
     *
     * @param t Throwable
     */
    public static void logThrowable(Throwable t) {
        // Stack traces go to standard error, not through Log with the tag. A null throwable is
        // ignored.
        if (enabled && t != null) {
            t.printStackTrace();
        }
    }

}
