/*
 * Splits a duration in milliseconds into whole days, hours, minutes and seconds and returns them
 * in a DownDate holder.
 */
package com.cysanor.voicebook.common.util;

public class TimeTools {

    public static DownDate toDownDate(long ms) {
        DownDate downDate = new DownDate();
        // Milliseconds below one second are dropped. For example, 90061000 ms is 90061 s, which
        // gives 1 day with 3661 left, then 1 hour with 61 left, then 1 minute with 1 left, so the
        // result is 1, 1, 1, 1.
        int diffSeconds = (int) (ms / 1000);
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        if (24 * 3600 <= diffSeconds) {
            days = diffSeconds / (24 * 3600);
            diffSeconds -= days * (24 * 3600);
        }

        if (3600 <= diffSeconds) {
            hours = diffSeconds / 3600;
            diffSeconds -= hours * 3600;
        }

        if (60 <= diffSeconds) {
            minutes = diffSeconds / 60;
            diffSeconds -= minutes * 60;
        }
        // A negative duration passes none of the checks above, so days, hours and minutes stay 0
        // and seconds is clamped to 0.
        if (diffSeconds < 0) {
            diffSeconds = 0;
        }
        seconds = diffSeconds;
        downDate.setDays(days);
        downDate.setHours(hours);
        downDate.setMinutes(minutes);
        downDate.setSeconds(seconds);
        return downDate;
    }

    public static class DownDate {
        private int days;
        private int hours;
        private int minutes;
        private int seconds;

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getHours() {
            return hours;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }
    }
}
