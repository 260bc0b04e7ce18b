/*
 * Drives the app through Device from launch to the settings screen. It checks that the push switch
 * starts on, that tapping its row stops push, and that the switch shows off after leaving and
 * reopening the screen, where a second tap resumes push.
 */
package com.ixneren.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.ixneren.push.jg.JPushManager;
import com.ixneren.reader.ui.FrameActivity;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen, opened from the side menu: its switch stops and resumes push, and the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static CompoundButton openSettings(Device device) {
        device.tap("设置");
        assertTrue(device.top() instanceof SettingActivity);
        return (CompoundButton) device.find("switch_push1");
    }

    @Test
    public void theSwitchStopsAndResumesPushAndIsKept() throws Exception {
        TestServer.start();
        Device device = new Device();
        device.launch();
        // The launch gets up to 40 waits of 250 ms, 10 s of device time, to bring FrameActivity to
        // the top.
        for (int i = 0; i < 40 && !(device.top() instanceof FrameActivity); i++) {
            device.waitFor(250);
        }
        CompoundButton push = openSettings(device);
        assertTrue(push.isChecked());
        // This taps the row's label; Device.tap clicks its nearest clickable ancestor.
        device.tap("接收推送消息");
        assertTrue(JPushManager.isPushStopped(device.app));

        device.back();
        assertTrue(device.top() instanceof FrameActivity);
        // The screen is reopened after back, so an unchecked switch shows that the choice was
        // kept.
        push = openSettings(device);
        assertFalse(push.isChecked());
        device.tap("接收推送消息");
        assertFalse(JPushManager.isPushStopped(device.app));
    }
}
