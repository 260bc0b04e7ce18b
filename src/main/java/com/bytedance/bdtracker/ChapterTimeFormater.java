/*
 * Stateless formatter for a duration given in whole seconds.
 */
package com.bytedance.bdtracker;

import java.util.Locale;

/**
 * 章节时长格式化：秒数转为 "mm:ss"，超过一小时为 "h:mm:ss"
 */
public class ChapterTimeFormater {

    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 gives 1:02:05 and 125 gives 02:05, while negative input is clamped and
        // prints 00:00.
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
