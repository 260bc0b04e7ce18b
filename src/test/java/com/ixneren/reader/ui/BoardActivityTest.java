/*
 * Opens BoardActivity by channel flag. Flag 0 is the boutique channel; flags 1, 2 and 5 each show
 * their own hot board; flags 3 and 4 show no data. The first test pages the boutique channel to
 * its end, then opens guess-you-like and waits for its feed to grow. The last test takes the
 * network down to get the retry view, then restores it and retries. setUp starts the server and
 * the app before each test.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The channel pages, opened as the store's channel links open them, and "guess you like" from the boutique channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h400dp-xhdpi")
public class BoardActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
        Screen.launch(device);
    }

    @Test
    @Config(qualifiers = "w360dp-h300dp-xhdpi")
    public void boutiqueChannelLoadsMoreAndOpensGuessULike() throws Exception {
        device.start(BoardActivity.createIntent(device.app, 0));
        assertNotNull(Screen.await(device, "编辑推荐"));
        device.waitFor(1000);
        RecyclerView list = (RecyclerView) device.find("board_list_view");
        // the last board pages on below the books the channel shows
        list.smoothScrollBy(0, 5000);
        device.waitFor(2000);
        list.smoothScrollBy(0, 5000);
        assertNotNull(Screen.await(device, "没有更多了"));
        assertNotNull(device.find("剑歌余音"));
        assertNotNull(device.find("没有更多了"));

        // From the top, the list moves down in 100 px steps, up to 30 of them (3000 px), until the
        // guess-you-like title is laid out.
        list.scrollToPosition(0);
        device.waitFor(300);
        for (int i = 0; i < 30 && device.find("为你推荐") == null; i++) {
            list.scrollBy(0, 100);
            device.waitFor(100);
        }
        View title = Screen.await(device, "为你推荐");
        ((View) title.getParent()).findViewById(R.id.item_board_title_action_view).performClick();
        device.waitFor(300);
        assertTrue(device.top() instanceof GuessULikeActivity);
        assertNotNull(Screen.await(device, "search_result_title_view"));
        RecyclerView guess = (RecyclerView) device.find("board_list_view");
        // the feed's end asks for more recommendations, which are added below
        int first = guess.getAdapter().getItemCount();
        guess.smoothScrollBy(0, 5000);
        for (int i = 0; i < 50 && guess.getAdapter().getItemCount() == first; i++) {
            device.waitFor(100);
        }
        assertTrue(guess.getAdapter().getItemCount() > first);
    }

    @Test
    public void eachChannelShowsItsOwnBoardsOrNoData() throws Exception {
        device.start(BoardActivity.createIntent(device.app, 1));
        assertNotNull(Screen.await(device, "男生热读"));
        device.start(BoardActivity.createIntent(device.app, 2));
        assertNotNull(Screen.await(device, "女生热读"));
        // Each start puts a new page on top. The girls' channel must not show the boys' board.
        assertNull(device.find("男生热读"));
        device.start(BoardActivity.createIntent(device.app, 5));
        assertNotNull(Screen.await(device, "完本热读"));
        // the server keeps no boards for the publishing and new channels
        for (int flag = 3; flag <= 4; flag++) {
            device.start(BoardActivity.createIntent(device.app, flag));
            assertNotNull(Screen.await(device, "暂无数据"));
        }
    }

    @Test
    public void offlineChannelOffersARetry() throws Exception {
        // The network is off before the page starts, so its first load fails and shows
        // empty_action. Once the network is back, tapping it reloads the channel.
        Network.setOnline(false);
        device.start(BoardActivity.createIntent(device.app, 2));
        assertNotNull(Screen.await(device, "empty_action"));
        assertNull(device.find("女生热读"));
        Network.setOnline(true);
        device.tap("empty_action");
        assertNotNull(Screen.await(device, "女生热读"));
    }
}
