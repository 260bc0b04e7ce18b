/*
 * Checks the server-configured popup on the 精选 tab, run under Robolectric's native graphics mode.
 * The popup appears once the agreement and the first dialog are dismissed, and its image opens a
 * web page. It stays away after returning from that page, and also after a full exit and relaunch.
 */
package com.ixneren.reader.ui.view.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixneren.reader.ui.Screen;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The operations popup the server configures for the boutique tab (once per user, "新书上架"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateDialogManagerTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
    }

    @Test
    public void popupShowsOnceOnTheBoutiqueTabAndOpensItsPage() throws Exception {
        Screen.launch(device);
        device.tap("tv_agree");
        // Closes the dialog that follows the agreement, so the tab bar can be reached.
        device.tap("iv_close_dialog");
        device.tap("精选");
        assertNotNull(Screen.await(device, "img_template"));
        device.tap("img_template");
        assertTrue(device.top() instanceof StartNewWebActivity);
        device.back();
        // Within the same session the popup is not shown again after its page is left.
        assertNull(device.find("img_template"));

        // a single-show popup does not come back on the next start
        device.tap("书架");
        // Back on the shelf tab brings up the exit prompt, and 残忍退出 ends the app, so the next
        // launch is a fresh start.
        device.back();
        device.tap("残忍退出");
        Screen.launch(device);
        device.tap("精选");
        // A fixed wait is needed here, since absence cannot be awaited the way a view's arrival
        // can.
        device.waitFor(1000);
        assertNull(device.find("img_template"));
    }
}
