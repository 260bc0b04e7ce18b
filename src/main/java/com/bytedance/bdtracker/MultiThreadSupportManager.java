/*
 * Wraps one cached thread pool that runs submitted tasks. release calls shutdownNow, which
 * interrupts running tasks, and execute rejects any task sent after that.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程任务管理：持有一个线程池，release() 释放
 */
public class MultiThreadSupportManager {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void release() {
        executor.shutdownNow();
    }
}
