/*
 * Counts the ad reports the test server has received before and after the app shows and clicks the
 * shelf banner. It also drives AdUtils.isClickAllowed and recordClick for one ad up to its daily
 * maximum. Then it moves the last-clear time stored in AppPrefs to today or to yesterday and calls
 * AdManager.resetDailyState, checking that the click count is kept or cleared. reports() parses
 * the server's counter, and awaitReports polls it.
 */
package com.ixneren.ads.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.util.AppPrefs;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ad show and click reports to the server, and the per-day click limit kept in the app's database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdUtilsTest {
    private String base;
    private Device device;

    @Before
    public void start() throws Exception {
        base = TestServer.start();
        // The app is not launched here: one test needs a report count from before launch, the
        // other sets the clock first.
        device = new Device();
    }

    @After
    public void close() {
        for (int i = 0; i < 10 && device.top() != null; i++) {
            device.top().finish();
            device.waitFor(50);
        }
    }

    @Test
    public void showsAndClicksReachTheServer() throws Exception {
        // Takes a baseline first, because the server's counter may already hold reports from
        // earlier tests.
        int before = reports();
        device.launch();
        device.waitFor(5000);
        // the shelf banner was shown
        int shown = awaitReports(before + 1);
        ((ViewGroup) device.find("ll_adview").findViewById(R.id.adv_plaque_view)).getChildAt(0).performClick();
        // The click must add at least one more report on top of the count after the show.
        awaitReports(shown + 1);
    }

    @Test
    public void clickLimitCountsPerDay() {
        // the device's clock (which Android's date helpers read) shows this machine's time, as the app's own code does
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        device.launch();
        device.waitFor(500);
        AdvertData ad = new AdvertData();
        ad.setAdvId("GG-71");
        ad.setAdType(4);
        ad.setSdkId("TT_SDK");
        ad.setAdId(171);
        ad.setMaxClick(2);
        // With maxClick 2, clicks 0 and 1 are allowed and recorded; after that the third is
        // refused.
        for (int click = 0; click < 2; click++) {
            assertTrue(AdUtils.isClickAllowed(ad, "shelf", "banner"));
            AdUtils.recordClick(ad, "shelf", "banner");
        }
        assertFalse(AdUtils.isClickAllowed(ad, "shelf", "banner"));

        // the day's clicks stay counted on the same day, and are cleared on the next
        AppPrefs.getInstance().setAdClickClear(System.currentTimeMillis());
        AdManager.resetDailyState();
        device.waitFor(500);
        assertFalse(AdUtils.isClickAllowed(ad, "shelf", "banner"));
        // Exactly 24 hours back is the previous day, so the reset clears the count; the loop waits
        // up to 2 s for that to take effect.
        AppPrefs.getInstance().setAdClickClear(System.currentTimeMillis() - 24 * 3600 * 1000L);
        AdManager.resetDailyState();
        for (int i = 0; i < 20 && !AdUtils.isClickAllowed(ad, "shelf", "banner"); i++) {
            device.waitFor(100);
        }
        assertTrue(AdUtils.isClickAllowed(ad, "shelf", "banner"));
    }

    /** Ad reports counted by the server (GET /__test/uploads). */
    private int reports() throws Exception {
        String json = new String(new URL(base + "/__test/uploads").openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Pulls the number after the "/pvuvreport" key; if the key is missing the count is 0.
        Matcher m = Pattern.compile("\"/pvuvreport\":(\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private int awaitReports(int atLeast) throws Exception {
        int count = reports();
        // Polls up to 30 × 100 ms = 3 s and returns the count actually reached, which can exceed
        // atLeast and is then used as the next baseline.
        for (int i = 0; i < 30 && count < atLeast; i++) {
            device.waitFor(100);
            count = reports();
        }
        assertTrue(count + " < " + atLeast, count >= atLeast);
        return count;
    }
}
