package com.ixneren.readerapi.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixneren.reader.ui.Backend;
import com.ixneren.reader.ui.BookDetailActivity;
import com.ixneren.reader.ui.Screen;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 写书评 on a book's detail: the comment edit panel, for a user whose phone is bound; run as the start script's host runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostChapterCommentActivityTest {
    @Test
    public void aBoundUserWritesACommentInTheEditPanelThatShowsOnceThePageHasFocus() throws Exception {
        TestServer.start();
        Backend.post("/__test/bind", "uid=10001&bind=1");
        try {
            Device device = Speaker.launch();
            device.start(BookDetailActivity.createIntentWithId(device.app, "1001"));
            Screen.await(device, "写书评");
            device.tap("写书评");
            assertNotNull(Screen.await(device, "chapter_comment_edit_view"));
            device.tap("chapter_comment_post_btn");
            assertEquals("请输入评论内容", Screen.toast(device, "请输入评论内容"));
            device.type("chapter_comment_edit_view", "剑气纵横，少年一步步走上剑修之路");
            device.tap("chapter_comment_post_btn");
            assertEquals("评论成功", Screen.toast(device, "评论成功"));
            // the panel closes (after its animation) and the detail lists the user's comment
            assertNotNull(Screen.await(device, "1条"));
            assertTrue(device.top() instanceof BookDetailActivity);
            assertNotNull(device.find("comment_user_view"));
            // the user's like counts at once and is kept by the server: the detail opened again shows it
            device.tap("rl_comment_Thumbup_view");
            assertEquals("1", ((TextView) device.find("comment_Thumbup_view")).getText().toString());
            device.waitFor(1000);
            device.back();
            device.start(BookDetailActivity.createIntentWithId(device.app, "1001"));
            Screen.await(device, "1条");
            assertEquals("1", ((TextView) device.find("comment_Thumbup_view")).getText().toString());
        } finally {
            Backend.post("/__test/bind", "uid=10001&bind=0");
        }
    }
}
