package com.cysanor.voicebook.voicebook.batchdownload.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.bdtracker.BoardUtils;
import com.cysanor.voicebook.common.Constant;
import com.cysanor.voicebook.common.view.TitleBarActionView;
import com.cysanor.voicebook.player.manager.VoiceShelfManager;
import com.cysanor.voicebook.voicebook.download.activity.DownloadActivity;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Batch download from a book's chapter list, then the download manager: the chapters downloaded, and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VoiceBatchDownloadActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Speaker.launch();
    }

    @After
    public void tearDown() {
        Speaker.close(device);
    }

    @Test
    public void chaptersDownloadFromTheStandInAndTheManagerDeletesThem() throws Exception {
        checkFirstGroup("5001");
        assertNotNull(device.find("已选3集"));
        device.tap("btn_batch_download_buy");
        device.tap("btn_dlg_download_confirm");

        // each chapter's file is the stand-in's recording, byte for byte; the book goes on the shelf
        File dir = new File(Constant.VOICE_BOOKS_DIR, "5001");
        assertTrue(Speaker.until(device, () -> dir.list() != null && dir.list().length == 3 && !new File(dir, "500103.tmp").exists()));
        for (String chapter : new String[]{"500101", "500102", "500103"}) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/v5001/" + chapter + ".mp3").toPath()),
                    Files.readAllBytes(new File(dir, chapter).toPath()));
        }
        assertTrue(VoiceShelfManager.getInstance().isOnShelf("5001"));

        device.tap("下载管理");
        assertTrue(device.top() instanceof DownloadActivity);
        device.tap("已下载");
        assertNotNull(device.find("共3集"));
        assertNotNull(device.find("第二集 夸父逐日"));

        // 编辑 (drawn by the title bar), all, delete, confirm: the list and the files are gone
        ViewGroup bar = (ViewGroup) device.find("title_bar");
        for (int i = 0; i < bar.getChildCount(); i++) {
            View action = bar.getChildAt(i);
            if (action instanceof TitleBarActionView && "编辑".equals(((TitleBarActionView) action).getText())) {
                action.performClick();
            }
        }
        device.tap("全选");
        device.tap("tv_download_with_count");
        device.tap("删除");
        assertTrue(Speaker.until(device, () -> device.find("还没下载过哦~") != null));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void groupCheckWithAVipChapterCountsTheFreeChaptersChosen() {
        checkFirstGroup("5002");
        // the non-VIP user gets the two free chapters; the VIP third stops the choice
        assertNotNull(device.find("已选2集"));
    }

    /** Opens the audio book's 批量下载 and checks its first group of chapters. */
    private void checkFirstGroup(String bookId) {
        BoardUtils.handleRoute(device.top(), "VoiceBook:" + bookId);
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("批量下载") != null));
        device.tap("批量下载");
        assertTrue(Speaker.until(device, () -> device.find("第1章~第3章") != null));
        device.tap("iv_item_batch_download_group_is_check");
    }
}
