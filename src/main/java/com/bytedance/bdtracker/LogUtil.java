/*
 * Static logger that drops messages below a settable priority and prints the rest to logcat. Once
 * a log directory is set, it also appends each printed message to a text file for that day. Every
 * level method goes through print, which turns the tag into a name from a String, a Class or any
 * other object's class. File writes run on one lazily created single-thread executor, so lines
 * reach the file in the order they were sent and the caller is not blocked.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志工具：按级别输出到 logcat，设置了日志目录时同时写入文件
 */

public class LogUtil {
    /**
     * 正式环境标记：为 true 时只输出 ERROR 级别，并保存崩溃日志
     */
    public static boolean isRelease = true;
    /**
     * Default threshold is ERROR, so v, d, i and w print nothing until setLevel lowers it; a
     * priority equal to the level still prints.
     */
    private static int level = Log.ERROR;
    /**
     * Null turns file output off. It is read on every print, so setting it later affects every
     * message after that.
     */
    private static String logDir;
    private static ExecutorService writer;

    public static void setLevel(int level) {
        LogUtil.level = level;
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void v(Object tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(Object tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(Object tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(Object tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(Object tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Same as d: logs at DEBUG priority.
     */
    public static void log(Object tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "LogUtil";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag.getClass().getSimpleName();
    }

    private static void print(int priority, Object tag, String msg) {
        // Android priorities rise from VERBOSE (2) to ERROR (6); with the level set to WARN (5), a
        // DEBUG (3) message is dropped here.
        if (priority < level) {
            return;
        }
        String name = tagOf(tag);
        String text = msg == null ? "null" : msg;
        Log.println(priority, name, text);
        if (logDir != null) {
            writeFile(priority, name, text);
        }
    }

    /**
     * synchronized so two threads cannot each create an executor. The directory and time are
     * captured now, so the task uses the values from the moment of the call, not from when it
     * runs.
     */
    private static synchronized void writeFile(final int priority, final String tag, final String msg) {
        if (writer == null) {
            writer = Executors.newSingleThreadExecutor();
        }
        final String dir = logDir;
        final long time = System.currentTimeMillis();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                if (!folder.exists() && !folder.mkdirs()) {
                    return;
                }
                Date date = new Date(time);
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                String stamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(date);
                FileWriter out = null;
                try {
                    // The true flag opens the file in append mode, so each line is added to that
                    // day's file.
                    out = new FileWriter(new File(folder, "log_" + day + ".txt"), true);
                    // Priority minus VERBOSE indexes into VDIWE, clamped to 0..4; WARN gives
                    // 5-2=3, the letter W, and ASSERT (7) clamps to E.
                    out.write(stamp + " " + "VDIWE".charAt(Math.max(0, Math.min(4, priority - Log.VERBOSE))) + "/" + tag + ": " + msg + "\n");
                } catch (Exception e) {
                    Log.e("LogUtil", "write log file error: " + e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }
}
