/*
 * Singleton that sends reading events through LogService: a daily read-duration item, book-open
 * and last-chapter-end items, and minutes since app start. scheduleDailyReport saves the start
 * time in AppPrefs and sets a Timer to fire one second after 23:59:59 local time. Its task reports
 * the duration and then schedules again, so the cycle repeats daily. reportReadDuration flushes
 * the queue and cancels the timer, so each cycle runs on a fresh Timer, and calling it directly
 * also stops the cycle.
 */
package com.ixneren.reader.ui.util;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.LogItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingTracker {

    private final String TAG = ReadingTracker.class.getSimpleName();

    private static ReadingTracker instance = null;

    private Timer timer = null;
    private AppPrefs settings;

    /**
     * AppPrefs is attached only when the instance is first created.
     */
    public static ReadingTracker getInstance() {
        if (instance == null) {
            instance = new ReadingTracker();
            instance.settings = AppPrefs.getInstance();
        }
        return instance;
    }

    public void reportReadDuration(String did) {

        // Without preferences nothing is reported and the timer is left running.
        if (settings == null) return;

        long startTime = settings.getReadTime();
        long endtime = System.currentTimeMillis();
        long time2 = (endtime - startTime);
        // Minutes are truncated by integer division: 125000 ms gives 125 s, which gives 2.
        int min = (int) ((time2 / 1000) / 60);
        LogItem item = new LogItem();
        item.setDid(did);
        LogUtil.i(TAG, "阅读时长: start = " + startTime + " endtime = " + endtime + " -- " + time2);
        item.setPft("2004");
        item.setPfp("4-60");
        item.setMsg(min + "");

        JSONObject obj = new JSONObject();
        try {
            obj.put("start", startTime);
            obj.put("end", endtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.setExt(obj.toString());
        LogService.getInstance().enqueueLogItem(item);
        // The queue is flushed at once so the duration is sent without waiting, and then the timer
        // is released.
        LogService.getInstance().flushNow();
        cancelTimer();
    }

    public void scheduleDailyReport(final String did) {
        if (timer == null) {
            timer = new Timer();
        }
        // The start time is reset on every schedule, so the next report covers only the time since
        // now.
        settings.setReadTime(System.currentTimeMillis()); // 每日开启的时刻
        // In this pattern the digits and colons of 23:59:59 are literal text, so formatting gives
        // today's date with that fixed time, and sdf2 parses it back to end-of-day milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        long curTimeLong = System.currentTimeMillis();
        Date curDate = new Date(curTimeLong);
        String endTimeString = sdf.format(curDate);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long endTimeLong = sdf2.parse(endTimeString).getTime();
            // The extra second pushes the run just past midnight; at 23:00:00 the delay is 3599 s
            // plus 1 s, which is 3600000 ms.
            long period = endTimeLong - curTimeLong + 1 * 1000;
            // A negative delay is raised to one second, the smallest wait allowed here.
            if (period < 0) {
                period = 1 * 1000;
            }

            LogUtil.i(TAG, "当天剩余时间: " + period + "; 当前时间：" + curTimeLong + "; ");

            timer.schedule(new TimerTask() {
                public void run() {
                    // reportReadDuration cancels and nulls the current timer, so the following
                    // call creates a new Timer for the next day.
                    reportReadDuration(did);
                    scheduleDailyReport(did);
                }
            }, period);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            LogUtil.i(TAG, "释放时钟任务");
            // cancel stops future runs and purge drops cancelled tasks; the field is nulled so the
            // next schedule builds a new Timer.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void reportBookOpen(String did) {
        LogItem item = new LogItem();
        item.setPft("2016");
        item.setPfp("2-1");
        item.setDid(did);
        LogService.getInstance().enqueueLogItem(item);
    }

    /**
     * The book id goes in did and the sub-category id in msg.
     */
    public void reportLastChapterEnd(String subCateId, String bookId) {
        LogItem item = new LogItem();
        item.setDid(bookId);
        item.setPft("2016");
        item.setPfp("2-2");
        item.setMsg(subCateId);
        LogUtil.i(TAG, "最后一章尾页埋点：" + item.toString());
        LogService.getInstance().enqueueLogItem(item);
    }

    public void reportTodayDuration() {
        if (settings != null) {
            long now = System.currentTimeMillis();

            long startTime = settings.getAppStartTime();
            // Whole minutes since app start; a negative value, such as after the clock is moved
            // back, is not sent.
            long duration = (now - startTime) / 60 / 1000;

            if (duration >= 0) {
                LogService.getInstance().logEvent("", "2003", "4-1", "" + duration);
            }
        }

    }

}
