package com.ixneren.reader.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the thread pool that runs the app's AsyncTasks (chapter loads started from the shelf and
 * web pages), so they do not wait behind each other on the serial default executor.
 */
public class StartupHelper {

    private static StartupHelper instance;

    private final ExecutorService executor;

    private StartupHelper() {
        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    /** Called once when the application starts. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new StartupHelper();
        }
    }

    public static synchronized StartupHelper getInstance() {
        init();
        return instance;
    }

    @SafeVarargs
    public final <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(executor, params);
    }
}
