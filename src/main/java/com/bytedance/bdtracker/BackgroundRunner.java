/*
 * Posts a task to ThreadUtils' worker Handler and returns without waiting.
 */
package com.bytedance.bdtracker;

/**
 * 后台执行：把任务交给 ThreadUtils 的工作线程
 */
public class BackgroundRunner {

    public static void run(Runnable task) {
        ThreadUtils.getWorkerHandler().post(task);
    }
}
