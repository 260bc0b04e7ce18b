package com.ixneren.reader.ui;

import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    @Test
    public void explore() throws Exception {
        TestServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Device d = new Device();
        d.launch();
        d.waitFor(4000);
        d.tap("青云剑歌");
        d.waitFor(4000);
        System.out.println("AFTER TAP");
        System.out.println(d.screen(new java.io.File("/tmp/build-engine/shots/read1.png")));
    }
}
