/*
 * Opens the book named by the intent: fileFromIntent builds the file, and FBReaderApp.openFile
 * loads it while a loading view shows until its callback runs. Reading time for points tasks runs
 * between onResume and onPause. readingSince and the reading flag are shared by startReadTiming
 * and countReadTime, and readTaskHandler claims a task when the tracker posts MESSAGE_TYPE_4105
 * and then times the next one. The ad callbacks all end in reportAd, which reports success or
 * failure and closes a failed ad page.
 */
package com.ixneren.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.bdtracker.Clearable;
import com.bytedance.bdtracker.CloudShelfSync;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.utils.InsertAdHelper;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.view.AdInsertGroup;
import com.ixneren.ads.view.AdvtisementChapterEndAdView;
import com.ixneren.ads.view.AdvtisementRewardVideoAdView;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.common.ReaderConstants;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.search.SearchActivity;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ReadingTracker;
import com.ixneren.reader.ui.util.ScreenDimmer;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.VolumeAndMarkView;
import com.ixneren.reader.ui.view.readmenu.ReadMenuWidget;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ReadTimeTracker;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.ReadIntent;
import com.markmao.pullscrollview.ui.widget.ReadPullScrollView;
import com.mianfeia.book.R;

import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * The reading screen. It opens the book of the "ChapterIntent" extra in the reader engine, shows
 * its pages, and hosts the reading menu, the contents and bookmarks drawer, brightness and eye
 * care, and the reader's ads.
 */
public class ReadActivity extends ZLAndroidActivity implements EarnMoneyUtil.EarnTaskHost {

    /**
     * Told when a chapter has been read and shown, or could not be.
     */
    public interface ReadCallback {
        void onChapterRead(boolean success);
    }

    /**
     * The reward-video entry of the reading menu (slot GG-80): the ad page between pages reads its slot's inset from it.
     */
    public AdvtisementRewardVideoAdView insertAdView;
    /**
     * The same entry: the chapter-end ad reads its slot's chapterEnd from it.
     */
    public AdvtisementRewardVideoAdView advertHolder;

