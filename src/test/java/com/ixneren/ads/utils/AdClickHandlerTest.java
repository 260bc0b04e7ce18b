package com.ixneren.ads.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.ui.BookDetailActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.readerapi.common.GlobalConstants;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What a tap on an ad opens: a book's page, a web page, the reader, or an app download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdClickHandlerTest {
    private String base;
    private Device device;

    @Before
    public void launch() throws Exception {
        base = TestServer.start();
        device = new Device();
        device.launch();
        // The wait is short enough that the splash screen and its ad are still on top for the
        // first tap.
        device.waitFor(1200);
    }

    @After
    public void close() {
        // Bounded at ten tries, so a stack that never empties cannot loop forever.
        for (int i = 0; i < 10 && device.top() != null; i++) {
            device.top().finish();
            device.waitFor(50);
        }
    }

    @Test
    public void adsOpenBookPageWebPageAndReadLink() {
        // the splash ad links to a book's page
        tapAd("flash_main");
        assertTrue(device.top() instanceof BookDetailActivity);
        assertEquals("1001", device.top().getIntent().getStringExtra("extra_book_id"));
        device.back();
        // Gives the app time to move on from the splash to the main frame, where the shelf banner
        // sits.
        device.waitFor(1000);

        // the shelf banner links to a web page
        assertTrue(device.top() instanceof FrameActivity);
        tapAd("ll_adview");
        assertTrue(device.top() instanceof WebViewActivity);
        assertEquals(base + "/img/ad/gg71.png", device.top().getIntent().getStringExtra("url"));
        device.back();

        // The link's JSON names the function "specificBook" and the book to open; it goes straight
        // to openUrl, not through an ad tap.
        AdClickHandler.openUrl(device.top(), "read://{\"fun\":\"specificBook\",\"data\":{\"bookId\":\"1002\",\"bookName\":\"城南旧事录\"}}");
        device.waitFor(2000);
        assertTrue(device.top() instanceof ReadActivity);
    }

    @Test
    public void appAdDownloadsItsFileAfterConfirmOffWifi() throws Exception {
        // With setUp's 1200 ms this passes the splash, so the store tab can be tapped.
        device.waitFor(4000);
        device.tap("精选");
        device.waitFor(1500);
        tapAd("ll_adview");
        // the device is on mobile data: the app asks first
        assertTrue(device.tap("下载"));
        // when the download is done its notification opens the installer
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = null;
        // Polls up to 30 × 100 ms = 3 s; the last notification with a content intent is the
        // finished download.
        for (int i = 0; i < 30 && done == null; i++) {
            device.waitFor(100);
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                done = n.contentIntent != null ? n : done;
            }
        }
        // The intent's type is the APK MIME type, which is what opens the package installer.
        assertEquals("application/vnd.android.package-archive", shadowOf(done.contentIntent).getSavedIntent().getType());
        // the file sits where a later tap on the ad looks for it
        String url = base + "/media/app/gg8.apk";
        // The file name is the download directory plus url.hashCode() plus ".apk", so the same URL
        // always maps to the same file.
        File apk = new File(GlobalConstants.DOWNLOAD_DIR + url.hashCode() + ".apk");
        // Byte-for-byte comparison with the file the server sent.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/app/gg8.apk")), Files.readAllBytes(apk.toPath()));
    }

    private void tapAd(String adView) {
        ((ViewGroup) device.find(adView).findViewById(com.mianfeia.book.R.id.adv_plaque_view)).getChildAt(0).performClick();
        device.waitFor(500);
    }
}
