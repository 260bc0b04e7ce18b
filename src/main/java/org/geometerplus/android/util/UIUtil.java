/*
 * Runs UiRunAction tasks on a pool of three normal-priority threads, all named ui_util_thread,
 * created on first use. release shuts the pool down and clears it, so the next doRun creates a new
 * one.
 */
package org.geometerplus.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class UIUtil {

	private static ExecutorService sExecutor;

	private static boolean init() {
		if (sExecutor != null) {
			return true;
		}

		sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread runnable = new Thread(r, "ui_util_thread");
				runnable.setPriority(Thread.NORM_PRIORITY);
				return runnable;
			}
		});

		return true;
	}

	public static void doRun(UiRunAction action) {
		if (action == null) {
			return;
		}
		if (init()) {
			sExecutor.submit(action);
		}
	}

	/**
	 * shutdownNow interrupts running tasks and drops the queued ones.
	 */
	public static void release() {
		if (sExecutor != null) {
			sExecutor.shutdownNow();
			sExecutor = null;
		}
	}

}
