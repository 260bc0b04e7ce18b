package com.bytedance.bdtracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程任务管理：持有一个线程池，d() 释放
 */
public class aou {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void a(Runnable task) {
        executor.execute(task);
    }

    public void d() {
        executor.shutdownNow();
    }
}
