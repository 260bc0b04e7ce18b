/*
 * Feeds account messages, shaped as the web pages send them, to
 * JsonParser2.dispatchAccountMessage. It checks both the current user that GlobalApp keeps and the
 * message codes that MessageCenter broadcasts, which a main-looper handler records.
 */
package com.ixneren.readerapi.network;

import static com.ixneren.readerapi.Background.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.mianfeia.book.TestServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParser2Test {

    @Test
    public void accountMessagesFromTheWebUpdateTheUserAndAreBroadcast() throws Exception {
        TestServer.start();
        // The handler callback writes this list while until() and the assertions read it.
        List<Integer> seen = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> seen.add(msg.what));
        MessageCenter.addHandler(handler);
        GlobalApp app = GlobalApp.getInstance();

        // login (type 1), with every field the login page sends
        JsonParser2.dispatchAccountMessage("{\"type\":1,\"userId\":10001,\"name\":\"u10001\",\"nickName\":\"书友10001\",\"isVip\":0,"
                + "\"chargeVipDate\":0,\"isBind\":0,\"loginNum\":1,\"integral\":5,\"inteDouble\":0.5,\"logo\":\"\"}", null, null);
        until(() -> seen.contains(1554));
        assertEquals(10001, app.getCurrentUser().getId());
        assertEquals("书友10001", app.getCurrentUser().getNickName());

        // VIP state (type 6): only a VIP answer is broadcast
        until(() -> seen.contains(1288));
        // The login's own codes are cleared so that the checks below see only what the two type 6
        // messages cause.
        seen.clear();
        JsonParser2.dispatchAccountMessage("{\"type\":6,\"isVip\":0}", null, null);
        // This waits a bounded time for a broadcast that must not come.
        until(() -> seen.contains(1313), 500);
        assertFalse(seen.contains(1313));
        // This is 30 days ahead in milliseconds; the 30L keeps the product a long, because
        // 2,592,000,000 is past the int range.
        long until = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        JsonParser2.dispatchAccountMessage("{\"type\":6,\"isVip\":1,\"chargeVipDate\":" + until + "}", null, null);
        until(() -> seen.contains(1288));
        // The handler is removed before the assertions, so a failing assertion cannot leave it
        // registered.
        MessageCenter.removeHandler(handler);
        assertTrue(seen.toString(), seen.contains(1313));
        assertTrue(app.getCurrentUser().isValidityVip());
        assertEquals(until, app.getCurrentUser().getChargeVipDate());
    }
}
