package com.ixneren.reader.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TailAdFlashActivityTest {

    @Test
    public void returningAfterTheIntervalShowsTheAdThatClosesItself() throws Exception {
        TestServer.start();
        Device device = new Device();
        device.launch();
        assertNotNull(device.await("tv_agree", 10000));
        device.tap("tv_agree");
        assertNotNull(device.await("新人礼包", 10000));
        device.home();
        device.launch();
        assertTrue(device.top() instanceof FrameActivity);

        // the interval the server's answer sets: 5 s
        device.home();
        Thread.sleep(5100);
        device.launch();
        assertTrue(device.top() instanceof TailAdFlashActivity);
        // the ad's 3 s (its showTime) count from when it shows, once the server's answer is in
        assertNotNull(device.await("tv_skip", 3000));
        device.waitFor(3500);
        assertTrue(device.top() instanceof FrameActivity);
    }
}
