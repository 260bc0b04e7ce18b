package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixneren.ads.AdConfigManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.bean.InitAdBean;
import com.ixneren.ads.utils.AdSdkInitializer;
import com.ixneren.ads.view.AdvtisementRewardVideoAdView;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.EarnMoneyUtil.TaskUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.ChapterCache;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Scanner;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.ScrollingPreferences;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reading screen from the shelf, the detail page and the import page: chapters fetched from the backend stand-in
 * or split from a local file, laid out into pages and turned by taps on the page, the menu, the drawer and the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {
    private Device d;

    @Before
    public void startAtTheShelf() throws Exception {
        TestServer.start();
        // a new process: no reader application and no open reader database yet
        ReflectionHelpers.setStaticField(ZLApplication.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(SQLiteBooksDatabase.class, "ourInstance", null);
        d = new Device();
        d.launch();
        until("青云剑歌");
    }

    /** The app's activities are closed, as when its task is removed, so that what they registered goes with them. */
    @After
    public void closeTheApp() {
        for (int i = 0; i < 10 && d.top() != null; i++) {
            d.top().finish();
            d.waitFor(50);
        }
    }

    /** Job 1: a shelf book opens at its first chapter, fetched from the server; pages turn into the next chapter and back. */
    @Test
    public void onlineBookOpensFromTheShelfAndTurnsThroughChapters() throws Exception {
        open("青云剑歌");
        assertEquals("100101", chapter().getId());
        assertTrue(text().contains(serverLine("1001", "100101")));
        assertTrue(ChapterCache.hasChapterFile("1001", "100101"));

        turnToNextChapter();
        assertEquals("100102", chapter().getId());
        assertEquals(0, reader().BookTextView.getCurrentPageIndex());
        assertTrue(text().contains(serverLine("1001", "100102")));

        turn(false);
        assertEquals("100101", chapter().getId());
        assertEquals(reader().BookTextView.getPageCount() - 1, reader().BookTextView.getCurrentPageIndex());
    }

    /** Job 2: leaving the reader stores the page; the shelf opens the book there again. */
    @Test
    public void readingPositionIsRestoredOnReopening() throws Exception {
        open("青云剑歌");
        turnToNextChapter();
        final ZLTextPosition left = reader().BookTextView.getStartPosition();
        back();
        assertTrue(d.top() instanceof FrameActivity);

        open("青云剑歌");
        assertEquals("100102", chapter().getId());
        assertEquals(0, left.compareTo(reader().BookTextView.getStartPosition()));
    }

    /** Job 3: an imported .txt (GBK) is split at its chapter headings and read page by page. */
    @Test
    public void localTxtBookIsSplitIntoChaptersAndRead() throws Exception {
        final StringBuilder book = new StringBuilder();
        for (String heading : new String[]{"第一章 入山", "第二章 听泉"}) {
            book.append(heading).append('\n');
            for (int i = 1; i <= 12; i++) {
                book.append("　　").append(heading.substring(4)).append("那天，山风清冷，林间鸟鸣不绝，我沿着石径慢慢往上走。第").append(i).append("段。\n");
            }
        }
        final File txt = new File(Environment.getExternalStorageDirectory(), "山居笔记.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), book.toString().getBytes("GBK"));

        d.tap("title_right_view");
        d.tap("float_menu_import");
        until("山居笔记.txt");
        // the scan may still be listing other folders: a tap counts once the import button shows it, as a user sees;
        // the file also stands in the pager's other page (系统目录), so the import goes through the button that counts it
        for (int i = 0; i < 20 && d.find("导入书架（1）") == null; i++) {
            frames(4);
            d.tap("山居笔记.txt");
        }
        d.tap("导入书架（1）");
        back();
        until("山居笔记.txt");
        open("山居笔记.txt");

        assertEquals("第一章 入山", chapter().getName());
        assertTrue(text().contains("入山那天，山风清冷") && !text().contains("听泉"));
        final int pages = reader().BookTextView.getPageCount();
        assertTrue(pages > 1);
        turn(true);
        assertEquals(1, reader().BookTextView.getCurrentPageIndex());
        turnToNextChapter();
        assertEquals("第二章 听泉", chapter().getName());
        assertTrue(text().contains("听泉那天，山风清冷"));
        turn(false);
        assertEquals("第一章 入山", chapter().getName());
        assertEquals(pages - 1, reader().BookTextView.getCurrentPageIndex());
    }

    /** Job 4: a bookmark from the menu is listed in the drawer and leads back to its page; the catalogue jumps to a chapter. */
    @Test
    public void bookmarksAreListedAndTheCatalogueJumpsToAChapter() throws Exception {
        open("青云剑歌");
        menu("更多");
        d.tap("添加书签");
        assertEquals("已添加书签", toast());

        menu("目录");
        d.tap("第三章 剑心初成");
        untilChapter("100103");
        assertTrue(text().contains(serverLine("1001", "100103")));
        assertNull(d.find("read_volume_mark"));

        menu("目录");
        d.tap("书签");
        final View mark = d.find("mark_chapter_title");
        assertEquals("第一章 山门初开", ((TextView) mark).getText().toString());
        d.tap("mark_chapter_title");
        untilChapter("100101");
        assertTrue(text().contains(serverLine("1001", "100101")));
    }

    /** Job 5: font size, line spacing, night mode and the page-turn animation change the page and stay for the next opening. */
    @Test
    public void readerSettingsChangeThePageAndPersist() throws Exception {
        open("青云剑歌");
        assertEquals(1, reader().BookTextView.getPageCount());
        final int day = pixel();

        menu("字体");
        for (int i = 0; i < 10; i++) {
            d.tap("A+");
        }
        d.tap("宽松");
        frames(6);
        final int pages = reader().BookTextView.getPageCount();
        assertTrue(pages > 1);
        assertEquals(18, ReadSettings.getLineSpace());
        back();

        menu("read_menu_night");
        d.tap("read_menu_settings");
        d.tap("无");
        back();
        final int night = pixel();
        assertTrue(Color.red(night) < Color.red(day) / 2);
        assertEquals(ZLView.Animation.none, ScrollingPreferences.Instance().AnimationOption.getValue());

        back();
        assertTrue(d.top() instanceof FrameActivity);
        open("青云剑歌");
        assertEquals(pages, reader().BookTextView.getPageCount());
        assertEquals(night, pixel());
        turn(true);
        assertEquals(1, reader().BookTextView.getCurrentPageIndex());
    }

    /** A wallpaper theme picked in the style menu gives the page that theme's text colour. */
    @Test
    public void peachBlossomThemeGivesThePageItsTextColour() throws Exception {
        open("青云剑歌");
        menu("字体");
        d.tap("btn_peachblossom");
        back();
        // 桃花's dark red (battery_fill_color_peachblossom)
        assertEquals(new ZLColor(0xFF3F0707), reader().getColorProfile().RegularTextOption.getValue());
    }

    /** Job 6: a VIP chapter chosen in the catalogue of the detail page shows the server's refusal, never the text; offline it is not opened. */
    @Test
    public void vipChapterShowsTheServersRefusal() throws Exception {
        d.open("cread://com.mianfeia.book/bookdetail?bookid=1001");
        until("book_detail_to_volume_view");
        d.tap("book_detail_to_volume_view");
        until("第四章 云海试剑");
        final NetworkInfo online = network(null);
        d.tap("第四章 云海试剑");
        assertEquals("网络异常，请检查网络", toast());
        assertTrue(d.top() instanceof ChapterContentActivity);
        network(online);

        d.tap("第四章 云海试剑");
        untilChapter("100104");

        assertTrue(d.top() instanceof ReadActivity);
        assertTrue(text().contains("本章为VIP章节，开通VIP后即可阅读"));
        assertFalse(text().contains(serverLine("1001", "100104")));
        assertFalse(ChapterCache.hasChapterFile("1001", "100104"));
    }

    /** The reader's ends: back from the first chapter, a chapter fetch offline, and past the last chapter of the book. */
    @Test
    public void pagingStopsAtTheBookEndsAndOfflineFetchFails() throws Exception {
        open("城南旧事录");
        assertEquals("100201", chapter().getId());
        turn(false);
        assertEquals("已经是第一章了", toast());
        assertEquals("100201", chapter().getId());

        final NetworkInfo online = network(null);
        turn(true);
        frames(20);
        assertEquals("网络异常，请检查网络", toast());
        assertEquals("100201", chapter().getId());
        network(online);

        turnToNextChapter();
        turnToNextChapter();
        assertEquals("100203", chapter().getId());
        turn(true);
        frames(20);
        assertEquals(d.app.getString(com.mianfeia.book.R.string.txt_book_end_chapter), toast());
        assertTrue(d.top() instanceof BookEndActivity);
    }

    /**
     * Job 7: the reading menu offers the reward video with the server's ad-free minutes (slot GG-80); a tap asks the TT
     * SDK for it. Its stand-in has no ad: the entry hides, nothing is rewarded and, on Wi-Fi, the slot is asked again.
     */
    @Test
    public void rewardVideoEntryOffersTheServersMinutesAndATapRequestsTheVideo() throws Exception {
        // the server's SDK switches keep TT off, which drops the slot's TT answer: a start without them starts every SDK
        new File(GlobalConstants.AD_INIT_CONF_PATH).delete();
        AdConfigManager.getInstance().setInitAdConfig(new HashMap<String, InitAdBean>());
        AdSdkInitializer.getInstance().init(d.app, "");
        open("青云剑歌");
        final ReadActivity reader = (ReadActivity) d.top();
        for (int i = 0; i < 100 && reader.advertHolder.getData() == null; i++) {
            frames(2);
        }
        touchPage(0.5f);
        final AdvtisementRewardVideoAdView entry = (AdvtisementRewardVideoAdView) d.find("read_reward_video");
        final AdvertData offered = entry.getData();
        assertEquals(2, reader.insertAdView.getData().getInset());
        assertTrue(d.screen(null).contains("看视频免30分钟广告"));

        final NetworkInfo before = network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        d.tap("txt_reward_ad_load");
        assertEquals(View.GONE, entry.getVisibility());
        for (int i = 0; i < 100 && (entry.getData() == null || entry.getData() == offered); i++) {
            frames(2);
        }
        network(before);
        // the failed request ends the loading it showed
        assertNull(ReflectionHelpers.getField(reader, "loadingDialog"));
        assertNotSame(offered, entry.getData());
        assertEquals(30, entry.getData().getShieldAdTime());
        assertEquals(0, AppPrefs.getInstance().getRewardVideoAllTime());
        assertFalse(ReadSettings.getInstance().isAdReardState());
    }

    /** Job 8: reading time that reaches today's first reading task makes the reader claim it; the server pays its points. */
    @Test
    public void readingTimeReachingATaskClaimsItsPoints() throws Exception {
        for (int i = 0; i < 100 && TaskUtils.getFirstUnfinishedTask() == null; i++) {
            frames(2);
        }
        final TaskInfoBean.DataBean task = TaskUtils.getFirstUnfinishedTask();
        final int before = serverPoints();
        // earlier today the user read as long as the task asks
        TaskUtils.addReadTime(task.getTaskNum() * 60000L, 1);
        open("青云剑歌");
        // the tracker's minute ticks in real time: here it ticks each 0.1 s, from the reader's next showing on
        ReflectionHelpers.setField(ReflectionHelpers.getField(d.top(), "readTimeTracker"), "period", 100L);
        d.home();
        d.launch();
        for (int i = 0; i < 100 && TaskUtils.getFirstUnfinishedTask().getId() == task.getId(); i++) {
            frames(2);
        }
        assertTrue(TaskUtils.getFirstUnfinishedTask().getTaskNum() > task.getTaskNum());
        assertEquals(before + task.getAwardNum(), serverPoints());
    }

    // ---- the user's and the display's part ----

    private void open(String shelfBook) {
        d.tap(shelfBook);
        final long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (!(d.top() instanceof ReadActivity) || reader().BookTextView.getPageCount() == 0)) {
            frames(2);
        }
        assertTrue(d.top() instanceof ReadActivity);
    }

    /** Waits (up to 20 s, as the app's background threads run in real time) until the view is on the screen. */
    private void until(String idOrText) {
        final long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && d.find(idOrText) == null) {
            frames(2);
        }
        assertNotNull(idOrText, d.find(idOrText));
    }

    private void untilChapter(String id) {
        for (int i = 0; i < 100 && (chapter() == null || !id.equals(chapter().getId()) || reader().BookTextView.getPageCount() == 0); i++) {
            frames(2);
        }
        assertEquals(id, chapter().getId());
    }

    private void frames(int count) {
        d.waitFor(50L * count);
    }

    /** A tap on the page: its right third turns forward, its left third back, the middle opens the menu. */
    private void touchPage(float xPart) {
        final View page = d.find("read_main_view");
        final float x = page.getWidth() * xPart;
        final float y = page.getHeight() / 2f;
        final long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        frames(12);
    }

    private void turn(boolean forward) {
        touchPage(forward ? 0.95f : 0.05f);
        for (int i = 0; i < 50 && (reader().BookTextView.isPendingLoadPageData() || reader().BookTextView.getPageCount() == 0); i++) {
            frames(2);
        }
    }

    private void turnToNextChapter() {
        final String from = chapter().getId();
        for (int i = 0; i < 20 && from.equals(chapter().getId()); i++) {
            turn(true);
        }
        assertFalse(from.equals(chapter().getId()));
    }

    private void back() {
        d.back();
    }

    private void menu(String item) {
        touchPage(0.5f);
        d.tap(item);
        frames(4);
    }

    /** Sets the device's network (null: offline); returns the one it had. */
    private NetworkInfo network(NetworkInfo info) {
        final ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** The colour of the page near its top left corner, as drawn. */
    private int pixel() {
        final View page = d.find("read_main_view");
        final Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, page.getHeight() / 3);
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    // ---- what the reader holds ----

    private static FBReaderApp reader() {
        return (FBReaderApp) ZLApplication.Instance();
    }

    private static Chapter chapter() {
        final FBReaderApp reader = reader();
        return reader == null || reader.Model == null ? null : ((IChapterReadBook) reader.Model.Book).getReader().getReadingChapter();
    }

    private static String text() {
        final StringBuilder text = new StringBuilder();
        final ZLTextModel model = reader().BookTextView.getModel();
        for (int i = 0; model != null && i < model.size(); i++) {
            text.append(model.getParagraph(i).Text).append('\n');
        }
        return text.toString().replace("\u3000", "");
    }

    /** The first line of the chapter's text as the backend stand-in serves it. */
    private static String serverLine(String book, String chapter) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/data/books/" + book + "/" + chapter + ".txt").toPath()),
                StandardCharsets.UTF_8).split("\n")[0].replace("\u3000", "").trim();
    }

    /** The user's points as the server answers them. */
    private static int serverPoints() throws Exception {
        try (Scanner in = new Scanner(new URL(TestServer.start() + "/cx/user/integral?uid=10001").openStream(), "UTF-8")) {
            return Integer.parseInt(in.useDelimiter("\\A").next().replaceAll("(?s).*\"data\":(\\d+).*", "$1"));
        }
    }
}
