/*
 * Shares one ThreadPoolExecutor through a lazily built singleton. execute first calls
 * ensureExecutor, which builds a new executor when none exists or the current one has been shut
 * down, so tasks can be submitted again after shutdown.
 */
package com.ixneren.readerapi.content;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * Used only for the maximum pool size.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //线程池核心线程数
    private static final int CORE_POOL_SIZE = 100;
    //线程池最大线程数
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 5 + 100;
    //指定当线程池中的线程数量大于corePoolSize数量的线程闲置时，这些线程的存活时间，如果超过了这个时间，会被最终回收掉
    private static final int KEEP_ALIVE_MILLIS = 3000;

    private ThreadPoolExecutor executor;
    private Context context;
    private static ThreadPoolManager instance;

    private ThreadPoolManager(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        ensureExecutor();
    }

    public static ThreadPoolManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager(context);
                }
            }
        }
        return instance;
    }

    private void ensureExecutor() {
        try {
            if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                synchronized (ThreadPoolManager.class) {
                    if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        LinkedBlockingDeque<Runnable> deque = new LinkedBlockingDeque<Runnable>();
                        ThreadFactory factory = Executors.defaultThreadFactory();
                        // The deque has no capacity bound, so ThreadPoolExecutor never starts
                        // threads past CORE_POOL_SIZE and further tasks wait in the queue.
                        // Keep-alive affects only threads above the core, and DiscardPolicy
                        // silently drops tasks the executor rejects, such as after shutdown.
                        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_MILLIS, unit,
                                deque, factory, new ThreadPoolExecutor.DiscardPolicy());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute(Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }

    public void shutdown() {
        // Lets queued tasks finish without waiting for them; the next execute builds a fresh
        // executor.
        executor.shutdown();
    }

    public boolean isTerminated() {
        return executor.isTerminated();
    }
}
