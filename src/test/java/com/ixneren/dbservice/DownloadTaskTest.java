package com.ixneren.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.ChapterDownloadTask;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.content.DownloadManager2;
import com.ixneren.readerapi.utils.ChapterCache;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The batch download's stored tasks (ChapterDownloadTask rows and their chapter lists), as the download service keeps
 * them: saved when a book is queued, restored when the service starts again, deleted once the chapters are fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private Device device;
    private ConnectivityManager cm;
    private NetworkInfo online;

    private boolean within(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (condition.call()) {
                return true;
            }
            device.waitFor(50);
            Thread.sleep(20);
        }
        return false;
    }

    private static List<ChapterDownloadTask> stored(String bookId) throws Exception {
        String json = GlobalApp.getDbManager().getBookDownloadTasks(bookId);
        List<ChapterDownloadTask> tasks = JsonUtils.fromJson(json, new TypeToken<List<ChapterDownloadTask>>() {
        }.getType());
        return tasks == null ? new ArrayList<ChapterDownloadTask>() : tasks;
    }

    /** A download service as Android runs it, once its downloader has read the stored tasks. */
    private static ServiceController<ChapterDownloadManager> startService() {
        ServiceController<ChapterDownloadManager> service = Robolectric.buildService(ChapterDownloadManager.class).create();
        DownloadManager2 downloader = ReflectionHelpers.getField(service.get(), "downloader");
        shadowOf(downloader.getLooper()).idle();
        return service;
    }

    /** Waits with the clock standing still; with replies, the network's replies (they come through the main looper) get in. */
    private static boolean still(boolean replies, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (condition.call()) {
                return true;
            }
            if (replies) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The user queues the book: its chapter list is fetched, and the downloader adds it 100 ms later. */
    private void queue(ServiceController<ChapterDownloadManager> service, String bookId, String bookName) throws Exception {
        service.withIntent(new Intent(device.app, ChapterDownloadManager.class).putExtra("download_task_command", 3127)
                .putExtra("bookId", bookId).putExtra("bookName", bookName)).startCommand(0, 1);
        DownloadManager2 downloader = ReflectionHelpers.getField(service.get(), "downloader");
        assertTrue(still(true, () -> shadowOf(downloader.getLooper()).isIdle()));
    }

    /**
     * With the service started offline (its downloader waits), the network comes and the user queues another book, then
     * this one: both are saved, the downloader starts at once and fetches the other one while this one, paused by the
     * user as it waits its turn, stays saved.
     */
    private ChapterDownloadTask queueWhileTheDownloaderWaits(String bookId, String bookName) throws Exception {
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<ChapterDownloadManager> service = startService();
        DownloadManager2 downloader = ReflectionHelpers.getField(service.get(), "downloader");
        shadowOf(cm).setActiveNetworkInfo(online);
        // each book is added 100 ms (of the clock) after its chapter list came: the other one 50 ms before this one
        queue(service, "1005", "海边书店");
        shadowOf(downloader.getLooper()).idleFor(Duration.ofMillis(50));
        queue(service, bookId, bookName);
        // the other one is added: the downloader takes it, and stays on it until the main looper lets its replies in
        shadowOf(downloader.getLooper()).idleFor(Duration.ofMillis(50));
        List<ChapterDownloadTask> other = stored("1005");
        assertEquals(1, other.size());
        assertTrue(still(false, () -> service.get().queryState("1005").isDownloading()));
        shadowOf(downloader.getLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, stored(bookId).size());
        downloader.pauseDownload(bookId);
        shadowOf(downloader.getLooper()).idle();

        // the other one is downloaded while the service runs
        assertTrue(within(() -> service.get().queryState("1005") == null && stored("1005").isEmpty()));
        for (Chapter chapter : other.get(0).getDownloadChapters()) {
            assertTrue(ChapterCache.hasChapterFile("1005", chapter.getId()));
        }
        service.destroy();
        return stored(bookId).get(0);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
        cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = cm.getActiveNetworkInfo();
    }

    @Test
    public void aQueuedBookIsSavedRestoredAndDeletedOnceDownloaded() throws Exception {
        ChapterDownloadTask task = queueWhileTheDownloaderWaits("1002", "城南旧事录");
        assertTrue(task.load());
        assertEquals(3, task.getDownloadChapters().size());

        // started again offline: the stored task is back in the queue
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<ChapterDownloadManager> service = startService();
        assertEquals(3, service.get().queryState("1002").getMax());
        service.destroy();

        // started again online: the chapters are fetched and the task is gone
        shadowOf(cm).setActiveNetworkInfo(online);
        final ServiceController<ChapterDownloadManager> last = startService();
        assertTrue(within(() -> last.get().queryState("1002") == null && stored("1002").isEmpty()));
        for (Chapter chapter : task.getDownloadChapters()) {
            assertTrue(ChapterCache.hasChapterFile("1002", chapter.getId()));
        }
        assertFalse(task.load());
        last.destroy();
    }

    @Test
    public void aTaskWhoseChapterListIsLostIsDroppedOnRestart() throws Exception {
        ChapterDownloadTask task = queueWhileTheDownloaderWaits("1001", "青云剑歌");
        task.delete();
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<ChapterDownloadManager> service = startService();
        assertNull(service.get().queryState("1001"));
        assertTrue(stored("1001").isEmpty());
        service.destroy();
    }
}
