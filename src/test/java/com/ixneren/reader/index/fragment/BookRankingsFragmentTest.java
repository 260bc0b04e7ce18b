/*
 * Launches the app against the test server, opens the rankings tab and checks the ranking titles
 * and the first ranking's books in order. It then switches to the girls' list and checks its
 * single book. Titles are gathered with BookStoreFragmentTest.texts, which keeps only views that
 * are shown, so the expected lists are what fits on screen.
 */
package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixneren.reader.ui.FrameActivity;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookRankingsFragmentTest {

    @Test
    public void rankingsTabListsRankingsAndARankingsBooksInOrder() throws Exception {
        TestServer.start();
        Device d = new Device();
        d.launch();
        // Polls up to 40 × 250 ms = 10 s until the home FrameActivity is on top.
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.tap("排行");
        d.waitFor(1500);
        assertNotNull(d.find("男生榜"));
        assertEquals("[人气榜, 好评榜]", BookStoreFragmentTest.texts(d.find("book_rankings_left_list"), R.id.tv_rankings_left_title).toString());
        // the first ranking's books, most read first (as many as the screen shows)
        assertEquals("[青云剑歌, 城南旧事录, 海边书店]",
                BookStoreFragmentTest.texts(d.find("book_rankings_book_list"), R.id.search_result_title_view).subList(0, 3).toString());

        d.tap("女生榜");
        d.waitFor(1000);
        assertEquals("[长安月下]", BookStoreFragmentTest.texts(d.find("book_rankings_book_list"), R.id.search_result_title_view).toString());
    }
}
