/*
 * Robolectric test of the phone-binding entry in the side menu. After launch and a wait for
 * startup, tapping the entry must open the web page activity. Its url extra must equal the
 * telephone login address plus a fixed suffix, compared as an exact string.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One-key phone login from the side menu; the operator login (SecVerify stand-in) is not available here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MobVerifyUtilsTest {

    @Test
    public void oneKeyLoginNotAvailableOpensTheWebLoginPage() throws Exception {
        TestServer.start();
        Device device = new Device();
        device.launch();
        device.waitFor(5000);
        assertTrue(device.tap("tv_bind_phonenumber"));
        device.waitFor(500);
        assertTrue(device.top() instanceof StartNewWebActivity);
        // The expected value is built from UrlManager, so only the appended suffix is fixed in the
        // test.
        assertEquals(UrlManager.getLoginByTel() + "&pft=2522,1-1", device.top().getIntent().getStringExtra("url"));
    }
}
