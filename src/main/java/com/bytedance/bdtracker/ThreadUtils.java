/*
 * Shares one main-thread Handler and one background HandlerThread with its Handler, all set up
 * once when the class loads. Work posted to the worker handler runs on that single thread in
 * posting order.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 对Handler的封装
 */
public class ThreadUtils {

    private static final String TAG = "HandlerUtils";

    private ThreadUtils() {
    }

    // 用于处理主线程消息的Handler
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // 工作线程
    private static final HandlerThread WORKER_THREAD = new HandlerThread(TAG);

    // 工作线程的Handler
    private static Handler sWorkerHandler;

    static {
        // The thread must be started before getLooper, which waits until its looper exists.
        WORKER_THREAD.start();
        sWorkerHandler = new Handler(WORKER_THREAD.getLooper());
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static Handler getWorkerHandler() {
        return sWorkerHandler;
    }
}
