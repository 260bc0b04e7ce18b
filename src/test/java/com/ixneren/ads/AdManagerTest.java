package com.ixneren.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.bean.InitAdBean;
import com.ixneren.ads.utils.AdSdkInitializer;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.BookDetailActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.readerapi.common.GlobalConstants;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad configuration and the per-slot requests, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdManagerTest {
    private String base;
    private Device device;
    private final Slots slots = new Slots();

    /** Sees every ad answer that AdManager hands out on the event bus. */
    public static class Slots {
        final List<AdvertData> seen = new ArrayList<>();

        public void onEventMainThread(AdvertData data) {
            seen.add(data);
        }

        AdvertData last(String advId) {
            AdvertData found = null;
            for (AdvertData data : seen) {
                found = advId.equals(data.getAdvId()) ? data : found;
            }
            return found;
        }

        int count(String advId) {
            int n = 0;
            for (AdvertData data : seen) {
                n += advId.equals(data.getAdvId()) ? 1 : 0;
            }
            return n;
        }
    }

    @Before
    public void launch() throws Exception {
        base = TestServer.start();
        device = new Device();
        device.launch();
        device.waitFor(5000);
        EventBusManager.getDefault().register(slots);
    }

    @After
    public void close() {
        EventBusManager.getDefault().unregister(slots);
        for (int i = 0; i < 10 && device.top() != null; i++) {
            device.top().finish();
            device.waitFor(50);
        }
    }

    @Test
    public void configsAreFetchedStoredAndDecideWhichSdksStart() throws Exception {
        // the init config is kept in its file and applied; the shield config goes to the cache
        assertTrue(new File(GlobalConstants.AD_INIT_CONF_PATH).length() > 0);
        assertEquals(0, AdConfigManager.getInstance().getInitAdMap().get("TT").getEnabled());
        assertTrue(AdManager.isShieldedByServer("GG-31"));
        assertFalse(AdManager.isShieldedByServer("GG-14"));

        // the next start reads the saved config: TT stays off; without any config every SDK starts
        Map<?, ?> objects = GlobalApp.getInstance().getObjectCache();
        objects.remove(AdUtils.TT_AD_MANAGER_CLASS);
        AdSdkInitializer.getInstance().init(device.app, "");
        assertFalse(objects.containsKey(AdUtils.TT_AD_MANAGER_CLASS));
        assertTrue(new File(GlobalConstants.AD_INIT_CONF_PATH).delete());
        AdConfigManager.getInstance().setInitAdConfig(new HashMap<String, InitAdBean>());
        AdSdkInitializer.getInstance().init(device.app, "");
        assertTrue(objects.containsKey(AdUtils.TT_AD_MANAGER_CLASS));
    }

    @Test
    public void ownAdReachesItsSlotAndShieldedSlotOrVipUserGetsNoRequest() throws Exception {
        device.start(BookDetailActivity.createIntentWithId(device.app, "1001"));
        device.waitFor(1500);
        AdvertData ad = slots.last("GG-14");
        assertTrue(ad.isVisiable());
        assertEquals(114, ad.getAdId());
        assertEquals(base + "/img/ad/gg14.png", ad.getImageUrl());
        assertNotNull(adImage().getDrawable());
        device.back();

        // the server's shield config names GG-31 for this new user: not even asked for
        AdManager.firstLoad31 = true;
        assertNull(AdManager.getGG31Advert(false));
        device.waitFor(500);
        assertNull(slots.last("GG-31"));

        post("/__test/vip?uid=10001&vip=1");
        try {
            reloadUser();
            assertTrue(GlobalApp.getInstance().getCurrentUser().isVip());
            slots.seen.clear();
            device.start(BookDetailActivity.createIntentWithId(device.app, "1001"));
            device.waitFor(1500);
            assertNull(slots.last("GG-14"));
        } finally {
            post("/__test/vip?uid=10001&vip=0");
        }
    }

    @Test
    public void chapterEndAdIsServedOnceAndCachedForItsShowTime() throws Exception {
        // as the chapter-end view asks for it: nothing cached yet, so the server is asked
        AdManager.firstLoad78 = true;
        assertNull(AdManager.getGG78Advert(false));
        for (int i = 0; i < 40 && slots.last("GG-78") == null; i++) {
            device.waitFor(50);
        }
        assertEquals(178, slots.last("GG-78").getAdId());

        // within its show time (3 s) the ad comes from the cache; the refresh it starts is not handed out again
        assertEquals(178, AdManager.getGG78Advert(true).getAdId());
        device.waitFor(1500);
        assertEquals(1, slots.count("GG-78"));
        assertTrue(AdManager.hasValidGG78Advert());
        Thread.sleep(3200);
        assertFalse(AdManager.hasValidGG78Advert());
    }

    private ImageView adImage() {
        ImageView image = (ImageView) ((ViewGroup) device.find("adv_plaque_view")).getChildAt(0);
        for (int i = 0; i < 10 && image.getDrawable() == null; i++) {
            device.waitFor(100);
        }
        return image;
    }

    /** The app's own "account changed" message: the side menu fetches the user again. */
    private void reloadUser() {
        Message message = Message.obtain();
        message.what = 1537;
        MessageCenter.dispatchLocally(message);
        device.waitFor(1000);
    }

    private void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
