/*
 * Launches the app with an event-bus listener that counts the GG-1 image ads the server sends for
 * the splash. The first test checks the countdown and image of the own ad, and that the app moves
 * on to the main frame. The second posts an SDK splash ad that cannot be filled. It checks that
 * each of the first two failures makes the app ask the server again, and that the third ends the
 * splash early. The listener must be registered before launch and removed in close().
 */
package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.FlashActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The splash ad (GG-1) on the launcher screen, against the backend stand-in's own image ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdvtisementSpreadViewTest {
    private Device device;
    private final Answers answers = new Answers();

    /** Counts the server's GG-1 answers that AdManager hands to the splash. */
    public static class Answers {
        int ownAds;

        public void onEventMainThread(AdvertData data) {
            // Only server image ads (type 0) for GG-1 are counted; the SDK ad the test posts has
            // type 4 and is left out.
            ownAds += "GG-1".equals(data.getAdvId()) && data.getAdType() == 0 ? 1 : 0;
        }
    }

    @Before
    public void launch() throws Exception {
        TestServer.start();
        // Registered before launch, so the answer that arrives during start-up is counted.
        EventBusManager.getDefault().register(answers);
        device = new Device();
        device.launch();
        // 1200 ms leaves the splash on screen with its countdown still running.
        device.waitFor(1200);
    }

    @After
    public void close() {
        EventBusManager.getDefault().unregister(answers);
        for (int i = 0; i < 10 && device.top() != null; i++) {
            device.top().finish();
            device.waitFor(50);
        }
    }

    @Test
    public void ownImageAdShowsWithCountdownThenTheAppGoesOn() {
        assertTrue(device.top() instanceof FlashActivity);
        String countdown = ((TextView) device.find("txt_time_down")).getText().toString();
        // The countdown shows the remaining seconds, 1 or 2, followed by " |".
        assertTrue(countdown, countdown.matches("[12] \\|"));
        ImageView image = (ImageView) ((ViewGroup) device.find("adv_plaque_view")).getChildAt(0);
        for (int i = 0; i < 10 && image.getDrawable() == null; i++) {
            device.waitFor(100);
        }
        assertNotNull(image.getDrawable());
        // Three more seconds outlast the countdown, after which the splash gives way to the main
        // frame.
        device.waitFor(3000);
        assertTrue(device.top() instanceof FrameActivity);
    }

    @Test
    public void sdkAdWithoutFillAsksTheServerTwiceThenFinishes() {
        // Exactly one own ad arrived during start-up.
        assertEquals(1, answers.ownAds);
        AdvertData sdkAd = new AdvertData();
        sdkAd.setAdvId("GG-1");
        sdkAd.setVisiable(true);
        sdkAd.setAdType(4);
        sdkAd.setSdkId("BAI_DU");
        sdkAd.setId(9);
        sdkAd.setAdId(109);
        // an SDK splash as AdManager hands it out; the SDK stand-in has no ad: the slot is asked again, twice
        for (int failure = 1; failure <= 2; failure++) {
            EventBusManager.getDefault().post(sdkAd);
            device.waitFor(600);
            assertEquals(1 + failure, answers.ownAds);
            // After each of the first two failures the splash keeps its ad area visible and stays
            // on top.
            assertEquals(View.VISIBLE, device.find("adv_plaque_layout").getVisibility());
            assertTrue(device.top() instanceof FlashActivity);
        }
        // the third failure ends the splash at once, long before the countdown
        EventBusManager.getDefault().post(sdkAd);
        device.waitFor(300);
        // The third failure asks for nothing more, so the count stays at 3.
        assertEquals(3, answers.ownAds);
        assertTrue(device.top() instanceof FrameActivity);
    }
}
