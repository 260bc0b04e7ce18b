/*
 * Opens the app-info page through FrameActivity's other_activity extra and checks that the uid and
 * the package name are shown. It taps the UID label eight times, which turns on single event
 * uploads, as the toast and AppPrefs confirm. It then opens a book detail and waits until the
 * server counts at least two more event uploads. setUp starts the server and the app before each
 * test.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixneren.reader.ui.util.AppPrefs;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app-info screen, reached as a push message's page (FrameActivity's other_activity jump). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppInfoActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
        Screen.launch(device);
    }

    private int eventUploads() throws Exception {
        // The uploads answer holds a data object keyed by route. optInt gives 0 while /cx/event
        // has never been called.
        return new JSONObject(Backend.post("/__test/uploads", "")).getJSONObject("data").optInt("/cx/event");
    }

    @Test
    public void infoRowsShowAndEightTapsSendEventsOneByOne() throws Exception {
        device.start(new Intent(device.app, FrameActivity.class).putExtra("other_activity", AppInfoActivity.class.getName()));
        device.waitFor(300);
        assertTrue(device.top() instanceof AppInfoActivity);
        assertNotNull(device.find("10001"));
        assertNotNull(device.find("com.mianfeia.book"));
        // Eight taps in a row make the switch. The toast is awaited, and the flag is then read
        // back from AppPrefs.
        for (int i = 0; i < 8; i++) {
            device.tap("UID:");
        }
        assertEquals("埋点已设置成单条上报", Screen.toast(device, "埋点已设置成单条上报"));
        assertTrue(AppPrefs.getInstance().isBuriedDebug());
        int before = eventUploads();
        device.back();
        // each event of the next page (its open, the detail's load) is sent on its own
        device.start(BookDetailActivity.createIntentWithId(device.app, "1002"));
        // Polls up to 50 × 100 ms = 5 s. For example, if before is 3, it waits until the count
        // reaches 5.
        for (int i = 0; i < 50 && eventUploads() < before + 2; i++) {
            device.waitFor(100);
        }
        assertTrue(eventUploads() >= before + 2);
    }
}
