/*
 * Tracks reading time with a repeating timer and keeps the current user's daily task list fresh.
 * The constructor captures the current user and the preferences store. scheduleDailyTask fetches
 * tasks at once and again just after midnight. startReadTiming and stopReadTiming bracket a
 * reading session whose tick task sends a Handler message once the target is reached. A failed
 * task fetch notifies the listener and shuts down both timers, so both flows share this object's
 * timer fields.
 */
package com.ixneren.reader.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.freebook.common.utils.FileTotalUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 阅读时间模块
 */
public class ReadTimeTracker {

    private static final String TAG = "ReadTimeUtils";

    private ReadTimerTask readTask;
    private long period;
    private Timer readTimer;
    private Timer dailyTimer;
    private TaskListener listener;
    private AccountData user;

    /**
     * Day string in yyyy-MM-dd from the latest fetchTaskInfo; the response callback reads it when
     * saving the flag and the tasks.
     */
    private String date;
    private AppPrefs taskManager;

    public interface TaskListener {
        void onTaskFinished();
    }

    /**
     * period is the tick length in milliseconds for every read timer. user is read only here, so a
     * later login or logout is not seen by this instance.
     */
    public ReadTimeTracker(long period) {
        user = GlobalApp.getInstance().getCurrentUser();
        taskManager = AppPrefs.getInstance();
        this.period = period;
        readTimer = new Timer();
    }

    /**
     * 启动每日任务计时
     */
    public void scheduleDailyTask() {
        // Reused if still alive. releaseDailyTimer nulls it so a later call builds a new one,
        // since a cancelled Timer throws on schedule.
        if (null == dailyTimer)
            dailyTimer = new Timer();
        if (null != user) {
            fetchTaskInfo(user.getId() + "");
        }

        // The literal 23:59:59 in the pattern fixes the time, so formatting and then parsing with
        // the full pattern gives today's last second in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        long time = System.currentTimeMillis();
        Date curDate = new Date(time);
        try {
            long endDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(format.format(curDate)).getTime();
            // Two extra seconds push the run just past midnight so the fetch sees the new date.
            // For example, at 23:00:00 surplus is 3,599,000 + 2,000 = 3,601,000 ms. The run is
            // one-shot, so later days need another scheduleDailyTask call.
            long surplus = endDay - time + 2000;
            if (surplus < 0)
                surplus = 1000;
            LogUtil.i(TAG, "当天剩余时间: " + surplus + "; 当前时间：" + time+"; ");
            dailyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (null != user) {
                        fetchTaskInfo(user.getId() + "");
                    }
                }
            }, surplus);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每日任务刷新
     */
    private void fetchTaskInfo(final String userId) {
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final boolean flag = taskManager.isReadTaskFlag(userId, date);
        String url = GlobalConstants.READ_TASK_PATH_PREFIX + date + userId;
        final File file = new File(url);
        String read_task_data = FileTotalUtils.getInstance().readFile(url, "utf-8");
        // The network is skipped only when this user's flag for today is set and the saved task
        // file exists with non-empty UTF-8 content; if any of these is missing, tasks are fetched
        // again.
        if (flag && file.exists() && !TextUtils.isEmpty(read_task_data)) {
            return;
        }
        // When offline, nothing is fetched and the listener is not called.
        if (DeviceInfo2.isOnline()) {
            NetworkApi.getTaskInfo(userId, new ResponseCallback() {
                @Override
                public void onResponse(Object o, RequestDataException e) {
                    handleResponse((TaskInfoBean) o, e);
                }

                public void handleResponse(TaskInfoBean taskInfoBean, RequestDataException e) {
                    // On a response the old file is deleted and the day flag is set even if
                    // getData() is null; the listener fires only when data was saved.
                    if (taskInfoBean != null && null != taskManager) {
                        EarnMoneyUtil.TaskUtils.deleteTaskFile(userId);
                        // 记录任务标志
                        taskManager.setReadTaskFlag(userId, date, true);
                        if (taskInfoBean.getData() != null) {
                            EarnMoneyUtil.TaskUtils.saveTasks(userId, taskInfoBean.getData(), date);
                            if (listener != null) listener.onTaskFinished();
                        }
                    } else {
                        // 删除任务文件
                        EarnMoneyUtil.TaskUtils.deleteTaskFile(userId);
                        // A null response removes the task file, notifies the listener and stops
                        // both the reading timer and the daily timer.
                        if (listener != null) listener.onTaskFinished();
                        stopReadTiming();
                        releaseDailyTimer();
                    }
                }
            });
        }
    }

    /**
     * 开始阅读计时
     */
    public void startReadTiming(Handler handler, long handleItem, long elapsed) {
        // Each call creates a new Timer, and elapsed seeds the count so a resumed session
        // continues from it. The first tick comes after one period, then every period after that.
        readTimer = new Timer();
        readTask = new ReadTimerTask(period, handleItem, handler);
        readTask.setElapsed(elapsed);
        readTimer.schedule(readTask, period, period);
    }

    /**
     * 关闭阅读计时
     */
    public void stopReadTiming() {
        // A non-null readTask marks a running session, so repeated calls do nothing. Both fields
        // are nulled so the next startReadTiming builds new ones.
        if (readTask != null) {
            readTask.cancel();
            readTimer.cancel();
            readTask = null;
            readTimer = null;
        }
    }

    /**
     * 释放每日任务定时器
     */
    public void releaseDailyTimer() {
        if (null != dailyTimer) {
            LogUtil.i(TAG, "释放时钟任务");
            dailyTimer.cancel();
            dailyTimer.purge();
            dailyTimer = null;
        }
    }

    private static class ReadTimerTask extends TimerTask {
        private long step;
        private long limit;
        private long elapsed;
        private Handler handler;

        public ReadTimerTask(long period, long handleItem, Handler handler) {
            this.step = period;
            this.limit = handleItem;
            this.handler = handler;
        }

        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
        }

        @Override
        public void run() {
            // Runs on the Timer thread and reaches the handler's thread through sendMessage.
            // Example: with step 1000, limit 60000 and elapsed 30000, the limit is reached on the
            // 30th tick, and because the task is not cancelled here, message 4105 is sent again on
            // every later tick.
            elapsed += step;
            LogUtil.d(TAG, "read time " + elapsed);
            if (elapsed >= limit) {
                // 阅读时长达到目标
                Message msg = new Message();
                msg.what = 4105;
                handler.sendMessage(msg);
            }
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
