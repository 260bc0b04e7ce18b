package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixneren.reader.index.fragment.FragmentTabIndex;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.setting.SettingActivity;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main frame: start-up dialogs, the shelf, the left menu and the first tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {
    private String base;
    private Device device;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        device = new Device();
    }

    /** Starts the app as a new user's device: agrees to the privacy terms of the first run. */
    private void launchAndAgree() {
        device.launch();
        assertNotNull(device.await("用户协议与隐私政策", 10000));
        device.tap("tv_agree");
    }

    /** Starts the app as a new user's device: closes the gift bag of the first start and the first-run guide. */
    private FrameActivity startToShelf() {
        launchAndAgree();
        assertNotNull(device.await("新人礼包", 10000));
        device.tap("iv_close_dialog");
        device.back();
        return (FrameActivity) device.top();
    }

    private void exitAndRestart() {
        device.back();
        device.tap("残忍退出");
        assertNull(device.top());
        device.launch();
        assertNotNull(device.await("buttom_view", 10000));
    }

    @Test
    public void startUpDialogsComeOneAfterAnother() throws Exception {
        device.launch();
        assertNotNull(device.await("用户协议与隐私政策", 10000));
        // the server's answer (the account, with the new user's gift bag) has come: the gift waits for the consent
        assertNotNull(device.await("书友10001", 10000));
        assertNull(device.find("新人礼包"));
        device.tap("tv_agree");
        assertNotNull(device.find("新人礼包"));
        device.tap("iv_close_dialog");
        device.back();

        // once a day only: the next start offers the server's newer build and the boutique tab gets the server's popup
        exitAndRestart();
        assertNotNull(device.await("发现新版本", 10000));
        device.tap("update_close_btn");
        assertNull(device.find("新人礼包"));
        assertNull(device.find("img_template"));
        device.tap("精选");
        assertNotNull(device.await("img_template", 10000));
    }

    @Test
    public void shelfBooksAreSelectedMovedToANewGroupAndDeleted() throws Exception {
        FrameActivity frame = startToShelf();
        String group = "分组" + System.nanoTime() % 100000;
        device.longPress("青云剑歌");
        assertNotNull(device.find("移动(1)"));
        device.tap("城南旧事录");
        device.tap("移动(2)");
        device.tap("新建分组");
        device.type("ygz_common_bottom_edit", group);
        device.tap("ygz_common_bottom_sure");
        assertNotNull(device.await(group, 10000));
        assertFalse(frame.isSelectMode());
        assertNull(device.find("青云剑歌"));

        device.tap(group);
        assertTrue(frame.isGroupShow());
        // the group's panel shows its books' covers
        assertTrue(((View) device.find("青云剑歌").getParent().getParent()).findViewById(R.id.img_book_cover).isShown());
        device.longPress("青云剑歌");
        device.tap("删除(1)");
        device.tap("ygz_common_bottom_sure");
        device.waitFor(1000);
        device.tap(group);
        assertNotNull(device.await("城南旧事录", 10000));
        for (int i = 0; i < 50 && device.find("青云剑歌") != null; i++) {
            device.waitFor(200);
        }
        assertNull(device.find("青云剑歌"));

        // back closes the group, then asks before leaving
        device.back();
        assertFalse(frame.isGroupShow());
        device.back();
        assertNotNull(device.find("残忍退出"));
    }

    @Test
    public void shelfTakesTheCloudShelfOfAKnownUser() throws Exception {
        startToShelf();
        // another device of the same user puts a book into a group of the cloud shelf
        String group = "云端" + System.nanoTime() % 100000;
        post("/api/v1/bookshelf/syncUserBookshelf", "[{\"bookId\":\"1003\",\"syncType\":\"4\",\"groupName\":\"" + group + "\"}]");

        exitAndRestart();
        assertNotNull(device.await(group, 10000));
    }

    @Test
    public void aBookOnlyOnThisDeviceStaysWhenTheShelfTakesTheCloudShelf() throws Exception {
        startToShelf();
        // the user's first sync of this device; from now on the device knows the cloud shelf
        exitAndRestart();
        assertNotNull(device.await("发现新版本", 10000));
        device.tap("update_close_btn");
        // a book only this device has: a .txt imported from its storage
        device.file("books/本机笔记.txt", "第一章\\n正文");
        device.tap("title_right_view");
        device.tap("float_menu_import");
        assertNotNull(device.await("本机笔记.txt", 20000));
        for (int i = 0; i < 20 && device.find("导入书架（1）") == null; i++) {
            device.waitFor(200);
            device.tap("本机笔记.txt");
        }
        device.tap("txt_import_book");
        device.back();
        assertNotNull(device.await("本机笔记.txt", 10000));
        // another device of the same user puts a book into a group of the cloud shelf
        String group = "云端" + System.nanoTime() % 100000;
        post("/api/v1/bookshelf/syncUserBookshelf", "[{\"bookId\":\"1004\",\"syncType\":\"4\",\"groupName\":\"" + group + "\"}]");

        exitAndRestart();
        assertNotNull(device.await(group, 10000));
        assertNotNull(device.find("本机笔记.txt"));
    }

    @Test
    public void membershipNearItsEndIsRemindedOnce() throws Exception {
        post("/__test/vip?uid=10001&vip=1&days=1", "");
        // no newer build published: its offer would come first and hold the reminder back
        post("/__test/release?versionInfo=", "");
        try {
            launchAndAgree();
            assertNotNull(device.await("您的会员已到期，续费后可继续免广告畅读", 10000));
            assertNull(device.find("新人礼包"));
            device.tap("confirm_left");
            device.back();
            exitAndRestart();
            device.waitFor(3000);
            assertNull(device.find("您的会员已到期，续费后可继续免广告畅读"));
        } finally {
            post("/__test/release", "");
            post("/__test/vip?uid=10001&vip=0", "");
        }
    }

    /** Taps the left menu's entry, scrolled into view first. */
    private void tapMenu(String name) {
        ListView menu = (ListView) device.find("slider_left_menu");
        for (int i = 0; i < menu.getCount() && device.find(name) == null; i++) {
            menu.setSelection(i);
            device.waitFor(100);
        }
        device.tap(name);
    }

    private void post(String path, String body) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(base + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void leftMenuOpensAndLeadsToItsPages() throws Exception {
        FrameActivity frame = startToShelf();
        device.tap("title_left_view");
        assertTrue(frame.isLeftVisiable());
        tapMenu("设置");
        assertTrue(device.top() instanceof SettingActivity);
        device.back();
        tapMenu("每日签到");
        assertTrue(device.top() instanceof StartNewWebActivity);
        assertTrue(device.top().getIntent().getStringExtra("url").startsWith(base + "/cx/userscore/dailySign?uid=10001"));
        // the sign-in entry's own branch (IntentLauncher.openDailySign) marks the page as the sign-in's
        assertEquals(2, device.top().getIntent().getIntExtra("duiba_from", 0));
        device.back();
        tapMenu("站内信");
        assertTrue(device.top() instanceof MessageCenterActivity);
        device.back();
        tapMenu("邀请好友");
        assertTrue(device.top() instanceof QRCodeShareActivity);
        device.back();
        tapMenu("意见反馈");
        assertTrue(device.top().getIntent().getStringExtra("url").startsWith(base + "/feedback"));
        device.back();
        tapMenu("VIP会员");
        assertTrue(device.top().getIntent().getStringExtra("url").startsWith(base + "/vipCenter"));
        device.back();
        // an account without a phone is asked to bind one first
        device.tap("navi_name_view");
        assertNotNull(device.find("tv_agree"));
    }

    @Test
    public void firstWifiStartOfTheDayOpensTheBoutiqueTab() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launchAndAgree();
        assertNotNull(device.await("新人礼包", 10000));
        assertTrue(shown(FragmentTabIndex.BOUTIQUE));
        device.tap("iv_close_dialog");
        device.back();
        // back on another tab goes to the shelf tab first
        device.back();
        assertTrue(shown(FragmentTabIndex.BOOKSHELF));
        exitAndRestart();
        assertTrue(shown(FragmentTabIndex.BOOKSHELF));
        assertFalse(shown(FragmentTabIndex.BOUTIQUE));
    }

    private boolean shown(FragmentTabIndex tab) {
        Fragment f = ((FrameActivity) device.top()).getSupportFragmentManager().findFragmentByTag(tab.name());
        return f != null && f.isVisible();
    }
}
