/*
 * Seeds comments through Backend.post to the server's comment routes, then reads the comment
 * list's two tabs. The first test adds twelve comments to book 1003 and likes the second. It
 * checks time order, hot order, a first page of 10, the no-more footer, and that writing a comment
 * asks for a bound phone. The second test opens the list directly with extras, without launching
 * the app, since setUp only starts the server.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The full comment list of a book, opened from its detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookCommentActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
    }

    @Test
    public void hotAndNewestTabsPageThroughTheComments() throws Exception {
        String liked = null;
        // Comments 1 to 12 are posted in order by user 20000. Only the id of comment 2 is kept, so
        // it can be liked.
        for (int i = 1; i <= 12; i++) {
            String answer = Backend.post("/cx/bookComment/add", "topicId=book_1003&userId=20000&grade=4&content=第" + i + "条书评");
            if (i == 2) {
                liked = new JSONObject(answer).getString("commentId");
            }
        }
        // A single like from user 20001 puts comment 2 first in hot order, while comment 12 is
        // first by time.
        Backend.post("/cx/bookComment/thumbup", "commentId=" + liked + "&userId=20001");
        Screen.launch(device);
        device.start(BookDetailActivity.createIntentWithId(device.app, "1003"));
        Screen.await(device, "长安月下");
        ((RecyclerView) device.find("book_detail_list_view")).scrollBy(0, 600);
        device.waitFor(300);
        device.tap("查看更多评论");
        assertTrue(device.top() instanceof BookCommentActivity);

        device.tap("时间排序");
        device.waitFor(1000);
        assertEquals("第12条书评", comments("mRecyclerViewForTime").get(0));
        device.tap("热度排序");
        device.waitFor(1000);
        RecyclerView hot = (RecyclerView) device.find("mRecyclerViewHot");
        assertEquals("第2条书评", comments("mRecyclerViewHot").get(0));
        // Twelve comments at 10 per page: the first page holds 10, and the two scrolls bring in
        // the last 2 and the footer.
        assertEquals(10, hot.getAdapter().getItemCount());
        // the end of the list asks for the next page, which is added below the first
        hot.scrollBy(0, 3000);
        device.waitFor(1000);
        hot.scrollBy(0, 3000);
        device.waitFor(300);
        assertNotNull(device.find("没有更多了"));

        // posting needs a bound phone
        device.tap("写评论");
        // Account 10001 has no bound phone, so writing a comment shows the binding prompt.
        assertNotNull(device.find("绑定手机号后才能发表评论"));
    }

    @Test
    public void bothTabsListTheCommentsBeforeTheAppHasAnAccount() throws Exception {
        // Screen.launch is not called in this test, so no account has been fetched when the page
        // opens.
        Backend.post("/cx/bookComment/add", "topicId=book_1002&userId=20000&grade=5&content=好看的书");
        // opened as the reading page opens it, before the app has an account from the server
        device.start(new Intent(device.app, BookCommentActivity.class).putExtra("bookId", "1002")
                .putExtra("bookName", "城南旧事录").putExtra("author", "沈默"));
        device.waitFor(1000);
        assertTrue(device.top() instanceof BookCommentActivity);
        assertEquals("好看的书", comments("mRecyclerViewHot").get(0));
        device.tap("时间排序");
        device.waitFor(1000);
        assertEquals("好看的书", comments("mRecyclerViewForTime").get(0));
    }

    /**
     * Reads the laid-out rows of the list found by that name, top to bottom, taking each row's etv
     * text. Rows without an etv view are skipped.
     */
    private List<String> comments(String list) {
        List<String> texts = new ArrayList<>();
        ViewGroup rv = (ViewGroup) device.find(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View etv = rv.getChildAt(i).findViewById(com.mianfeia.book.R.id.etv);
            if (etv != null) {
                texts.add(((TextView) etv).getText().toString());
            }
        }
        return texts;
    }
}
