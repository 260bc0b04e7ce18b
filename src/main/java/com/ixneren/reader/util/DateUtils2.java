/*
 * Static date helpers built on Date, Calendar and SimpleDateFormat in the default locale and time
 * zone. They format seconds or milliseconds as text and parse strings back. They also compare a
 * date with the current time (same day, same week, today), order two dates, compute an age from a
 * birthday, and count whole days between dates. The two static formats are shared by every caller.
 */
package com.ixneren.reader.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils2 {

    /**
     * dateTimeFormat is used only by formatTimestamp; dateFormat is used by isToday, currentDate
     * and daysBetween.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取毫秒格式的时间
     *
     * @param time 秒
     * @return 1970/01/01 16:00
     */
    public static String formatTimestamp(long time) {
        // Takes seconds and multiplies by 1000, so 90 becomes 90000 ms. Zero or negative input
        // falls back to the current time. An empty string is returned only if formatting throws.
        String toney = "";

        Date sb = new Date();
        try {
            time = time * 1000;
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            sb.setTime(time);
            toney = dateTimeFormat.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toney;
    }

    /**
     * @param time
     * @return 1970-01-01 16:00
     */
    public static String formatTime(long time, String format) {
        // Takes milliseconds, not seconds; zero or negative input means now. A null format becomes
        // yyyy-MM-dd HH:mm. An invalid pattern throws inside the try block and yields an empty
        // string.
        String toney = "";

        Date sb = new Date();
        try {
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            sb.setTime(time);

            if (format == null) {
                format = "yyyy-MM-dd HH:mm";
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            toney = dateFormat.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toney;
    }

    public static String currentDateTime() {

        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String currentDateMinutes() {

        return formatTime(System.currentTimeMillis(), null);
    }


    /**
     * 判断是否是同一天
     *
     * @return
     */
    private static boolean isSameDay(Date date) {
        // Compares year, month and day-of-month of the given date and of now in the default time
        // zone; the +1 on the month does not affect the comparison.
        if (date == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH) + 1;
        int day1 = c1.get(Calendar.DAY_OF_MONTH);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date());
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH) + 1;
        int day2 = c2.get(Calendar.DAY_OF_MONTH);
        if (year1 == year2 && month1 == month2 && day1 == day2) {
            return true;
        }
        return false;
    }

    /**
     * 判断Date是否在同一周
     *
     * @param date
     * @return
     */
    public static boolean isSameWeek(Date date) {
        // Requires the same WEEK_OF_YEAR and less than 8 days apart. The distance check keeps the
        // same week number in two different years from matching.
        if (date == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date());
        c1.setTime(date);

        // 判断是否是同一周,W
        if (c2.get(Calendar.WEEK_OF_YEAR) == c1.get(Calendar.WEEK_OF_YEAR)
                && Math.abs(c2.getTimeInMillis() - c1.getTimeInMillis()) < 8L * 24 * 3600 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 判断后一个时间是否大于或等于前一个时间的后一天
     *
     * @return
     */
    public static boolean isAtLeastNextDay(Date before, Date after) {
        // Adds one calendar day to before, keeping its time of day, and requires after to be at or
        // past that instant. For example, before at 10:00 and after at 09:59 the next day gives
        // false. A null argument gives false.
        if (before == null) {
            return false;
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(before);
        calendar.add(Calendar.DATE, 1);

        Date nextDay = calendar.getTime();

        if (nextDay != null
                && after != null
                && (after.equals(nextDay) || after.after(nextDay))) {
            return true;
        }
        return false;
    }


    /**
     * 判断后一个时间是否晚于前一个时间
     *
     * @return
     */
    public static boolean isAfter(Date before, Date after) {
        // Strictly later; equal dates and null arguments give false.
        if (before == null || after == null) {
            return false;
        }

        if (after.after(before)) {
            return true;
        }
        return false;
    }


    /**
     * Returns null for an empty string or unparseable text; an invalid pattern throws from the
     * SimpleDateFormat constructor, which is outside the try.
     */
    public static Date parseDate(String dateStr, String format) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 判断是否是在同一天
     *
     * @return
     */
    public static boolean isToday(String dateStr) {
        // Parses the string as yyyy-MM-dd; text that fails to parse leaves date null, which
        // isSameDay turns into false.
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isSameDay(date);
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String currentDate() {
        Calendar c = Calendar.getInstance();
        return dateFormat.format(c.getTime());
    }

    /**
     * 根据用户生日计算年龄
     */
    public static int getAge(Date birthDay) throws Exception {
        // Throws when the birthday is later than now. The age drops by one when this year's
        // birthday is still ahead. For example, birth month 5 day 20 with today month 5 day 10
        // gives yearNow − yearBirth − 1.
        Calendar birthDate = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();

        if (birthDate.getTime().before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }

        return age;
    }

    /**
     * 计算2时间差（天数）
     *
     * @param endDate
     * @param nowDate
     * @return
     * @throws ParseException
     */
    public static int daysBetween(Date endDate, Date nowDate) throws ParseException {
        // A format-then-parse round trip truncates both dates to local midnight. The millisecond
        // difference is then rounded to days, so a 23- or 25-hour day still counts as 1. The
        // result is positive when nowDate is the later date.
        endDate = dateFormat.parse(dateFormat.format(endDate));
        nowDate = dateFormat.parse(dateFormat.format(nowDate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(nowDate);
        long time2 = cal.getTimeInMillis();
        long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

        return Integer.parseInt(String.valueOf(between_days));
    }
}
