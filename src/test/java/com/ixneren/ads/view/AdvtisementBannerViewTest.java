/*
 * Launches the app against the test server and checks the shelf tab, then the store tab ("精选").
 * The shelf banner must show an image, and its floating slot must show none. Both the banner and
 * the floating ad of the store tab must show an image. assertShowsImage does the checking for
 * every slot that has an ad.
 */
package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.reader.ui.FrameActivity;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The banners and floating ads of the shelf and store tabs, as the backend stand-in configures them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdvtisementBannerViewTest {
    private Device device;

    @Before
    public void launch() throws Exception {
        TestServer.start();
        device = new Device();
        device.launch();
        // Five seconds take the app past the splash to the main frame with the shelf tab loaded.
        device.waitFor(5000);
    }

    @After
    public void close() {
        for (int i = 0; i < 10 && device.top() != null; i++) {
            device.top().finish();
            device.waitFor(50);
        }
    }

    @Test
    public void shelfAndStoreTabsShowTheirConfiguredAds() {
        assertTrue(device.top() instanceof FrameActivity);
        // the shelf: its banner (GG-71) has an ad, its floating slot (GG-43) has none
        assertShowsImage(device.find("ll_adview"));
        View shelfFloat = device.find("ad_float_view");
        // A float view that was never added (null) and one whose plaque layout is hidden both
        // count as no ad.
        assertTrue(shelfFloat == null || !shelfFloat.findViewById(R.id.adv_plaque_layout).isShown());

        device.tap("精选");
        // The store tab's ads load only after the switch, hence the wait.
        device.waitFor(1500);
        assertShowsImage(device.find("ll_adview"));
        assertShowsImage(device.find("ad_float_view"));
    }

    /**
     * Requires the plaque to be shown, its image child to get a drawable within 1 s, and the
     * container itself to be visible.
     */
    private void assertShowsImage(View adView) {
        ViewGroup plaque = adView.findViewById(R.id.adv_plaque_view);
        assertTrue(plaque.isShown());
        ImageView image = (ImageView) plaque.getChildAt(0);
        // Images load asynchronously; poll up to 10 × 100 ms.
        for (int i = 0; i < 10 && image.getDrawable() == null; i++) {
            device.waitFor(100);
        }
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, adView.getVisibility());
    }
}
