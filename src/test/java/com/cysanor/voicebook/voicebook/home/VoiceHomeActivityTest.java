package com.cysanor.voicebook.voicebook.home;

import com.bytedance.bdtracker.BoardUtils;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceHomeActivityTest {
    @Test
    public void home() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestServer.start();
        Device device = new Device();
        device.launch();
        device.waitFor(3000);
        System.out.println(device.screen(null));
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(3000);
        System.out.println(device.screen(new java.io.File("/tmp/build-voice/home.png")));
    }
}
