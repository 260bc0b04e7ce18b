/*
 * Launches the app against the test server and checks the left menu. The user name comes from
 * account 10001, an unbound account is asked to bind a phone, and the menu entries come from the
 * server. It then taps the night-mode button twice and checks that ReadSettings flips and returns
 * to its first value.
 */
package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.ReadSettings;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuFragmentTest {

    @Test
    public void leftMenuShowsTheUserAndTheServersMenuAndSwitchesNightMode() throws Exception {
        TestServer.start();
        Device d = new Device();
        d.launch();
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.waitFor(1000);
        assertEquals("书友10001", ((TextView) d.find("navi_name_view")).getText().toString());
        assertTrue("an unbound account is asked to bind a phone", d.find("tv_bind_phonenumber").isShown());
        // the menu comes from the server (the default menu in the assets has no sign-in)
        List<String> menu = BookStoreFragmentTest.texts(d.find("slider_left_menu"), R.id.slider_left_menu_item_titleview);
        assertTrue(menu.toString(), menu.contains("每日签到") && menu.contains("积分记录"));

        // The starting value is read rather than assumed, so the test holds whichever mode the
        // settings start in. Two taps must bring it back.
        boolean day = ReadSettings.getInstance().isScreenOn();
        d.tap("night_mode_btn");
        d.waitFor(500);
        assertEquals(!day, ReadSettings.getInstance().isScreenOn());
        d.tap("night_mode_btn");
        d.waitFor(500);
        assertEquals(day, ReadSettings.getInstance().isScreenOn());
        // After the two taps the label reads night mode again.
        assertEquals("夜间模式", ((TextView) d.find("txt_eye_mode")).getText().toString());
    }
}
