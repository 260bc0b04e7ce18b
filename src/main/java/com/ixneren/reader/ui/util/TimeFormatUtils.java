/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp string into a short Chinese relative-time label: minutes
 * ago, hours ago, yesterday, the day before, days ago, or a plain date. parseDateTime parses the
 * string with a per-thread SimpleDateFormat, and formatRelativeTime then compares the result with
 * the current Calendar time.
 */
package com.ixneren.reader.ui.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtils {
    /**
     * SimpleDateFormat keeps mutable state, so ThreadLocal gives each thread its own instance,
     * built by initialValue on that thread's first get().
     */
    private static final ThreadLocal<SimpleDateFormat> parseFormat = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> compareFormat = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    /**
     * Used only for dates more than 30 local days in the past.
     */
    private static final ThreadLocal<SimpleDateFormat> dayFormat = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static String formatRelativeTime(String timestr) {
        // Null or empty input gives the empty string, while a string that fails to parse gives
        // "Unknown".
        if (TextUtils.isEmpty(timestr)) {
            return "";
        }
        Date date = parseDateTime(timestr);
        if (date == null) {
            return "Unknown";
        }
        String result = "";
        Calendar c = Calendar.getInstance();
        // Equal minute strings mean the date lies in the current minute. That case takes the else
        // branch, where the minute count is raised to 1, giving 1分钟前.
        if (!compareFormat.get().format(c.getTime()).equals(compareFormat.get().format(date))) {
            // Day numbers are epoch millis shifted by the local zone offset and divided by
            // 86400000, so day boundaries fall at local midnight. A future date gives a negative
            // day and an empty result.
            long l = (date.getTime() + c.getTimeZone().getOffset(date.getTime())) / (1000 * 60 * 60 * 24);
            long l1 = (c.getTimeInMillis() + c.getTimeZone().getOffset(c.getTimeInMillis())) / (1000 * 60 * 60 * 24);
            // Counts local calendar days, not elapsed hours: a date at 23:50 yesterday with the
            // time now 00:10 gives day 1 and 昨天, although only 20 minutes passed.
            int day = (int) (l1 - l);
            if (0 == day) {
                // Same local day: whole hours elapsed, truncated, so 10:00 to 12:30 gives 2小时前.
                // Under one hour it falls back to minutes, with a floor of 1.
                int hour = (int) ((c.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
                if (0 == hour) {
                    result = Math.max((c.getTimeInMillis() - date.getTime()) / (1000 * 60), 1) + "分钟前";
                } else {
                    result = hour + "小时前";
                }
            } else if (1 == day) {
                result = "昨天";
            } else if (2 == day) {
                result = "前天";
            } else if (day > 2 && day <= 30) {
                result = day + "天前";
            } else if (day > 30) {
                // Beyond 30 days the label becomes the bare date from dayFormat.
                result = dayFormat.get().format(date);
            }
        } else {
            int hour = (int) ((c.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
            if (0 == hour) {
                result = Math.max((c.getTimeInMillis() - date.getTime()) / (1000 * 60), 1) + "分钟前";
            } else {
                result = hour + "小时前";
            }
        }
        return result;
    }


    /**
     * Returns null instead of throwing when the text does not parse; only ParseException is
     * caught.
     */
    public static Date parseDateTime(String datetime) {
        try {
            return parseFormat.get().parse(datetime);
        } catch (ParseException e) {
            return null;
        }
    }
}
