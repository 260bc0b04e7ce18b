/*
 * Drives the book detail screen under Robolectric on a tall 360dp-wide screen, against the test
 * server started before each test. Each test launches the first screen with Screen.launch, then
 * starts BookDetailActivity with an intent from createIntentWithId for one book id. It then checks
 * the text shown, which views are enabled, and which activity is on top after taps. The cases are
 * a known book with its comment, recommendations and buttons; an unknown id; an offline start with
 * retry; the VIP download path; and EventBus registration across a recreate. recommendCells and
 * collect walk the top window's view tree to read the recommendation labels.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The book detail page, opened as the store and the shelf open it, with the account the app got at start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp-xhdpi")
public class BookDetailActivityTest {
    /**
     * A new Device is built in setUp after the server starts, and every launch, tap and find in
     * these tests goes through it.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
    }

    /**
     * Launches the first screen, opens the detail page for bookId over it, and allows 1500 ms for
     * its data; callers pass the plain numeric id, such as "1001".
     */
    private void open(String bookId) {
        Screen.launch(device);
        device.start(BookDetailActivity.createIntentWithId(device.app, bookId));
        device.waitFor(1500);
    }

    @Test
    public void detailShowsTheBookAndLeadsToItsPages() throws Exception {
        // The five-star comment on topic book_1001 is posted before the page opens, so the comment
        // list the page shows can contain its text.
        Backend.post("/cx/bookComment/add", "topicId=book_1001&userId=10001&grade=5&content=剑修写得真好");
        open("1001");
        assertNotNull(Screen.await(device, "青云剑歌"));
        assertNotNull(device.find("共5章"));
        assertNotNull(device.find("山下少年陆远误入青云山门，从砍柴少年一步步走上剑修之路。"));
        assertNotNull(Screen.await(device, "剑修写得真好"));
        assertNotNull(device.find("作者其他作品"));
        List<String> cells = recommendCells();
        assertEquals(3, cells.size());
        device.tap("换一换");
        List<String> shuffled = recommendCells();
        assertEquals(3, shuffled.size());
        // Both lists hold 3 names, so containsAll means the shuffle shows the same names again,
        // for example the first three in a new order.
        assertTrue(shuffled.containsAll(cells));

        // Each button is judged by the type of the new top activity, and back returns to the
        // detail page before the next tap.
        device.tap("目录");
        assertTrue(device.top() instanceof ChapterContentActivity);
        device.back();
        device.tap("免费阅读");
        assertTrue(device.top() instanceof ReadActivity);
        device.back();

        // a user without VIP is asked to open it before a download
        device.tap("下载");
        assertNotNull(device.find("下载本书需要开通会员"));
        device.tap("开通会员");
        assertTrue(device.top() instanceof StartNewWebActivity);
        device.back();

        // Tapping another of the author's titles must put that title into tv_book_detail_name; the
        // shelf check below shows it is book 1004.
        device.tap("剑歌余音");
        assertEquals("剑歌余音", ((TextView) device.find("tv_book_detail_name")).getText().toString());
        assertNotNull(Screen.await(device, "117 | 完结"));
        // Adding to the shelf is checked both on screen and in the app database, by the id of the
        // book now shown.
        device.tap("加入书架");
        assertNotNull(device.find("已在书架"));
        assertTrue(GlobalApp.getDbManager().hasShelfBook("1004"));
    }

    @Test
    public void unknownBookDisablesTheActionsAndOfflineOffersARetry() throws Exception {
        // The server does not know id 9999: the page must show tv_not_book and disable its read
        // and download views.
        open("9999");
        assertNotNull(Screen.await(device, "tv_not_book"));
        assertFalse(device.find("book_detail_to_read_view").isEnabled());
        assertFalse(device.find("book_detail_to_download_view").isEnabled());

        // Offline, a second detail page for 1002 must not show the title after 500 ms; once back
        // online, tapping empty_action must load it.
        Network.setOnline(false);
        device.start(BookDetailActivity.createIntentWithId(device.app, "1002"));
        device.waitFor(500);
        assertNull(device.find("城南旧事录"));
        Network.setOnline(true);
        device.tap("empty_action");
        assertNotNull(Screen.await(device, "城南旧事录"));
    }

    @Test
    public void vipUserGoesOnToTheDownload() throws Exception {
        // Makes user 10001 a VIP on the server for this test only; the finally block resets it so
        // the other tests see a non-VIP account.
        Backend.post("/__test/vip", "uid=10001&vip=1");
        try {
            open("1001");
            Screen.await(device, "青云剑歌");
            device.tap("下载");
            // past the VIP check, the points price of the download is asked
            assertNotNull(Screen.await(device, "下载本书需要积分：30"));
            assertNull(device.find("下载本书需要开通会员"));
        } finally {
            Backend.post("/__test/vip", "uid=10001&vip=0");
        }
    }

    @Test
    public void aScreenRotatedAwayLeavesTheEventBus() {
        Screen.launch(device);
        // ActivityController is used instead of open so the test keeps the instance from before
        // recreate and can compare it with the new one.
        ActivityController<BookDetailActivity> c = Robolectric.buildActivity(BookDetailActivity.class,
                BookDetailActivity.createIntentWithId(device.app, "1001")).setup();
        BookDetailActivity before = c.get();
        // recreate replaces the activity as a rotation does; the old instance must have left the
        // bus and the new one joined it.
        c.recreate();
        assertFalse(EventBusManager.getDefault().isRegistered(before));
        assertTrue(EventBusManager.getDefault().isRegistered(c.get()));
    }

    /**
     * Returns the labels of the shown recommendation cells in the top activity's window, in
     * view-tree order.
     */
    private List<String> recommendCells() {
        List<String> names = new ArrayList<>();
        collect(device.top().getWindow().getDecorView(), names);
        return names;
    }

    /**
     * Depth-first walk: a shown view with the recommendation id is taken and not searched further,
     * and other ViewGroups are searched child by child, so hidden cells are skipped.
     */
    private static void collect(View v, List<String> names) {
        if (v.getId() == R.id.item_search_recommend_tv && v.isShown()) {
            names.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }
}
