package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The share panel (from a book's detail page and the QR invite page); the share SDK stand-in has no platform to share to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialShareActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
        Screen.launch(device);
    }

    /**
     * The title bar's right icon is a private rightImage field clicked by reflection. The 500 ms
     * wait lets the started activity reach the top before callers check it.
     */
    private void tapTitleBarRight() {
        ((View) ReflectionHelpers.getField(device.find("title_bar_view"), "rightImage")).performClick();
        device.waitFor(500);
    }

    @Test
    public void bookShareAnswersNotAvailable() throws Exception {
        device.start(BookDetailActivity.createIntentWithId(device.app, "1001"));
        Screen.await(device, "tv_book_detail_name");
        tapTitleBarRight();
        assertTrue(device.top() instanceof SocialShareActivity);
        assertNotNull(device.find("朋友圈"));
        // without the app the panel asks for it and stays
        device.tap("umeng_share_wechat");
        // Screen.toast waits up to 10 s for this text and otherwise returns the last toast's text.
        assertEquals("请先安装微信", Screen.toast(device, "请先安装微信"));
        assertTrue(device.top() instanceof SocialShareActivity);
        // with it, the share SDK stand-in answers that sharing is not available: the panel closes without success
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(device.app.getPackageManager()).installPackage(wechat);
        device.tap("umeng_share_wechat");
        assertTrue(device.top() instanceof BookDetailActivity);
        // No 分享成功 toast ever comes, so Screen.toast waits the full 10 s and then returns the last
        // toast's text, which must differ.
        assertNotEquals("分享成功", Screen.toast(device, "分享成功"));
    }

    @Test
    public void qrInviteCopiesTheInviteTextAndShares() throws Exception {
        // The page is started with an empty url extra, and its QR view must still have a drawable.
        device.start(new Intent(device.app, QRCodeShareActivity.class).putExtra("url", ""));
        assertNotNull(((ImageView) device.find("iv_qr_code")).getDrawable());
        device.tap("btn_copy_clipboard");
        assertEquals("复制成功", Screen.toast(device, "复制成功"));
        ClipboardManager cm = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the friends_share string resource.
        assertEquals(device.app.getString(R.string.friends_share), cm.getPrimaryClip().getItemAt(0).getText().toString());
        tapTitleBarRight();
        assertTrue(device.top() instanceof SocialShareActivity);
    }
}
