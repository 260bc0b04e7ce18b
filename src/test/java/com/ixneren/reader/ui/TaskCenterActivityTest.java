/*
 * Drives the task centre through a simulated device against a local test server. One test checks
 * that the task list, the points total and the two onward links appear. The other checks that a
 * load made while offline offers a retry, and that the retry fills the list once the network is
 * back. Each test starts the server and the app's first screen afresh in setUp, so the task centre
 * always opens on top of that screen.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixneren.reader.integral.IntegralRecordActivity;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The task centre, opened as the side menu and the exit dialog open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskCenterActivityTest {
    /**
     * A new device for each test, created in setUp after the server is up.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
        Screen.launch(device);
    }

    @Test
    public void tasksAndPointsShowAndTheHistoryOpens() throws Exception {
        // Opened with an empty second argument. Lookups after this go through the device, both by
        // view id name and by shown text.
        IntentLauncher.openTaskCenter(device.top(), "");
        device.waitFor(300);
        assertTrue(device.top() instanceof TaskCenterActivity);
        // Awaiting the first task's text lets the list finish loading, so the plain finds below
        // see it at once.
        assertNotNull(Screen.await(device, "新手阅读5分钟"));
        assertNotNull(device.find("每日阅读30分钟"));
        assertNotNull(device.find("分享一本书"));
        assertNotNull(device.find("未完成"));
        // The expected figure is asked from the same backend for user 10001 and read from its
        // "data" field, so it follows whatever the server holds rather than a fixed number.
        int points = new JSONObject(Backend.post("/cx/user/integral", "uid=10001")).getInt("data");
        assertEquals(String.valueOf(points), ((TextView) device.find("txt_my_integral_count")).getText().toString());
        // the reward video stays hidden until a task is claimed
        assertNull(device.find("adv_reward_video"));

        // The points link opens the history. Going back returns to the task centre before the gift
        // link is tried.
        device.tap("txt_my_task");
        assertTrue(device.top() instanceof IntegralRecordActivity);
        device.back();
        device.tap("兑换礼品");
        assertTrue(device.top() instanceof StartNewWebActivity);
    }

    @Test
    public void offlineShowsARetryThatLoadsTheTasks() throws Exception {
        // Going offline before the screen opens makes its first load fail, which leaves the empty
        // view with its action button.
        Network.setOnline(false);
        IntentLauncher.openTaskCenter(device.top(), "");
        device.waitFor(300);
        assertNotNull(device.find("empty_action"));
        // The network is restored before the tap, so the retry's request can succeed.
        Network.setOnline(true);
        device.tap("empty_action");
        assertNotNull(Screen.await(device, "新手阅读5分钟"));
    }
}
