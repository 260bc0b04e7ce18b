package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixneren.push.PushHelper;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The message centre, opened from an in-app message notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCenterActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
        Screen.launch(device);
    }

    private void open() {
        // The push helper is started from whatever activity is on top, and after 300 ms the
        // message centre must be the top activity.
        PushHelper.openInsideMessage(device.top(), null, "1", "", "", "", "");
        device.waitFor(300);
        assertTrue(device.top() instanceof MessageCenterActivity);
    }

    /** The pull-down gesture of the list. */
    private void pull() {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) device.find("msg_refresh_layout");
        // A pull is faked by calling the refresh listener stored in the layout's private mListener
        // field, read by reflection, since no drag gesture is dispatched.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    @Test
    public void messagesPageOlderOnesInOnTop() throws Exception {
        open();
        assertNotNull(Screen.await(device, "《城南旧事录》已完本，快来一口气读完吧。"));
        RecyclerView list = (RecyclerView) device.find("msg_recycleview");
        // The first load shows 10 messages.
        assertEquals(10, list.getAdapter().getItemCount());
        pull();
        assertNotNull(Screen.await(device, "本周书单已更新，快去书库看看。"));
        // One pull adds the single older message, making 11, and it is drawn at child 0, so each
        // older page goes above the messages already shown.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("本周书单已更新，快去书库看看。",
                ((TextView) list.getChildAt(0).findViewById(R.id.message_content)).getText().toString());
        // a short page was the last one
        pull();
        // Screen.toast polls for up to 10 s and returns this text once it shows, or else the last
        // toast's text, so a mismatch reports what was really shown.
        assertEquals("没有更多消息了", Screen.toast(device, "没有更多消息了"));

        // Row 10 is the last of the 11 rows; after scrolling there, the tap on the book's name
        // must open its detail page.
        list.scrollToPosition(10);
        device.waitFor(300);
        device.tap("城南旧事录");
        assertTrue(device.top() instanceof BookDetailActivity);
    }

    @Test
    public void offlineShowsARetryThatReloads() throws Exception {
        // Going offline before open() makes the first load fail and show the empty view's action.
        // Coming back online before the tap lets the retry load the first page.
        Network.setOnline(false);
        open();
        assertNotNull(device.find("empty_action"));
        Network.setOnline(true);
        device.tap("empty_action");
        assertNotNull(Screen.await(device, "《城南旧事录》已完本，快来一口气读完吧。"));
    }
}
