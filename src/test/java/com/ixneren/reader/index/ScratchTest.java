package com.ixneren.reader.index;

import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void explore() throws Exception {
        TestServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Device d = new Device();
        d.launch();
        d.waitFor(3000);
        System.out.println("#### TAB1");
        d.tap("精选");
        d.waitFor(3000);
        System.out.println(d.screen(new java.io.File("/tmp/idx-shots/boutique.png")));
        System.out.println("#### TAB2");
        d.tap("书库");
        d.waitFor(3000);
        System.out.println(d.screen(new java.io.File("/tmp/idx-shots/stacks.png")));
        System.out.println("#### TAB3");
        d.tap("排行");
        d.waitFor(3000);
        System.out.println(d.screen(new java.io.File("/tmp/idx-shots/rank.png")));
    }
}
