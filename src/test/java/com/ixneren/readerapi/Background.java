package com.ixneren.readerapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixneren.reader.ui.util.GlobalApp;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app's blocking network calls must run off the main thread while the main looper runs, since
 * Volley delivers there; this runs them so, and waits for work the app does on its own threads.
 */
public final class Background {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private Background() {
    }

    public static <T> T call(Callable<T> work) throws Exception {
        Future<T> result = POOL.submit(work);
        until(result::isDone);
        return result.get(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper and the clock until the condition holds (at most 20 s). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, 20000);
    }

    public static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }

    /** The device loses its network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) GlobalApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
