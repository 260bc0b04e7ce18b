package com.ixneren.ads;

import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsScratchTest {
    @Test
    public void explore() throws Exception {
        TestServer.start();
        ShadowLog.stream = System.out;
        Device d = new Device();
        d.launch();
        System.out.println("EXPLORE1 " + d.screen(null));
        d.waitFor(1500);
        System.out.println("EXPLORE2 " + d.screen(null));
        d.waitFor(4000);
        System.out.println("EXPLORE3 " + d.screen(null));
    }
}
