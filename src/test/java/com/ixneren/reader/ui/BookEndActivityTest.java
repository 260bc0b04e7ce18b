/*
 * Drives the page shown after a book's last chapter, opened through IntentLauncher.openBookEnd
 * over the first screen, against the test server started before each test. One test binds user
 * 10001 on the server, rates and comments on book 1002, and confirms the server stored the
 * comment. It then follows a recommendation to the detail page. The other test checks that an
 * unbound user must bind before commenting and that an unknown id leaves only the empty view.
 * editText finds the comment box in the newest window.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page after a book's last chapter, as the reader opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookEndActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
    }

    /**
     * Opens the end page for bookId with a fixed title and author; only the id changes between
     * calls.
     */
    private void open(String bookId) {
        Screen.launch(device);
        IntentLauncher.openBookEnd(device.top(), bookId, "城南旧事录", "沈默");
        device.waitFor(500);
    }

    @Test
    public void endPageRatesCommentsAndRecommends() throws Exception {
        // Binding is set on the server for this test and reset in finally, so the unbound test
        // keeps its precondition whichever test runs first.
        Backend.post("/__test/bind", "uid=10001&bind=1");
        try {
            open("1002");
            assertNotNull(Screen.await(device, "海边书店"));
            assertNotNull(device.find("长安月下"));
            assertNotNull(device.find("剑歌余音"));
            assertNotNull(device.find("本书已完结"));
            device.tap("力荐");
            // The rating opens a dialog in a new window; the last entry of device.windows() is
            // taken as that dialog, and its first EditText gets the comment.
            editText(device.windows().get(device.windows().size() - 1)).setText("结尾很温暖");
            device.tap("发表");
            assertEquals("评论成功", Screen.toast(device, "评论成功"));
            // The comment is confirmed on the server by listing book_1002's comments from start 0.
            assertTrue(Backend.post("/cx/comment/getComments", "topicId=book_1002&userId=10001&start=0&sort=0").contains("结尾很温暖"));
            device.tap("海边书店");
            assertTrue(device.top() instanceof BookDetailActivity);
        } finally {
            Backend.post("/__test/bind", "uid=10001&bind=0");
        }
    }

    @Test
    public void unboundUserIsAskedToBindAndAnUnknownBookShowsNoData() throws Exception {
        open("1003");
        assertNotNull(Screen.await(device, "作者正在努力更新中"));
        device.tap("推荐");
        assertNotNull(device.find("绑定手机号后才能发表评论"));
        device.back();

        // For an id the server does not know, with an empty title and author, only empty_view may
        // show and layout_content must be absent.
        IntentLauncher.openBookEnd(device.top(), "9999", "", "");
        device.waitFor(500);
        assertNotNull(Screen.await(device, "empty_view"));
        assertNull(device.find("layout_content"));
    }

    /**
     * Depth-first search that returns the first EditText under v, or null when the tree has none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
