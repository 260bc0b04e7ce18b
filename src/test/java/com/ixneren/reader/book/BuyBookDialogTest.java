/*
 * Drives the app on a Robolectric device against the local test server to check the dialog that
 * buys a book with points. The first test makes user 10001 a VIP through the server's test route
 * and earns points by claiming the read tasks. It then buys book 1003 for 20 points and finds book
 * 1001, at 30 points, sent to the task center instead. Its finally block sets VIP back to 0, so
 * the second test sees only the membership notice. The helpers start the app, read the balance
 * from the dialog and set the VIP flag.
 */
package com.ixneren.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixneren.reader.ui.BookDetailActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.TaskCenterActivity;
import com.ixneren.reader.util.EarnMoneyUtil.TaskUtils;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class BuyBookDialogTest {

    @Test
    public void aBookIsBoughtWithPointsFromReadingTasksAndRefusedAboveTheBalance() throws Exception {
        String server = TestServer.start();
        // The flag is set before start() launches the app. The finally block resets it even when
        // an assertion fails.
        vip(server, 1);
        try {
            Device d = start();
            // what the reader does once the read tasks' time is reached: the tasks are claimed from the server
            TaskUtils.addReadTime(30 * 60 * 1000L, 1);
            TaskUtils.claimReadTasks(TaskUtils.getTodayReadMinutes(), null);
            d.waitFor(1000);

            d.start(BookDetailActivity.createIntentWithId(d.app, "1003"));
            d.waitFor(1500);
            d.tap("book_detail_to_download_view");
            d.waitFor(1000);
            assertNotNull(d.find("下载本书需要积分：20"));
            // The balance is read before buying, so the next dialog, which shows the balance left,
            // can be checked against it.
            int balance = points(d);
            d.tap("立即兑换");
            d.waitFor(1500);
            assertNotNull("download dialog", d.find("dlg_download_book_prg_view"));
            // its button opens the reader while the download runs
            assertEquals("开始阅读", ((TextView) d.find("dlg_download_book_btn")).getText().toString());
            d.back();

            // 1001 costs 30: more than what is left, so the dialog sends the user to earn points
            d.start(BookDetailActivity.createIntentWithId(d.app, "1001"));
            d.waitFor(1500);
            d.tap("book_detail_to_download_view");
            d.waitFor(1000);
            assertNotNull(d.find("下载本书需要积分：30"));
            // The second dialog shows the balance after the first purchase, so it must be exactly
            // 20 below the earlier reading.
            assertEquals("20 points spent", balance - 20, points(d));
            d.tap("去赚积分");
            d.waitFor(1000);
            assertTrue(d.top() instanceof TaskCenterActivity);
        } finally {
            vip(server, 0);
        }
    }

    @Test
    public void downloadingIsForVipUsersOnly() throws Exception {
        TestServer.start();
        Device d = start();
        d.start(BookDetailActivity.createIntentWithId(d.app, "1002"));
        d.waitFor(1500);
        d.tap("book_detail_to_download_view");
        d.waitFor(1000);
        assertNotNull(d.find("下载本书需要开通会员"));
        // Neither the buy button nor the download progress is offered to a user who is not a VIP.
        assertNull(d.find("dlg_buy_book_submit_view"));
        assertNull(d.find("dlg_download_book_prg_view"));
    }

    private static Device start() {
        Device d = new Device();
        d.launch();
        // Waits up to 40 × 250 ms = 10 s for the home FrameActivity to come on top, then 1 s more
        // for its first loads.
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.waitFor(1000);
        return d;
    }

    private static int points(Device d) {
        // Every non-digit is stripped, so label text that ends in the number 35 parses as 35. Text
        // with no digit leaves "" and throws NumberFormatException.
        return Integer.parseInt(((TextView) d.find("dlg_buy_book_balance_view")).getText().toString().replaceAll("\\D", ""));
    }

    private static void vip(String server, int vip) throws Exception {
        // POSTs to the server's test route for user 10001. Any status other than 200 fails the
        // test.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/__test/vip?uid=10001&vip=" + vip).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
