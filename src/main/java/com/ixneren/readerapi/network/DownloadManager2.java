/*
 * Queues book download tasks and runs at most maxConcurrent of them at once. The single instance
 * is built when the class loads and starts a polling thread. Every 200 ms that thread starts the
 * head of waitingTasks and moves it to runningTasks, while addTask, prioritizeTask, isDownloading
 * and removeTask search and reshape the two lists under their locks. Each task gives its slot back
 * through onTaskFinished. getInstance must be called with a Context before the preference helpers
 * are used, since they read the static appContext.
 */
package com.ixneren.readerapi.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixneren.reader.ui.util.ToastUtils;
import com.mianfeia.book.R;

import java.util.Vector;

/**
 * 下载管理器
 */
public class DownloadManager2 {
    private static DownloadManager2 instance = new DownloadManager2();

    /**
     * Replaced on every getInstance call; the preference helpers use the last Context passed.
     */
    private static Context appContext;

    public static int STATE_IDLE = 0;

    public static int STATE_RUNNING = 1;

    public static int STATE_FINISHED = 2;

    private Vector<DownloadTask2> waitingTasks;

    private Vector<DownloadTask2> runningTasks;

    int maxConcurrent;

    /**
     * Slots in use: raised when the scheduler starts a task, lowered by onTaskFinished.
     */
    int activeCount;

    public static DownloadManager2 getInstance(Context context) {
        appContext = context;
        return instance;
    }

    private DownloadManager2() {
        this.waitingTasks = new Vector();
        this.runningTasks = new Vector();

        this.maxConcurrent = 5;

        startScheduler();
    }

    public Vector<DownloadTask2> getRunningTasks() {
        return runningTasks;
    }

    /**
     * With maxConcurrent 5 and five tasks running, the next queued task starts on the first poll
     * after one of them calls this.
     */
    public synchronized void onTaskFinished() {
        this.activeCount -= 1;
    }

    /**
     * 每 200 毫秒检查一次等待队列，在并发数未满时启动下一个任务
     */
    private synchronized void startScheduler() {
        new Thread() {
            @Override
            public void run() {
                for (; ; ) {
                    if ((!DownloadManager2.this.waitingTasks.isEmpty()) && (DownloadManager2.this.activeCount < DownloadManager2.this.maxConcurrent)) {
                        DownloadTask2 nextTask;
                        synchronized (DownloadManager2.this.waitingTasks) {
                            nextTask = DownloadManager2.this.waitingTasks.get(0);
                            // Always takes index 0, so a task moved there by prioritizeTask is the
                            // next one started.
                            nextTask.start();
                            DownloadManager2.this.waitingTasks.remove(0);
                        }
                        synchronized (DownloadManager2.this) {
                            DownloadManager2.this.activeCount++;
                        }
                        DownloadManager2.this.runningTasks.add(nextTask);
                    }
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Rejects a task whose book id matches one already waiting or running, showing a toast
     * instead; otherwise appends it to the end of the queue.
     */
    public void addTask(DownloadTask2 task) {
        synchronized (this.waitingTasks) {
            for (int i = 0; i < this.waitingTasks.size(); i++) {
                if (this.waitingTasks.get(i).getBookId().equals(task.getBookId())) {
                    ToastUtils.showLong(R.string.txt_book_downing_for_momment_again);
                    return;
                }
            }
        }

        synchronized (this.runningTasks) {
            for (int i = 0; i < this.runningTasks.size(); i++) {
                if (this.runningTasks.get(i).getBookId().equals(task.getBookId())) {
                    ToastUtils.showLong(R.string.txt_book_downing_for_momment_again);
                    return;
                }

            }

        }
        this.waitingTasks.add(task);
    }

    /**
     * Moves the first waiting task with this book id to index 0; an unknown id, or one already
     * running, leaves the queue as it is.
     */
    public void prioritizeTask(String bookId) {
        synchronized (this.waitingTasks) {
            for (int i = 0; i < this.waitingTasks.size(); i++) {
                if (this.waitingTasks.get(i).getBookId().equals(bookId)) {
                    DownloadTask2 task = this.waitingTasks.get(i);
                    this.waitingTasks.remove(i);
                    this.waitingTasks.add(0, task);
                    break;
                }
            }
        }
    }

    /**
     * True if any waiting or running task has exactly this file path; the queue is searched first.
     */
    public boolean isDownloading(String filePath) {
        boolean result = false;
        synchronized (this.waitingTasks) {
            for (int i = 0; i < this.waitingTasks.size(); i++) {
                if (this.waitingTasks.get(i).getFilePath().equals(filePath)) {
                    result = true;
                    break;

                }
            }
        }

        if (result == true) {
            return true;
        }

        synchronized (this.runningTasks) {
            for (int i = 0; i < this.runningTasks.size(); i++) {
                if (this.runningTasks.get(i).getFilePath().equals(filePath)) {
                    result = true;
                    break;
                }

            }
            if (result == true) {
                return true;
            }

        }
        return false;
    }

    /**
     * Drops the first task with this file path, from the queue if found there, else from
     * runningTasks. A running task's thread keeps going and activeCount is unchanged, so its slot
     * returns when it calls onTaskFinished.
     */
    public void removeTask(String filePath) {
        synchronized (this.waitingTasks) {
            for (int i = 0; i < this.waitingTasks.size(); i++) {
                if (this.waitingTasks.get(i).getFilePath().equals(filePath)) {
                    this.waitingTasks.remove(i);
                    return;
                }
            }
        }

        synchronized (this.runningTasks) {
            for (int i = 0; i < this.runningTasks.size(); i++) {
                if (this.runningTasks.get(i).getFilePath().equals(filePath)) {
                    this.runningTasks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Stores the length in the app-private fileLength preferences; commit writes it before
     * returning.
     */
    public void saveFileLength(String key, long length) {
        Log.v("NULL ERROR", "saveFileLength Context = " + appContext);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("fileLength", 0).edit();
        editor.putLong(key, length);
        editor.commit();
    }

    public long getFileLength(String key) {
        // Returns -1 when nothing was saved under key, so a missing length differs from a stored
        // zero.
        return appContext.getSharedPreferences("fileLength", 0).getLong(key, -1L);
    }

    public void markBookBought(String bookId) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("BUY_BOOK_RECORD", 0).edit();
        editor.putBoolean(bookId, true);
        editor.commit();
    }

    public boolean isBookBought(String bookId) {
        // False for any id never passed to markBookBought.
        return appContext.getSharedPreferences("BUY_BOOK_RECORD", 0).getBoolean(bookId, false);
    }

}