    /**
     * This is the shared engine when ZLApplication.Instance() is an FBReaderApp, and a new one
     * otherwise; onDestroy closes its window only when its context is this activity.
     */
    private FBReaderApp fbReaderApp;
    private ZLAndroidWidget widget;
    private ReadMenuWidget menuWidget;
    private ReadMenuCallback menuCallback;
    private VolumeAndMarkView volumeMarkView;
    private ReadBannerAdView bannerAdView;
    private AdvtisementChapterEndAdView chapterEndAdView;
    private AdInsertGroup insertAdGroup;
    private InsertAdHelper insertAdHelper;
    private final ScreenDimmer screenDimmer = new ScreenDimmer();
    private ShelfBook shelfBook;
    /**
     * Set to fromPaging when an ad page opens, and cleared when the page is skipped.
     */
    private boolean pageAdPending;
    private boolean pageAdShown;
    /** Today's reading time toward the points tasks: it ticks each minute while the page shows. */
    private ReadTimeTracker readTimeTracker;
    /**
     * Start of the stretch of reading not yet counted; countReadTime adds the time since then and
     * moves the mark to now, so each stretch is counted once.
     */
    private long readingSince;
    /**
     * True between onResume and onPause; while it is false, startReadTiming starts nothing.
     */
    private boolean reading;
    /**
     * Bound to the main looper, so task claims and timing restarts run on the UI thread.
     */
    private final Handler readTaskHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MessageCenter.MESSAGE_TYPE_4105) {
                // a task's reading time is reached: claim it, then time the next one
                readTimeTracker.stopReadTiming();
                // The stretch just read is counted before the claim, so today's minutes include
                // it.
                countReadTime();
                EarnMoneyUtil.TaskUtils.claimReadTasks(EarnMoneyUtil.TaskUtils.getTodayReadMinutes(), new EarnMoneyUtil.TaskUtils.TaskCallback() {
                    @Override
                    public void onResult(int chainCount, TaskInfoBean.DataBean next) {
                        // A null next means no task is left, so timing stays stopped.
                        if (next != null) {
                            startReadTiming();
                        }
                    }
                });
            }
        }
    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 100. Example: level 45 with scale 50 gives 4500 / 50 = 90
            // percent; a scale of 0 or less uses the level as it is.
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            final int percent = scale > 0 ? level * 100 / scale : level;
            GlobalApp.getInstance().setBatteryLevel(percent);
            if (fbReaderApp != null) {
                fbReaderApp.setBatteryLevel(percent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        widget = (ZLAndroidWidget) findViewById(R.id.read_main_view);
        final ReadPullScrollView pullView = (ReadPullScrollView) findViewById(R.id.read_pull_view);
        bannerAdView = (ReadBannerAdView) findViewById(R.id.read_banner_ad);
        chapterEndAdView = (AdvtisementChapterEndAdView) findViewById(R.id.read_chapter_end_ad);
        insertAdGroup = (AdInsertGroup) findViewById(R.id.read_insert_ad);
        volumeMarkView = (VolumeAndMarkView) findViewById(R.id.read_volume_mark);

        final ZLApplication app = ZLApplication.Instance();
        // Reuses the engine instance already running when there is one.
        fbReaderApp = app instanceof FBReaderApp ? (FBReaderApp) app : new FBReaderApp();
        fbReaderApp.initWindow(this, widget);
        GlobalApp.getInstance().init(fbReaderApp);
        readTimeTracker = new ReadTimeTracker(60 * 1000L);
        // When the tracker reports a task finished, timing restarts for the next unfinished task.
        readTimeTracker.setListener(new ReadTimeTracker.TaskListener() {
            @Override
            public void onTaskFinished() {
                startReadTiming();
            }
        });
        // The daily timer started here is released in onDestroy through releaseDailyTimer.
        readTimeTracker.scheduleDailyTask();
        widget.setReadActivityContext(this);
        widget.setParentContainer(pullView);
        pullView.setOnPullListener(new ReadPullScrollView.OnPullListener() {
            @Override
            public void onPullReleased() {
                // menuCallback is assigned further down in onCreate; this works because a pull
                // release can only happen after onCreate has finished.
                menuCallback.onMarkClicked();
            }
        });

        volumeMarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChapterMenu();
            }
        });
        widget.requestFocus();

        menuWidget = new ReadMenuWidget(this, (ViewGroup) findViewById(R.id.read_root));
        menuCallback = new ReadMenuCallback(this, menuWidget);
        // Both public fields refer to the same reward-video view.
        insertAdView = advertHolder = (AdvtisementRewardVideoAdView) findViewById(R.id.read_reward_video);
        menuCallback.applyColorTheme();
        menuCallback.setVolumeKeyPaging(ReadSettings.getInstance().isKeyFlip());
        // Auto brightness hands control to the system; otherwise the stored level is applied.
        if (ReadSettings.getInstance().isAutoReadLight()) {
            followSystemBrightness();
        } else {
            applyCustomBrightness();
        }
        // Eye care on gives a tint of strength 30, and -1 removes the tint.
        applyEyeMode(ReadSettings.getInstance().isEyeMode() ? 30 : -1);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives as soon as
        // the receiver is registered; onDestroy unregisters it.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        bannerAdView.setPageId(getPageId());
        bannerAdView.showAd();
        // Ad data is requested before the book opens.
        advertHolder.getAdData();
        openBook(getIntent());
    }

    /**
     * Horizontal swipes turn pages here, so they do not close the screen.
     */
    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the stringExtra readers and getEntryType see the new intent; both menus
        // are closed before the new book opens.
        setIntent(intent);
        closeMenu();
        closeChapterMenu();
        openBook(intent);
    }

    private void openBook(Intent intent) {
        final ZLFile file = fileFromIntent(intent);
        if (file == null) {
            // With no usable book in the intent, the screen shows a toast and closes.
            ToastUtils.showLong(R.string.txt_book_open_failed);
            finish();
            return;
        }
        shelfBook = file.getShelfBook();
        menuWidget.setBook(shelfBook);
        // The open report and the daily report are both keyed by the book id.
        ReadingTracker.getInstance().reportBookOpen(shelfBook.getBookId());
        ReadingTracker.getInstance().scheduleDailyReport(shelfBook.getBookId());
        showLoading();
        fbReaderApp.openFile(file, new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * The book file of a reader intent, with the chapter and the position to open; null when the
     * intent names no book.
     */
    public ZLFile fileFromIntent(Intent intent) {
        final ReadIntent readIntent = intent != null ? (ReadIntent) intent.getSerializableExtra(ReaderConstants.CHAPTER_INTENT) : null;
        // Null when the extra, its ShelfBook or the book id is missing or empty.
        if (readIntent == null || readIntent.getShelfBook() == null || TextUtils.isEmpty(readIntent.getShelfBook().getBookId())) {
            return null;
        }
        final ShelfBook book = readIntent.getShelfBook();
        // Type_Txt books get a ZLTxtFile, and every other type gets a ZL17KPlainTxtFile.
        final ZLFile file = book.getBookType() == IBook.BookType.Type_Txt.ordinal()
                ? new ZLTxtFile(book.getBookId(), book.getBookName(), book)
                : new ZL17KPlainTxtFile(book.getBookId(), book.getBookName(), book);
        file.setChapterId(readIntent.getChapterId());
        file.setStartPosition(readIntent.getStartPosition());
        return file;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag and the start mark are set before startReadTiming, which checks the flag and
        // reads the mark.
        reading = true;
        readingSince = System.currentTimeMillis();
        startReadTiming();
    }

    @Override
    public void onPause() {
        // The position is saved first, then timing stops and the time is counted before
        // super.onPause, so the stretch up to the pause is recorded.
        saveReadingState();
        reading = false;
        readTimeTracker.stopReadTiming();
        countReadTime();
        super.onPause();
    }

    /** Times the first unfinished reading task of today, counting what was read before. */
    private void startReadTiming() {
        // The running timing is stopped first, so at most one timing runs at a time.
        readTimeTracker.stopReadTiming();
        final TaskInfoBean.DataBean task = EarnMoneyUtil.TaskUtils.getFirstUnfinishedTask();
        if (reading && task != null) {
            // Target and progress are both in ms. Example: a 30-minute task gives 1,800,000; 12
            // minutes read earlier today plus 3 minutes since resume give 720,000 + 180,000 =
            // 900,000 already done.
            readTimeTracker.startReadTiming(readTaskHandler, task.getTaskNum() * 60000L,
                    EarnMoneyUtil.TaskUtils.getTodayReadMinutes() * 60000L + System.currentTimeMillis() - readingSince);
        }
    }

    private void countReadTime() {
        final long now = System.currentTimeMillis();
        // Adds the milliseconds since readingSince; the second argument is passed as 1.
        EarnMoneyUtil.TaskUtils.addReadTime(now - readingSince, 1);
        readingSince = now;
    }

    /**
     * Stores the reading position, marks the book as read now on the shelf, and syncs the
     * progress of a shelf book.
     */
    private void saveReadingState() {
        // The position is stored even when the book is not on the shelf or no chapter is known.
        fbReaderApp.storePosition();
        final Chapter chapter = getReadingChapter();
        if (shelfBook == null || chapter == null) {
            return;
        }
        final ShelfBook onShelf = BookShelfManager.startThreadIfNeeded().getShelfBook(shelfBook.getBookId());
        // Only a book found on the shelf gets its last read time and chapter updated and its
        // progress synced.
        if (onShelf != null) {
            onShelf.setLastReadTime(System.currentTimeMillis());
            onShelf.setLastChapter(chapter.getId());
            BookShelfManager.startThreadIfNeeded().updateBook(onShelf);
            CloudShelfSync.startThreadIfNeeded().saveReadProgress(onShelf.getBookId(), onShelf.getGroupId(),
                    fbReaderApp.BookTextView.getEndCursor(), "2", "");
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the receiver, the daily timer, the tint (-1 removes it),
        // the menus, the drawer and the banner.
        unregisterReceiver(batteryReceiver);
        readTimeTracker.releaseDailyTimer();
        if (shelfBook != null) {
            ReadingTracker.getInstance().reportReadDuration(shelfBook.getBookId());
        }
        screenDimmer.showDimming(this, -1);
        menuCallback.release();
        menuWidget.release();
        volumeMarkView.release();
        bannerAdView.releaseAd();
        // The window is closed only when the shared engine's context is this activity.
        if (fbReaderApp.getAppContext() == this) {
            fbReaderApp.closeWindow();
        }
        BitmapCache.clearCache();
        super.onDestroy();
    }

    private Chapter getReadingChapter() {
        // Null when there is no model, when the book is not an IChapterReadBook, or when it has no
        // reader.
        if (fbReaderApp.Model != null && fbReaderApp.Model.Book instanceof IChapterReadBook) {
            final BasicChapterReader reader = ((IChapterReadBook) fbReaderApp.Model.Book).getReader();
            return reader != null ? reader.getReadingChapter() : null;
        }
        return null;
    }

    public ShelfBook getShelfBook() {
        return shelfBook;
    }

    public ZLAndroidWidget getZLWidget() {
        return widget;
    }

    // ---- page widget ----

    public int getBannerAdHeight() {
        // 0 unless the banner is VISIBLE, so a hidden banner takes no room from the page.
        return bannerAdView.getVisibility() == View.VISIBLE ? bannerAdView.getHeight() : 0;
    }

    /**
     * A touch on the page closes the drawer of contents and bookmarks.
     */
    public void onReaderTouched() {
        closeChapterMenu();
    }

    /**
     * 1: the key is used here; 2: the key is left to the system; 0: the reader's key actions run.
     */
    public int handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the menu first, then the drawer, and only then is left to the
                // system.
                if (menuCallback.isMenuVisible()) {
                    menuCallback.hideReadMenu();
                    return 1;
                }
                if (volumeMarkView.getVisibility() == View.VISIBLE) {
                    closeChapterMenu();
                    return 1;
                }
                return 2;
            case KeyEvent.KEYCODE_MENU:
                if (menuCallback.isMenuVisible()) {
                    menuCallback.hideReadMenu();
                } else {
                    menuCallback.showReadMenu();
                }
                return 1;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys turn pages only when key flip is on and the menu is closed;
                // otherwise the system changes the volume.
                return ReadSettings.getInstance().isKeyFlip() && !menuCallback.isMenuVisible() ? 0 : 2;
            default:
                return 0;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        // Back goes straight to finish, with no closing step.
        finish();
    }

    public void showReadMenu() {
        menuCallback.showReadMenu();
    }

    /**
     * A touch on the page while the menu is open closes the menu and is used up.
     */
    public boolean hideMenuOnTouch() {
        // Used up only when the menu was open.
        if (menuCallback.isMenuVisible()) {
            menuCallback.hideReadMenu();
            return true;
        }
        return false;
    }

    public boolean isPageAdPending() {
        return pageAdPending;
    }

    public void setPageAdPending(boolean pending) {
        pageAdPending = pending;
    }

    public void setPageAdShown(boolean shown) {
        pageAdShown = shown;
    }

    /**
     * Shows the ad page between pages, unless the reader is a VIP.
     */
    public void showInterstitialAd(ShelfBook book, Chapter chapter, boolean isVip, boolean fromPaging) {
        final AdvertData data = AdManager.getCachedGG31Advert();
        // Skips when there is no cached ad, when the ad is not visible, or when the current user
        // is a valid VIP.
        if (data == null || !data.isVisiable() || (GlobalApp.getInstance().getCurrentUser() != null
                && GlobalApp.getInstance().getCurrentUser().isValidityVip())) {
            return;
        }
        insertAdGroup.bindAdvertData(data);
        insertAdGroup.setVisibility(View.VISIBLE);
        insertAdGroup.bringToFront();
        // A new helper is made for each showing, and the ad's clear callback closes the page.
        insertAdHelper = new InsertAdHelper(this, insertAdGroup, data.getAdvId(), data.getSdkId());
        insertAdHelper.showAd(data, new Clearable() {
            @Override
            public void clear() {
                skipAdPage();
            }
        });
        pageAdPending = fromPaging;
        // The isVip argument only picks the logged event code; the VIP skip above depends on the
        // current user.
        logEvent(isVip ? "2045" : "2044", "1-1");
    }

    /**
     * Closes the ad page and goes on reading.
     */
    public void skipAdPage() {
        insertAdGroup.setVisibility(View.GONE);
        // The ad's views are removed along with hiding the group, and the helper and the pending
        // flag are reset.
        insertAdGroup.removeAllViews();
        insertAdHelper = null;
        pageAdPending = false;
    }

    /**
     * Shows the chapter-end ad below the text of a chapter's last page, or hides it.
     */
    public void showChapterEndAd(int top, boolean show) {
        // Acts only on a change of state, so repeated calls with show true do not reload the ad.
        // Example: top 800 moves the view 800 px down.
        if (show && chapterEndAdView.getVisibility() != View.VISIBLE) {
            chapterEndAdView.setTranslationY(top);
            chapterEndAdView.setVisibility(View.VISIBLE);
            chapterEndAdView.getAdData();
        } else if (!show && chapterEndAdView.getVisibility() == View.VISIBLE) {
            chapterEndAdView.setVisibility(View.GONE);
            chapterEndAdView.stopAd();
        }
    }

    // ---- reading menu ----

    public void prepareShowMenu() {
        closeChapterMenu();
        // The reward entry shows only when it has ad data, and a page view is recorded each time
        // the menu is prepared with data.
        advertHolder.setVisibility(advertHolder.getData() != null ? View.VISIBLE : View.GONE);
        if (advertHolder.getData() != null) {
            advertHolder.recordPageView();
        }
        menuWidget.setBook(shelfBook);
    }

    public int getMenuShowMode() {
        return ReadMenuWidget.MODE_NORMAL;
    }

    public void openChapterList() {
        showVolumeMarkView();
    }

    public void openBookmarks() {
        showVolumeMarkView();
        volumeMarkView.showBookmarks();
    }

    private void showVolumeMarkView() {
        volumeMarkView.setShelfBook(shelfBook);
        volumeMarkView.setmReadingChapter(getReadingChapter());
        // The drawer is built on first use, when it has no children, and rebound to the current
        // book and chapter after that.
        if (volumeMarkView.getChildCount() == 0) {
            volumeMarkView.init(this);
        } else {
            volumeMarkView.bindBook(shelfBook, getReadingChapter());
        }
        volumeMarkView.setVisibility(View.VISIBLE);
        // bringToFront puts the drawer above the page.
        volumeMarkView.bringToFront();
    }

    public void closeChapterMenu() {
        if (volumeMarkView.getVisibility() == View.VISIBLE) {
            volumeMarkView.setVisibility(View.GONE);
        }
    }

    public void closeMenu() {
        menuCallback.hideReadMenu();
        closeChapterMenu();
    }

    public void openChapterNote(ShelfBook book, Chapter chapter) {
        final Intent intent = new Intent(this, BookCommentActivity.class);
        intent.putExtra("bookId", chapter != null ? chapter.getBookId() : book.getBookId());
        intent.putExtra("bookName", book.getBookName());
        intent.putExtra("author", book.getAuthorName());
        startActivity(intent);
    }

    public void openSearch() {
        startActivity(SearchActivity.createIntent(this));
    }

    public void openSettings() {
        menuWidget.showSettings();
    }

    public void onThemeChanged() {
        mNightHelper.show();
        bannerAdView.updateNightMark();
    }

    /**
     * 257 while a VIP chapter is read, 256 otherwise.
     */
    public int getReadMode() {
        final Chapter chapter = getReadingChapter();
        // Boolean.TRUE.equals treats a null VIP flag as a free chapter.
        return chapter != null && Boolean.TRUE.equals(chapter.isVipChapter()) ? GlobalConstants.CODE_257 : GlobalConstants.CODE_256;
    }

    /**
     * 1 when the chapter read is free, 0 when it is a VIP chapter.
     */
    public int getFreeStatus() {
        // Example: CODE_257 gives 0, and CODE_256 gives 1.
        return getReadMode() == GlobalConstants.CODE_257 ? 0 : 1;
    }

    // ---- brightness and eye care ----

    public void followSystemBrightness() {
        // BRIGHTNESS_OVERRIDE_NONE lets the system brightness setting apply again.
        setWindowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    public void applyCustomBrightness() {
        setBrightness(((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).ScreenBrightnessLevelOption.getValue());
    }

    /**
     * Sets and keeps the reader's own brightness, 0 to 100.
     */
    public void setBrightness(int level) {
        ((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).ScreenBrightnessLevelOption.setValue(level);
        // The raw level is stored, but the window gets it clamped to 1 to 100 and divided by 100:
        // 45 gives 0.45, 0 gives 0.01 and 150 gives 1.0.
        setWindowBrightness(Math.max(1, Math.min(100, level)) / 100f);
    }

    private void setWindowBrightness(float brightness) {
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        getWindow().setAttributes(attributes);
    }

    /**
     * Lays a warm tint of the given strength over the screen; -1 takes it away.
     */
    public void applyEyeMode(int strength) {
        screenDimmer.showDimming(this, strength);
    }

    // ---- reporting ----

    public String getFromPage() {
        return stringExtra("fromPage");
    }

    public String getFromSource() {
        return stringExtra("fromSource");
    }

    public String getFromChannel() {
        return stringExtra("fromChannel");
    }

    public String getPostContext() {
        // Reads the same "context" extra as getReadContext.
        return stringExtra("context");
    }

    public String getReadContext() {
        return stringExtra("context");
    }

    public String getItemSetId() {
        return stringExtra("itemSetId");
    }

    public String getScenceId() {
        return stringExtra("scenceId");
    }

    private String stringExtra(String name) {
        final String value = getIntent().getStringExtra(name);
        // A missing extra gives "", so these values are never null.
        return value != null ? value : "";
    }

    public Pair<String, String> getPageSource() {
        // The book id is "" while no book is open.
        return new Pair<String, String>(getPageId(), shelfBook != null ? shelfBook.getBookId() : "");
    }

    public void logEvent(String actionType, String pageId) {
        LogService.getInstance().logEvent(shelfBook != null ? shelfBook.getBookId() : "", actionType, pageId);
    }

    public void refreshAttendState() {
        menuWidget.refreshTheme();
        bannerAdView.refreshBanner();
    }

    @Override
    public int getEntryType() {
        // -1 when the extra is absent.
        return getIntent().getIntExtra("EXTRA_SOURCE_SIGN", -1);
    }

    @Override
    public int getTaskId() {
        // -1 when the extra is absent.
        return getIntent().getIntExtra("EXTRA_AD_SPECIFIC_ID", -1);
    }

    /**
     * Ad exposure counts only while the page is on the screen, not under the menu or the drawer.
     */
    public boolean canReportAdExposure() {
        // True only while the screen is not finishing, the menu is hidden and the drawer is not
        // VISIBLE.
        return !isFinishing() && !menuCallback.isMenuVisible() && volumeMarkView.getVisibility() != View.VISIBLE;
    }

    /**
     * Reports an ad of the reader as shown or failed; a failed ad page is closed.
     */
    private void reportAd(String advId, AdvertData data, boolean shown, String extra) {
        // A null ad or a finishing screen reports nothing.
        if (data == null || isFinishing()) {
            return;
        }
        if (shown) {
            AdUtils.reportAdShow(this, advId, data);
        } else {
            AdUtils.reportAdFailWithReason(data, extra);
            // A failed ad page is closed, so the page does not stay covered.
            if (insertAdGroup.getVisibility() == View.VISIBLE) {
                skipAdPage();
            }
        }
    }

    public void reportInsertAdShown(View view, Object ad, boolean isShown, String advId, AdvertData data, int showType, String extra) {
        // A showType of 1 counts as shown and any other value as failed; the report methods below
        // use the same rule for their state, event or succ values.
        reportAd(advId, data, 1 == showType, extra);
    }

    public void reportInsertAdWithPlace(String placeId, AdvertData data, int showType, String extra) {
        reportAd(placeId, data, 1 == showType, extra);
    }

    public void reportInsertBaiduAd(NativeResponse response, View view, boolean isShown, String advId, AdvertData data, int showType, String extra) {
        // The impression is recorded only when the ad is shown and a response exists.
        if (isShown && response != null) {
            response.recordImpression(view);
        }
        reportAd(advId, data, 1 == showType, extra);
    }

    public void reportInsertTtApiAd(List<String> products, boolean isShown, String advId, AdvertData data, int showType, String extra) {
        if (isShown) {
            // The product urls are sent when isShown is true, whatever the showType.
            TTApiAdHelper.sendReport(products);
        }
        reportAd(advId, data, 1 == showType, extra);
    }

    public void reportInsertAdResult(String advId, AdvertData data, int showType, String extra) {
        reportAd(advId, data, 1 == showType, extra);
    }

    public void reportInsertSelfAd(String placeId, AdvertData data, int showType) {
        reportAd(placeId, data, 1 == showType, "");
    }

    public void reportAdShowState(String bookId, AdvertData data, int state) {
        // Reported only while canReportAdExposure holds, with the ad id taken from the data or ""
        // when there is none.
        if (canReportAdExposure()) {
            reportAd(data != null ? data.getAdvId() : "", data, 1 == state, "");
        }
    }

    public void handleAdxReport(View view, Object ad, boolean isComplete, String advId, AdvertData data, int state, String extra) {
        reportAd(advId, data, 1 == state, extra);
    }

    public void onAdEvent(String advId, AdvertData data, int event) {
        reportAd(advId, data, 1 == event, "");
    }

    public void handleAdResult(String advId, AdvertData data, int succ, String extra) {
        reportAd(advId, data, 1 == succ, extra);
    }

    public void handleApiAdResult(List<String> showUrls, boolean clientReport, String advId, AdvertData data, int succ, String extra) {
        // The show urls are sent only when clientReport is true.
        if (clientReport) {
            TTApiAdHelper.sendReport(showUrls);
        }
        reportAd(advId, data, 1 == succ, extra);
    }
}
