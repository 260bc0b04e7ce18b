/*
 * Checks the start-up update offer. A test endpoint tells the server to publish a release, then
 * the app is launched, the agreement is accepted and the offer's text is awaited. One test
 * downloads the build and compares the file's size with the server's copy. The other marks the
 * release as forced and checks that putting it off leaves no FrameActivity on top. setUp makes
 * user 10001 VIP, and tearDown clears both the release and the VIP flag.
 */
package com.ixneren.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixneren.reader.ui.Backend;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.Screen;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The update offer at start when the server has published a newer build (a VIP user: no new-user gift comes first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersionUpdateDialogTest {
    /**
     * The server's base URL, used to build the download link for the published build.
     */
    private String base;
    private Device device;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        device = new Device();
        Backend.post("/__test/vip", "uid=10001&vip=1");
    }

    @After
    public void tearDown() throws Exception {
        Backend.post("/__test/release", "");
        Backend.post("/__test/vip", "uid=10001&vip=0");
    }

    /**
     * force goes into the release form as given: 0 for the optional offer, 1 for the forced one.
     */
    private void start(int force) throws Exception {
        Backend.post("/__test/release", "versionInfo=修复了已知问题&force=" + force + "&url=" + base + "/media/app/gg8.apk");
        Screen.launch(device);
        // The agreement is accepted first, and only then is the update text awaited.
        device.tap("tv_agree");
        assertNotNull(Screen.await(device, "修复了已知问题"));
    }

    @Test
    public void newerBuildIsOfferedAndDownloaded() throws Exception {
        start(0);
        device.tap("update_btn");
        // The download lands in the app's download directory, named after the channel id.
        File apk = new File(GlobalConstants.DOWNLOAD_DIR + "/" + GlobalApp.getInstance().getCnid() + ".apk");
        // Polls at most 50 times, 100 ms apart (about 5 s), and stops as soon as the file has any
        // bytes.
        for (int i = 0; i < 50 && apk.length() == 0; i++) {
            device.waitFor(100);
        }
        assertEquals(new File("stubs/server/data/media/app/gg8.apk").length(), apk.length());
        // With the download done, the update button is no longer on screen.
        assertNull(device.find("update_btn"));
    }

    @Test
    public void forcedUpdateClosesTheAppWhenPutOff() throws Exception {
        start(1);
        device.tap("update_close_btn");
        // A null top counts as a pass too, since the app may have closed all its screens.
        assertTrue(device.top() == null || !(device.top() instanceof FrameActivity));
    }
}
