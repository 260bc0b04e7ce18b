/*
 * Opens detail pages with the board route "VoiceBook:<id>" and checks four kinds of book. A normal
 * book (5003) pages its chapters, plays one and can be shelved. An off-shelf book (5004) and an
 * unknown one (5999) close their page. A book whose chapters and downloads are VIP-only (5002)
 * refuses a non-VIP user. The open() helper is shared by every test.
 */
package com.cysanor.voicebook.voicebook.voicedetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.cysanor.voicebook.common.view.EasyRecyclerView;
import com.cysanor.voicebook.player.manager.VoiceShelfManager;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An audio book's detail page with its play panel, opened from a board link of the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VoiceDetailActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Speaker.launch();
    }

    @After
    public void tearDown() {
        Speaker.close(device);
    }

    /**
     * Routes to the book, waits for the text `shows`, and casts the top activity, so `shows` must
     * be something only the detail page can display.
     */
    private VoiceDetailActivity open(String bookId, String shows) {
        BoardUtils.handleRoute(device.top(), "VoiceBook:" + bookId);
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find(shows) != null));
        return (VoiceDetailActivity) device.top();
    }

    @Test
    public void detailShowsTheBookPagesChaptersPlaysOneAndShelvesIt() throws Exception {
        VoiceDetailActivity detail = open("5003", "第二集 亡羊补牢");
        assertNotNull(device.find("成语小故事"));
        assertNotNull(device.find("主播  小雨"));
        assertTrue(Speaker.until(device, () -> device.find("每集一个成语故事，边听边学。") != null));
        assertNotNull(device.find("共22集"));

        // the chapter list comes 20 at a time: scrolling to its end brings the rest
        RecyclerView chapters = ((EasyRecyclerView) device.find("rv_voice_detail_dir")).getmRv_recycler();
        // 21 items for the first 20 chapters, one item beyond the chapters; after all 22 chapters
        // load, 22 + 1 = 23.
        assertEquals(21, chapters.getAdapter().getItemCount());
        // 10000 px is far beyond the list's height, so this reaches the list's end, which asks for
        // the next page.
        chapters.scrollBy(0, 10000);
        assertTrue(Speaker.until(device, () -> chapters.getAdapter().getItemCount() == 23));
        // Scrolls back so the second chapter's row is laid out again for the tap below.
        chapters.scrollToPosition(0);
        device.waitFor(100);

        device.tap("第二集 亡羊补牢");
        assertTrue(Speaker.until(device, Speaker::playing));
        // Speaker.sources records the audio URLs handed to the player; the path carries the book
        // id 5003.
        assertTrue(Speaker.sources.get(0), Speaker.sources.get(0).contains("/media/v5003/500302.mp3?"));
        assertNotNull(device.find("iv_play_panel_play"));
        // Leaves the play panel so the detail page's shelf button can be tapped.
        device.back();

        // The shelf state is read from the VoiceShelfManager singleton before and after the tap,
        // not only from the button text.
        assertFalse(VoiceShelfManager.getInstance().isOnShelf("5003"));
        device.tap("加入书架");
        assertNotNull(device.find("已在书架"));
        assertTrue(VoiceShelfManager.getInstance().isOnShelf("5003"));
    }

    @Test
    public void offShelfBookIsClosedByItsDialogAndAnUnknownOneShowsTheFailure() throws Exception {
        open("5004", "该图书已下架");
        // Confirming the off-shelf dialog finishes the detail page.
        device.tap("确认");
        assertFalse(device.top() instanceof VoiceDetailActivity);

        // the server does not know the book: the chapter list shows the failure, and back closes the page at once
        open("5999", "网络好像不给力啊~");
        // With the failure shown, a single back is enough to leave the page.
        device.back();
        assertFalse(device.top() instanceof VoiceDetailActivity);
    }

    @Test
    public void payChaptersAndDownloadsAskANonVipUserForVip() throws Exception {
        open("5002", "第三讲 登鹳雀楼");
        device.tap("第三讲 登鹳雀楼");
        assertNotNull(device.find("该功能为VIP专享"));
        // A refused chapter never reaches the player: no source was recorded.
        assertTrue(Speaker.sources.isEmpty());
        device.tap("img_dialog_close");

        // The download entry sits in the menu behind detail_move.
        device.tap("detail_move");
        device.tap("下载管理");
        assertNotNull(device.find("下载为VIP专享功能"));
        device.tap("img_upgrade_vip");
        // The upgrade button leads to the web page activity.
        assertTrue(device.top() instanceof StartNewWebActivity);
    }
}
