package com.ixneren.reader.ui;

import static org.junit.Assert.*;

import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void detail() throws Exception {
        device.start(BookDetailActivity.createIntentWithId(device.app, "1001"));
        device.waitFor(3000);
        System.out.println(device.screen(new java.io.File("/tmp/build-ui/shots/detail.png")));
    }
}
