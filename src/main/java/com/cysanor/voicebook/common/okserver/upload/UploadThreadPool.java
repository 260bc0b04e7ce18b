/*
 * Lazily builds one shared, priority-queued executor for upload tasks and routes add and remove
 * calls to it, ignoring null runnables. The thread count set beforehand becomes the executor's
 * core size. Once the executor exists, later setThreadCount calls no longer change it, so set the
 * count before the first execute2, remove2 or getExecutor call.
 */
package com.cysanor.voicebook.common.okserver.upload;

import com.cysanor.voicebook.common.okserver.task.PriorityBlockingQueue;
import com.cysanor.voicebook.common.okserver.task.XExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>描述：上传文件管理任务管理类</p>
 */
public class UploadThreadPool {

    //默认允许同时运行的任务数
    private static final int DEFAULT_THREAD_COUNT = 1;

    //线程池参数设置
    private static final int MAX_THREADS = 5;//最大线程数

    //池中所允许的空闲线程的最大存活时间单位
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.HOURS;

    //默认允许的同时运行的线程数量
    private int threadCount = DEFAULT_THREAD_COUNT;

    private volatile XExecutor executor;

    public XExecutor getExecutor() {
        if (executor == null) {
            // Double-checked locking: the volatile field lets the unlocked read see a fully built
            // executor, and the second check stops two racing threads from each creating one.
            synchronized (UploadThreadPool.class) {
                if (executor == null) {
                    executor = new XExecutor(
                            threadCount,
                            MAX_THREADS,
                            1L,
                            KEEP_ALIVE_UNIT,
                            new PriorityBlockingQueue(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                }
            }
        }
        return executor;
    }

    /**
     * 添加任务
     */
    public void execute2(Runnable runnable) {
        if (runnable != null) getExecutor().execute(runnable);
    }

    /**
     * 移除任务
     *
     * @param runnable
     */
    public void remove2(Runnable runnable) {
        if (runnable != null) getExecutor().remove(runnable);
    }

    public void setThreadCount(int threadCount) {
        // Clamps into 1..MAX_THREADS: 0 or -2 becomes 1, 3 stays 3, and 8 becomes 5.
        if (threadCount <= 0) threadCount = DEFAULT_THREAD_COUNT;
        this.threadCount = threadCount > MAX_THREADS ? MAX_THREADS : threadCount;
    }
}
