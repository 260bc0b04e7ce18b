/*
 * Checks the app's entry path: the launcher's FlashActivity hands over to FrameActivity. Links
 * with the cread and androidfreebookh5 schemes open the detail, web and reader pages. An unmounted
 * external storage ends the start. Each test starts the test server, keeps its base address for
 * building and comparing URLs, and builds a new Device. The consent and guide test launches the
 * same Device twice, so the guide's once-only rule rests on state the app keeps between launches.
 * Screens reached through the start sequence are given up to 10 s.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** From the launcher (or a link) through FlashActivity to the main frame. */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {
    /**
     * Text of the first-run guide: it must appear on the first launch and be absent on the second.
     */
    private static final String GUIDE = "点击左上角头像打开个人中心";
    private static final String CONSENT = "用户协议与隐私政策";
    /**
     * Base URL returned by TestServer.start, used to build the sign-in link and to check the URL
     * the web page receives.
     */
    private String base;
    private Device device;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        device = new Device();
    }

    @Test
    public void launcherLeadsToTheShelfTab() throws Exception {
        // launch must return the launcher activity itself; the frame comes only after the start
        // sequence, so the shelf's book is awaited for up to 10 s.
        assertTrue(device.launch() instanceof FlashActivity);
        // the shelf tab shows the books the server puts on a new device's shelf
        assertNotNull(device.await("青云剑歌", 10000));
        assertTrue(device.top() instanceof FrameActivity);
        for (String tab : new String[]{"书架", "精选", "书库", "排行"}) {
            assertNotNull(tab, device.find(tab));
        }
    }

    @Test
    public void firstRunAsksForConsentAndShowsTheGuideOnce() throws Exception {
        device.launch();
        assertNotNull(device.await(CONSENT, 10000));
        assertNotNull(device.find(GUIDE));
        // Declining the terms closes the app, leaving no activity on top.
        device.tap("tv_disagree");
        assertNull(device.top());

        // On the second launch the consent is asked again, but the guide must not come back.
        device.launch();
        assertNotNull(device.await(CONSENT, 10000));
        assertNull(device.find(GUIDE));
    }

    @Test
    public void linksOpenTheirPages() throws Exception {
        // A detail link carries the book id in the bookid query parameter; 1001 is the book whose
        // title is then checked.
        device.open("cread://com.mianfeia.book/bookdetail?bookid=1001");
        assertNotNull(device.await("tv_book_detail_name", 10000));
        assertTrue(device.top() instanceof BookDetailActivity);
        assertNotNull(device.find("青云剑歌"));

        // with the app running, the next link reaches the frame again through onNewIntent
        device.back();
        assertTrue(device.top() instanceof FrameActivity);
        // The url parameter must reach the web page unchanged: its url extra must equal base plus
        // the sign-in path.
        device.open("cread://com.mianfeia.book?url=" + base + "/cx/userscore/dailySign");
        device.await("web_view", 10000);
        assertTrue(device.top() instanceof StartNewWebActivity);
        assertEquals(base + "/cx/userscore/dailySign", device.top().getIntent().getStringExtra("url"));

        device.back();
        // An h5-scheme link with a bookid opens the reader directly.
        device.open("androidfreebookh5://h5?bookid=1003&bookname=长安月下&authorname=x");
        device.await("read_main_view", 10000);
        assertTrue(device.top() instanceof ReadActivity);
    }

    @Test
    public void launcherOverTheRunningAppOnlyClosesItself() throws Exception {
        // The second launch comes while the frame is running; assertSame requires the same
        // FrameActivity instance to stay on top instead of a new one.
        device.launch();
        device.await("buttom_view", 10000);
        FrameActivity frame = (FrameActivity) device.top();
        device.launch();
        assertSame(frame, device.top());
    }

    @Test
    public void missingStorageIsReportedAndEndsTheStart() throws Exception {
        // With storage unmounted, the start must show the storage-permission message, and after
        // confirming, no activity may be left within 3 s.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        device.launch();
        assertNotNull(device.await("没有存储卡读写权限", 1000));
        device.tap("确定");
        device.waitFor(3000);
        assertNull(device.top());
    }
}
