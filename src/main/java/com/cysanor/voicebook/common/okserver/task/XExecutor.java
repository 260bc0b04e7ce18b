/*
 * A ThreadPoolExecutor that adds no behaviour of its own; pool sizes, idle timeout, queue, thread
 * factory and rejection policy all come from whoever builds it.
 */
package com.cysanor.voicebook.common.okserver.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that runs the transfer tasks.
 */
public class XExecutor extends ThreadPoolExecutor {

    public XExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                     BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // Every argument is passed on unchanged, so the pool behaves exactly as the platform
        // ThreadPoolExecutor does with these settings.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
