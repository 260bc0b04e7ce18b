/*
 * Starts ChapterDownloadManager as a Robolectric service with a whole-book command and watches the
 * messages it sends through MessageCenter. For book 1003 it checks the order task added, progress,
 * finished; that every chapter is cached with text; and that no state for the book remains. A
 * second start command, for book 1001, checks that only the chapters before 100104 reach disk for
 * a user without VIP.
 */
package com.ixneren.readerapi.content;

import static com.ixneren.readerapi.Background.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.utils.ChapterCache;
import com.mianfeia.book.TestServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadManagerTest {

    @Test
    public void wholeBookIsDownloadedWithProgressMessagesAndWithoutItsVipChapters() throws Exception {
        TestServer.start();
        List<String> messages = new ArrayList<>();
        // Each message is recorded as its what code plus its obj when there is one, e.g. "517
        // 1003". The handler is on the main looper, which Background.until keeps running.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            messages.add(msg.what + (msg.obj == null ? "" : " " + msg.obj));
            return true;
        });
        // Registered before the service starts, so the first message is not missed.
        MessageCenter.addHandler(handler);

        // as ShelfSyncManager starts it
        Intent intent = new Intent(GlobalApp.getInstance(), ChapterDownloadManager.class);
        intent.putExtra("download_task_command", 3127);
        intent.putExtra("bookId", "1003");
        intent.putExtra("bookName", "长安月下");
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1 on the created
        // service.
        ChapterDownloadManager service = Robolectric.buildService(ChapterDownloadManager.class, intent).create().startCommand(0, 1).get();

        // Waits up to 20 s for the finish message for book 1003.
        until(() -> messages.contains("517 1003"));
        // 515 task added, 516 progress of the book, 517 the book finished
        assertTrue(messages.toString(), 0 <= messages.indexOf("515") && messages.indexOf("515") < messages.indexOf("516 1003")
                && messages.indexOf("516 1003") < messages.indexOf("517 1003"));
        // Each chapter must load from the cache with text containing "。", not just an empty entry.
        for (String chapterId : new String[] {"100301", "100302", "100303"}) {
            assertTrue(chapterId, ChapterCache.loadChapter("1003", chapterId).getContent().contains("。"));
        }
        // Once the book is finished, the service reports no state for it.
        assertEquals(null, service.queryState("1003"));

        // a book with VIP chapters, for a user without VIP: the free chapters only
        intent.putExtra("bookId", "1001").putExtra("bookName", "青云剑歌");
        // The same intent and service are reused: only the book extras change, and the command
        // stays the same, under start id 2.
        service.onStartCommand(intent, 0, 2);
        until(() -> messages.contains("517 1001"));
        // Removed once the finish message has arrived; the remaining checks look only at files.
        MessageCenter.removeHandler(handler);
        for (String chapterId : new String[] {"100101", "100102", "100103", "100104", "100105"}) {
            // Expects a file only for ids that sort below 100104. For example,
            // "100103".compareTo("100104") is negative, so that chapter must exist, while 100104
            // and 100105 must be absent.
            assertEquals(chapterId, chapterId.compareTo("100104") < 0, new File(ChapterCache.getChapterPath("1001", chapterId)).exists());
        }
    }
}
