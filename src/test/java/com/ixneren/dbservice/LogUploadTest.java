/*
 * Checks that event logs, listening logs and crash logs move from the local database to the test
 * server and are deleted locally once sent, and that event logs stay in the database while no
 * network is active. Each test starts TestServer and keeps the returned base URL in base, so
 * uploads can read the server's upload count for one path. A test takes that count before it
 * triggers a log and asserts afterwards that it grew. Writing and sending happen off the test
 * thread, so the database is polled through within. Each log carries a mark built from
 * System.nanoTime, so rows left by other runs cannot match.
 */
package com.ixneren.dbservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cysanor.voicebook.common.util.StaticsLogService;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Click logs, listening logs and crash logs: saved to the database by LogService / StaticsLogService, sent by
 * BookNetwork to the backend stand-in, and removed from the database once sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    /**
     * Base URL returned by TestServer.start; uploads builds its request from it, so each test must
     * set it before its first uploads call.
     */
    private String base;

    /**
     * Reads the JSON the server serves at /__test/uploads and returns data[path] as an int; optInt
     * gives 0 for a path with no uploads yet, so a first count is 0 rather than an exception.
     */
    private int uploads(String path) throws Exception {
        try (InputStream in = new URL(base + "/__test/uploads").openStream()) {
            // The "\\A" delimiter makes next() return the whole response body as one token, which
            // is then parsed as a JSON object.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").optInt(path);
        }
    }

    /**
     * Polls the condition up to 100 times with 50 ms sleeps, so it gives up after about five
     * seconds and returns false rather than throwing; an exception thrown by the condition is not
     * caught and fails the test.
     */
    private static boolean within(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Takes the JSON text returned by a DBManager query and reports whether the mark appears in
     * it; a null result counts as not stored.
     */
    private static boolean stored(String json, String mark) {
        return json != null && json.contains(mark);
    }

    @Test
    public void logsAndCrashLogsAreStoredThenSentAndRemoved() throws Exception {
        base = TestServer.start();
        Device device = new Device();
        device.launch();
        // Waits up to 40 times 250 ms for FrameActivity to reach the top, so the app has started
        // before GlobalApp.getDbManager is read.
        for (int i = 0; i < 40 && !(device.top() instanceof FrameActivity); i++) {
            device.waitFor(250);
        }
        final DBManager db = GlobalApp.getDbManager();
        final String mark = "mark-" + System.nanoTime();
        // The count taken here is only a baseline: the test later asserts growth, not an exact
        // total, so earlier uploads on the same server do not matter.
        int events = uploads("/cx/event");
        LogService.getInstance().logEvent(mark, "2001", "1-78", "", "");
        assertTrue(within(() -> stored(db.getLogItems(100), mark)));
        // flushNow asks for the send at once; the mark then leaving the database is what the test
        // treats as a completed upload.
        LogService.getInstance().flushNow();
        assertTrue(within(() -> !stored(db.getLogItems(100), mark)));
        assertTrue(uploads("/cx/event") > events);

        // the audio module's listening logs go out through the host screen's callback
        events = uploads("/cx/event");
        StaticsLogService.getInstance().logVoiceEvent(mark, "3001", "1-1", "", "");
        assertTrue(within(() -> stored(db.getVoiceLogItems(100), mark)));
        StaticsLogService.getInstance().enqueueActionNow();
        assertTrue(within(() -> !stored(db.getVoiceLogItems(100), mark)));
        assertTrue(uploads("/cx/event") > events);

        // an uncaught exception is kept by the crash handler and sent at once
        int crashes = uploads("/cx/itf/reportError");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(mark);
        });
        crashing.start();
        // join waits until the thread has died from its uncaught exception, so the crash handler
        // has run before the report count is polled.
        crashing.join();
        assertTrue(within(() -> uploads("/cx/itf/reportError") > crashes));
        // Checked once, with no polling: by the time the report count has grown, the crash row
        // with this mark must already be absent.
        assertFalse(stored(db.getCrashLogs(100), mark));
    }

    @Test
    public void logsWaitInTheDatabaseWhileOffline() throws Exception {
        base = TestServer.start();
        final DBManager db = GlobalApp.getDbManager();
        ConnectivityManager cm = (ConnectivityManager) GlobalApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final String mark = "offline-" + System.nanoTime();
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info, the flush below must leave the row in place; the fixed 500
        // ms sleep gives any send attempt time to run before the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        LogService.getInstance().logEvent(mark, "2001", "1-9", "", "");
        assertTrue(within(() -> stored(db.getLogItems(100), mark)));
        LogService.getInstance().flushNow();
        Thread.sleep(500);
        assertTrue(stored(db.getLogItems(100), mark));

        // Restores the network info saved before the change, so the second flush can send the row
        // and delete it.
        shadowOf(cm).setActiveNetworkInfo(online);
        LogService.getInstance().flushNow();
        assertTrue(within(() -> !stored(db.getLogItems(100), mark)));
    }
}
