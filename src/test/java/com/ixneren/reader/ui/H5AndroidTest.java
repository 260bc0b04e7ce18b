/*
 * Exercises the JavaScript bridge registered on the app's WebViews under the name "stub". The
 * H5Android object is taken from the shadow WebView, and its js* methods are called directly with
 * JSON strings, as a page script would call them. setUp starts the test server, builds a Device
 * and launches the first screen, so each test opens its web page over it. webView reaches the real
 * WebView through reflection, and openSignInPage opens the daily sign-in page through
 * IntentLauncher and returns its bridge. Each call is judged by its effect: toasts, shelf rows in
 * the app database, opened activities, data on the server, or a javascript: callback URL loaded
 * back into the page.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.H5Android;
import com.ixneren.reader.ui.view.OperPictureActivity;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's web pages and their JS bridge ("stub"). The host's WebView runs no script, so the page's calls to the
 * bridge are made here as the page would make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5AndroidTest {
    private String base;
    private Device device;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        device = new Device();
        Screen.launch(device);
    }

    /**
     * The view with id web_view holds the WebView in a field named webView; reflection reads it so
     * its Robolectric shadow can report loaded URLs and registered interfaces.
     */
    private WebView webView() {
        return ReflectionHelpers.getField(device.top().findViewById(com.mianfeia.book.R.id.web_view), "webView");
    }

    /**
     * Opens the sign-in page, allows 300 ms for it to start, and returns the object registered as
     * "stub", cast to H5Android.
     */
    private H5Android openSignInPage() {
        IntentLauncher.openDailySign(device.top());
        device.waitFor(300);
        assertTrue(device.top() instanceof StartNewWebActivity);
        return (H5Android) shadowOf(webView()).getJavascriptInterface("stub");
    }

    @Test
    public void signInPageCallsTheApp() throws Exception {
        H5Android page = openSignInPage();
        // The sign-in page loads the dailySign path with a query string added.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith(base + "/cx/userscore/dailySign?"));
        // the page reports the day's attendance before any book has been opened
        ReflectionHelpers.setStaticField(ZLApplication.class, "ourInstance", null);
        page.jsSendAttendedState("{\"attended\":true}");
        page.jsToastUtil("{\"msg\":\"签到成功\"}");
        assertEquals("签到成功", Screen.toast(device, "签到成功"));
        // Adding to the shelf is checked by its toast, which quotes the title in 《》, and by a row
        // for 1005 in the app database.
        page.jsAddShelf("{\"bookId\":\"1005\",\"bookName\":\"海边书店\",\"author\":\"许青禾\"}");
        assertEquals("《海边书店》已加入书架", Screen.toast(device, "《海边书店》已加入书架"));
        assertTrue(GlobalApp.getDbManager().hasShelfBook("1005"));
        // jsFetchVolume must open the chapter list for the given book.
        page.jsFetchVolume("{\"bookId\":\"1003\",\"bookName\":\"长安月下\",\"author\":\"苏晚晴\"}");
        device.waitFor(300);
        assertTrue(device.top() instanceof ChapterContentActivity);
        device.back();
        // jsIsOnLine is tested only offline, where it must toast the network error; the network is
        // then set online again.
        Network.setOnline(false);
        page.jsIsOnLine();
        assertEquals("网络异常，请检查网络", Screen.toast(device, "网络异常，请检查网络"));
        Network.setOnline(true);
    }

    @Test
    public void profileDialogsOpenedByThePageSaveTheChoice() throws Exception {
        H5Android page = openSignInPage();
        // Type 1 opens the birthday picker, and the birthday the page passed is replaced by a date
        // set on the picker.
        page.jsAlterUserInfo("{\"type\":1,\"birthDay\":\"1990-03-05\"}");
        device.waitFor(300);
        ((DatePicker) device.find("date_picker")).updateDate(1992, 6, 18);
        device.tap("sure_btn");
        assertEquals("修改成功", Screen.toast(device, "修改成功"));
        assertTrue(Backend.post("/cx/itf/mySidebar", "uid=10001").contains("\"birthday\":\"1992-07-18\""));

        // the page names the native function under the key the bridge reads
        page.jsControlClient("{\"\":\"modifyAddress\"}");
        device.waitFor(300);
        // modifyAddress opens a province picker followed by a city picker, driven here by tapping
        // 河北 and then 石家庄.
        device.tap("河北");
        // The toast count is read before the last pick, so exactly one new toast can be tied to
        // it.
        int toasts = ShadowToast.shownToastCount();
        device.tap("石家庄");
        // the pick goes back to the page
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The choice returns to the page as province·city in a javascript: URL calling
        // jsUpdateCity_callBack, the last URL loaded.
        assertEquals("javascript:jsUpdateCity_callBack(\"河北·石家庄\")", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void pictureFromTheAlbumIsUploadedAndBecomesTheAccountsLogo() throws Exception {
        H5Android page = openSignInPage();
        // Type 2 opens the picture source choice, and its album entry leads to
        // OperPictureActivity.
        page.jsAlterUserInfo("{\"type\":2}");
        device.waitFor(300);
        device.tap("rv3_txt_import_local_ablum");
        assertTrue(device.top() instanceof OperPictureActivity);
        // the album answers with the picture chosen there
        File picture = new File("stubs/server/data/img/banner/1.png").getAbsoluteFile();
        // onActivityResult is called by reflection with request code 1, RESULT_OK and the file's
        // URI, as the album would answer.
        ReflectionHelpers.callInstanceMethod(device.top(), "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(picture))));
        // Waits up to 50 × 100 ms for the picture page to close after the upload before checking
        // the top activity.
        for (int i = 0; i < 50 && device.top() instanceof OperPictureActivity; i++) {
            device.waitFor(100);
        }
        assertTrue(device.top() instanceof StartNewWebActivity);
        // The account's logo must now be the server's icon URL for uid 10001, and reading that URL
        // must return exactly the file's bytes.
        String logo = GlobalApp.getInstance().getCurrentUser().getLogo();
        assertTrue(logo, logo.startsWith(base + "/img/icon?uid=10001"));
        try (InputStream in = new URL(logo).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void webPageConfiguresItsShare() throws Exception {
        // WebViewActivity, not the new-web page, is opened on an image URL, and its bridge is
        // reached through the same webView field.
        device.start(new Intent(device.app, WebViewActivity.class).putExtra("url", base + "/img/banner/1.png"));
        assertEquals(base + "/img/banner/1.png", shadowOf(webView()).getLastLoadedUrl());
        H5Android page = (H5Android) shadowOf(webView()).getJavascriptInterface("stub");
        // a page outside the new-web page asking to load a url there is left as it is
        page.jsCommonCloseDialog("{\"type\":4,\"url\":\"" + base + "\"}");
        device.waitFor(300);
        assertTrue(device.top() instanceof WebViewActivity);
        // isShow true with a title, description and target URL sets up the share; the title bar's
        // rightImage is then clicked by reflection and must open SocialShareActivity.
        page.jsShare("{\"isShow\":true,\"share_title\":\"书城活动\",\"share_desc\":\"来看书\",\"share_contenturl\":\"\",\"share_targeturl\":\"" + base + "\"}");
        device.waitFor(300);
        ((View) ReflectionHelpers.getField(device.find("title_bar_view"), "rightImage")).performClick();
        device.waitFor(300);
        assertTrue(device.top() instanceof SocialShareActivity);
    }
}
