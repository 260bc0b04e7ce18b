/*
 * Detail screen for one voice book, showing a collapsing header, an intro tab and a
 * chapter-directory tab, plus play, shelf, share, download and VIP controls. onCreate only finds
 * the views; the rest of setup runs in serviceConnected once the player service is bound. That
 * setup reads the book id, builds the pager and dialogs, asks the presenter for details and
 * restores the last play record. Loaded details come back through showDetail. The player service's
 * callbacks (prepareEnd, audioPlay, audioPause, error, playEnd) keep the directory's playing
 * marker and the play panel dialog in step, and ProgressHandler2 polls every second while this
 * book is the one playing. State shared across these paths is bookId, detailInfo, playRecord,
 * lastChapterPosition and the handler's message queue.
 */
package com.cysanor.voicebook.voicebook.voicedetail.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.PlayRecordTable;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.common.util.StatusBarUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.dialog.BaseFragmentDialog;
import com.cysanor.voicebook.common.entity.Tab;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.TabSwitcher;
import com.cysanor.voicebook.player.base.BaseVoiceActivity;
import com.cysanor.voicebook.player.manager.PlayRecordManager;
import com.cysanor.voicebook.player.manager.VoiceShelfManager;
import com.cysanor.voicebook.voicebook.download.activity.DownloadActivity;
import com.cysanor.voicebook.voicebook.download.dialog.DownloadDialog;
import com.cysanor.voicebook.voicebook.voicedetail.adapter.VoiceDetailPagerAdapter;
import com.cysanor.voicebook.voicebook.voicedetail.dialog.PlayPanelDialog;
import com.cysanor.voicebook.voicebook.voicedetail.dialog.ReadExitDialog;
import com.cysanor.voicebook.voicebook.voicedetail.dialog.VipTipsDialog;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.VoiceDetailInfo;
import com.cysanor.voicebook.voicebook.voicedetail.fragment.VoiceDesFragment;
import com.cysanor.voicebook.voicebook.voicedetail.fragment.VoiceDirFragment;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDetailContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter.VoiceDetailPresenter;
import com.cysanor.voicebook.voicebook.voicedetail.pop.VoiceDetailPop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 有声小说详情页
 */
public class VoiceDetailActivity extends BaseVoiceActivity implements View.OnClickListener, VoiceDetailContract.View {

    /**
     * Log tag used when a book id cannot be parsed as a number while building a ShelfBook.
     */
    private static final String TAG = "VoiceDetailActivity";
    /***
     * 播放中
     */
    private static final int MSG_PROGRESS = 1;
    /***
     * 准备结束,要做计时通知
     */
    private static final int MSG_PREPARE_END = 2;
    /***
     * 更新播放进度的频率:1 second
     */
    private static final int DELAY_MILLIS = 1000;
    /**
     * Pager pages in fixed order: index 0 is the intro fragment and index 1 is the directory
     * fragment, matching the tab titles set in initTabs.
     */
    private List<Fragment> fragments;
    private VoiceDesFragment descFragment;
    private VoiceDirFragment dirFragment;
    /**
     * 有声小说id
     */
    private String bookId;
    private String bookPft;
    private VoiceDetailPagerAdapter pagerAdapter;
    /**
     * Applied to both the tab switcher and the pager, so the page opens on index 1, the directory.
     */
    private int initialTab = 1;
    private int lastState = 0;
    /**
     * This book's play record: the first matching entry from PlayRecordManager, or one built from
     * the service's current state; it is handed to the play panel and its chapter id drives the
     * directory's marker when another book is playing.
     */
    private PlayRecordTable playRecord;
    /**
     * Null until showDetail runs; most actions (play, shelf, share, back prompt) check it and do
     * nothing or just finish while it is null.
     */
    private VoiceDetailInfo detailInfo;
    private PlayPanelDialog playPanelDialog;
    private VipTipsDialog buyChapterVipDialog;
    private VipTipsDialog buyBookVipDialog;
    private ReadExitDialog readExitDialog;
    private DownloadDialog downloadDialog;
    private VoiceDetailPop morePop;
    /**
     * Read only by updateAllList, which replays chapterInfo at this position unless it equals
     * NONE.
     */
    private int chapterPosition;
    private ChapterInfo chapterInfo;
    /**
     * Set by initData; onResume refreshes the play state only after this is true.
     */
    private boolean dataLoaded = false;
    private VoiceShelfManager shelfManager;
    /**
     * Created in initViews so it exists before any service callback; set to null in onDestroy.
     */
    private ProgressHandler2 handler;
    /**
     * Tracks the selected pager index from the page-change listener.
     */
    private int pageIndex;
    /**
     * Directory position chosen by the previous toggleChapter call, starting at -1; passed to the
     * directory so it can clear the old item's marker.
     */
    private int lastChapterPosition = -1;
    /***
     * 一开始未播放状态
     */
    public static final int NONE = -1;
    /**
     * newPresenter returns the VoiceDetailPresenter type that loadDetail later casts mPresenter
     * back to.
     */
    @Override
    public BasePresenter onCreatePresenter() {
        return newPresenter();
    }
    /***
     * 封装的intent开启表现
     */
    public static Intent createIntent(Context context, String bookId, String bookPft) {
        // The extra keys here must match the ones readIntentExtras reads.
        Intent intent = new Intent(context, VoiceDetailActivity.class);
        intent.putExtra("action_to_voice_detail_book_id", bookId);
        intent.putExtra("action_to_voice_detail_book_pft", bookPft);
        return intent;
    }

    public VoiceDetailPresenter newPresenter() {
        return new VoiceDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by id in initViews, not through bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through handleBack, which may show the add-to-shelf prompt instead of
        // finishing.
        handleBack();
    }

    private RelativeLayout headerLayout;
    private Toolbar toolbar;
    private TabSwitcher tabSwitcher;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;

    //Title
    RelativeLayout backLayout;
    TextView titleView;
    ImageView moreButton;

    //Header
    ImageView bookBgView;
    ImageView coverView;
    ImageView coverTipView;
    TextView voiceNameView;
    TextView authorView;
    TextView statusView;
    LinearLayout sameBookLayout;
    TextView lecturerView;
    TextView addShelfView;
    TextView goPlayView;

    View statusBarView;

    RelativeLayout coverLayout;

    @Override
    public int getLayout() {
        return R.layout.act_voice_detail_layout;
    }

    /**
     * Order matters: bookId must be read first because every later step uses it; refreshShelfState
     * sets shelfManager before initDialogs hands it to the play panel; initDialogs creates
     * playPanelDialog before restorePlayState uses it.
     */
    @Override
    protected void serviceConnected() {
        readIntentExtras();
        initAppBar();
        refreshShelfState();
        initPager();
        initTabs();
        initMorePop();
        initDialogs();
        loadDetail();
        restorePlayState();
    }

    /**
     * 初始化页面控件并设置点击监听
     */
    private void initViews() {
        // The handler posts to the main looper and holds this activity only weakly.
        handler = new ProgressHandler2(this);
        statusBarView = findViewById(R.id.tab_status_view);

        //修改tab_status_view的高度
        ((LinearLayout.LayoutParams) statusBarView.getLayoutParams()).height = StatusBarUtil.getStatusBarHeight(this);
        // The strip is transparent when isScreenStatusOn is true and uses the night-mode color
        // otherwise; the play panel's dismiss listener reapplies this same rule after the panel
        // has turned it white.
        statusBarView.setBackgroundColor(CommonApp.getInstance().isScreenStatusOn() ? getResources().getColor(R.color.transparent) : getResources().getColor(R.color.read_night_mode_color2));

        coverLayout = (RelativeLayout) findViewById(R.id.rl_voice_detail_cover);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
        // The cover's top margin is status bar height plus title bar height, so the cover starts
        // just below the toolbar area; its left margin comes from a dimension resource.
        int topMargin = StatusBarUtil.getStatusBarHeight(this) + getResources().getDimensionPixelOffset(R.dimen.title_bar_height2);
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.board_tag_padding_left_right), topMargin, 0, 0);

        addShelfView = (TextView) findViewById(R.id.tv_addshelf);
        goPlayView = (TextView) findViewById(R.id.tv_go_play);
        lecturerView = (TextView) findViewById(R.id.tv_voice_lecturer);
        headerLayout = (RelativeLayout) findViewById(R.id.ll_voice_detail_header);
        toolbar = (Toolbar) findViewById(R.id.tb_voice_detail_title);
        tabSwitcher = (TabSwitcher) findViewById(R.id.ts_voice_detail);
        appBarLayout = (AppBarLayout) findViewById(R.id.al_voice_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_voice_detail);

        backLayout = (RelativeLayout) findViewById(R.id.detail_back);
        titleView = (TextView) findViewById(R.id.detail_title);
        moreButton = (ImageView) findViewById(R.id.detail_move);

        //Header
        bookBgView = (ImageView) findViewById(R.id.i_voice_detail_book_bg);
        coverView = (ImageView) findViewById(R.id.iv_voice_detail_cover);
        coverTipView = (ImageView) findViewById(R.id.iv_voice_detail_cover_tip);
        voiceNameView = (TextView) findViewById(R.id.tv_voice_detail_voice_name);
        authorView = (TextView) findViewById(R.id.tv_voice_detail_author);
        statusView = (TextView) findViewById(R.id.tv_voice_detail_status);
        sameBookLayout = (LinearLayout) findViewById(R.id.ll_voice_detail_header_same_book);

        backLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        addShelfView.setOnClickListener(this);
        goPlayView.setOnClickListener(this);
    }

    /**
     * 获取intent传递过来的bookId和Pft
     */
    private void readIntentExtras() {
        // getStringExtra returns null for a missing extra, so callers must always supply the id,
        // as createIntent does.
        bookId = getIntent().getStringExtra("action_to_voice_detail_book_id");
        bookPft = getIntent().getStringExtra("action_to_voice_detail_book_pft");
        // The literal "enterance" means "open whatever the service is playing": the id is replaced
        // by the playing book's id.
        if (bookId.equals("enterance")) {
            try {
                bookId = iVoiceBookService.getPlayingBookId();
                // Builds a play record from the service with position 0 so the panel and directory
                // have a chapter to show even before any stored record is found.
                if (playRecord == null) {
                    playRecord = new PlayRecordTable();
                    playRecord.setBookId(iVoiceBookService.getPlayingBookId());
                    playRecord.setChapterId(iVoiceBookService.getPlayingChapterId());
                    playRecord.setVoiceDuration(0);
                    playRecord.setAllDuration(iVoiceBookService.getDuration());
                    playRecord.setChapterName(iVoiceBookService.getChapterName());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加AppBarLayout offset变化监听，修改Toolbar背景色以及title文字
     */
    private void initAppBar() {

        // Logs event 12100 for this book with the caller's pft, once per service connection.
        StaticsLogService.getInstance().logEventWithMsg(bookId, "12100", "", bookPft);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int dx) {
                // dx is the AppBarLayout vertical offset: 0 when fully expanded and negative while
                // collapsing, so otherOffset is how much header height is still visible.
                int headerHeight = headerLayout.getHeight();
                int otherOffset = headerHeight + dx;
                // Below 40dp of visible header the title is simply black.
                float minOffset = AndroidUtils.dpToPx(VoiceDetailActivity.this, 40);
                // The title text is refreshed on every offset change and is empty until details
                // load.
                titleView.setText(detailInfo == null ? "" : detailInfo.getBookName());
                // If the first branch is taken, the toolbar background is left as the middle band
                // last set it.
                if (otherOffset < minOffset) {
                    titleView.setTextColor(getResources().getColor(R.color.black));
                } else if (minOffset <= otherOffset && otherOffset < headerLayout.getHeight()) {
                    // 这个区间是headerView开始离开到完全消失的滑动过程
                    double betweenDistance = headerLayout.getHeight() - minOffset;
                    // Worked example with header 600px and minOffset 120px (40dp at density 3): dx
                    // -200 gives otherOffset 400, which falls in this band; betweenDistance is
                    // 480, and changeProcess is 200 / 320 = 0.625, so toolAlpha is 159; titleAlpha
                    // is (200 - 120) / 480 * 255 = 42.
                    double changeProcess = -dx / (betweenDistance / 3 * 2);
                    if (changeProcess > 1) {
                        changeProcess = 1;
                    }
                    double toolAlpha = 255 * changeProcess;
                    double titleAlpha;
                    // The title stays invisible until the header has scrolled at least minOffset
                    // pixels.
                    if (-dx < minOffset) {
                        titleAlpha = 0;
                    } else {
                        titleAlpha = (-dx - minOffset) / betweenDistance * 255;
                    }
                    toolbar.setBackgroundColor(Color.argb((int) toolAlpha, 255, 255, 255));
                    // The 200px threshold is in raw pixels and overrides the fade, forcing a fully
                    // opaque black title near the end of the collapse.
                    if (otherOffset <= 200) {
                        titleView.setTextColor(Color.argb(255, 0, 0, 0));
                    } else {
                        titleView.setTextColor(Color.argb((int) titleAlpha, 0, 0, 0));
                    }
                } else {
                    // Reached when otherOffset is at least the header height, i.e. dx is 0 and the
                    // header is fully expanded: the title and toolbar become fully transparent.
                    titleView.setTextColor(getResources().getColor(R.color.transparent));
                    toolbar.setBackgroundResource(R.color.transparent);
                }
            }
        });
    }

    /**
     * 判断书籍是否在书架，改变状态button
     */
    private void refreshShelfState() {
        // Also stored in the field, since the dialogs and handleBack read shelfManager later.
        shelfManager = VoiceShelfManager.getInstance();
        shelfManager.init(this);
        if (shelfManager.isOnShelf(bookId)) {
            updateShelfButton(true);
            // A book already on the shelf gets its last-read time set to now and is pushed through
            // the app callback, so opening the detail page counts as reading it.
            ShelfBook existedBook = shelfManager.findShelfBook(bookId);
            if (existedBook != null) {
                existedBook.setLastReadTime(System.currentTimeMillis());
                CommonApp.getInstance().getCallBack().updateBookShelf2(existedBook);
            }
        } else {
            updateShelfButton(false);
        }
    }

    /**
     * When the book is on the shelf the button is disabled so it cannot be added twice;
     * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
     * intrinsic size first.
     */
    private void updateShelfButton(boolean haveBook) {
        if (haveBook) {
            addShelfView.setText("已在书架");
            addShelfView.setEnabled(false);
            addShelfView.setTextColor(Color.parseColor("#999999"));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_hav_add_shelf);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                addShelfView.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            addShelfView.setText("加入书架");
            addShelfView.setEnabled(true);
            addShelfView.setTextColor(Color.parseColor("#ff4f4f4f"));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_shelf);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                addShelfView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    private void initPager() {
        // Rebuilt on each serviceConnected call, replacing any earlier fragments and adapter.
        fragments = new ArrayList<>();
        descFragment = new VoiceDesFragment();
        dirFragment = new VoiceDirFragment();
        fragments.add(descFragment);
        fragments.add(dirFragment);

        pagerAdapter = new VoiceDetailPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabSwitcher.setViewPager(viewPager);
    }

    private void initTabs() {
        Tab[] tabs = new Tab[]{
                new Tab("简介", false),
                new Tab("目录", false)
        };
        tabSwitcher.setTitles(tabs);
        // The same initialTab is set on the pager below so the highlighted tab and the visible
        // page agree.
        tabSwitcher.setTabItem(initialTab);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                pageIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        viewPager.setCurrentItem(initialTab);
    }

    /**
     * restore play state and record.
     */
    private void restorePlayState() {
        // Takes the first stored record whose book id equals bookId; a record built in
        // readIntentExtras is replaced if one matches.
        List<PlayRecordTable> recordTables = PlayRecordManager.getInstance().queryAll();
        if (recordTables != null && recordTables.size() > 0) {
            for (PlayRecordTable table : recordTables) {
                if (table.getBookId().equals(bookId)) {
                    playRecord = table;
                    break;
                }
            }
        }
        if (null != playRecord) {
            playPanelDialog.setPlayRecord(playRecord);
        }
        //检测当前的播放状态
        if (iVoiceBookService != null) {
            try {
                // Three cases: this book is playing (start polling, mark its chapter as playing
                // and build a record if none exists), this book is loaded but paused, or another
                // book is loaded; in the last two the stored record's chapter is marked as not
                // playing.
                if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                    if (iVoiceBookService.isPlaying()) {
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, DELAY_MILLIS);
                        // An empty chapter id is treated as chapter 0; the same rule is applied
                        // wherever the service's chapter id is parsed.
                        dirFragment.setPlayState(true, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                        if (null == playRecord) {
                            playRecord = new PlayRecordTable();
                            playRecord.setBookId(iVoiceBookService.getPlayingBookId());
                            playRecord.setChapterId(iVoiceBookService.getPlayingChapterId());
                            // Unlike readIntentExtras, this record keeps the current playback
                            // position.
                            playRecord.setVoiceDuration(iVoiceBookService.getCurrentPosition());
                            playRecord.setAllDuration(iVoiceBookService.getDuration());
                            playRecord.setChapterName(iVoiceBookService.getChapterName());
                            playPanelDialog.setPlayRecord(playRecord);
                        }
                    } else {
                        if (playRecord != null) {
                            dirFragment.setPlayState(false, Integer.parseInt(playRecord.getChapterId().equals("") ? "0" : playRecord.getChapterId()));
                        }
                    }
                } else {
                    if (playRecord != null) {
                        dirFragment.setPlayState(false, Integer.parseInt(playRecord.getChapterId().equals("") ? "0" : playRecord.getChapterId()));
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Confirming the removed-book notice closes the detail page.
     */
    private DownloadDialog.OnConfirmClickListener onConfirm1 = () -> {
        finish();
    };
    private void initDialogs() {
        // This dialog serves as the "removed" notice (bindDetailInfo) and as the showBuyRequired
        // notice; with no cancel button and cancelable off, the only way out is confirm, which
        // finishes the activity.
        downloadDialog = DownloadDialog.newInstance();
        downloadDialog.hideCancelButton();
        downloadDialog.setCancelable(false);
        downloadDialog.setTitle("该图书已下架");
        downloadDialog.setContent("内容正在建设中");
        downloadDialog.setConfirmAction("确认", onConfirm1);

        readExitDialog = ReadExitDialog.newInstance();
        // Shown by handleBack when the book is not on the shelf: confirm adds it and finishes,
        // cancel only finishes, and both log event 12101 with "1" or "0" as the last field.
        readExitDialog.setBookAction(new ReadExitDialog.IBookAction() {
            @Override
            public void onConfirm() {
                if (null != detailInfo) {
                    // parseBookId stays -1 when the id is null or not numeric; the string id is
                    // still set on the ShelfBook below.
                    long parseBookId = -1;
                    try {
                        parseBookId = Long.parseLong(detailInfo.getBookId());
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "format book id error:" + e);
                    } catch (NullPointerException e) {
                        LogUtil.e(TAG, "format book id error:" + e);
                    }
                    ShelfBook shelfBook = new ShelfBook(parseBookId);
                    shelfBook.setAuthorName(detailInfo.getAuthorName());
                    shelfBook.setBookName(detailInfo.getBookName());
                    shelfBook.setBookImgUrl(detailInfo.getImgUrl());
                    shelfBook.setBookType(IBook.BookType.Type_VOICE_BOOK.ordinal());
                    shelfBook.setBookId(detailInfo.getBookId());
                    shelfBook.setStatus(detailInfo.getStatus() + "");
                    shelfBook.setLastReadTime(System.currentTimeMillis());

                    if (shelfManager != null) {
                        shelfManager.addToShelf(shelfBook);
                        updateShelfButton(true);
                    }

                    CommonApp.getInstance().getCallBack().updateBookShelf();
                    StaticsLogService.getInstance().logEventWithMsg(detailInfo.getBookId(), "12101", "1-1", "1");
                }
                finish();
            }

            @Override
            public void onCancel() {
                if (null != detailInfo) {
                    StaticsLogService.getInstance().logEventWithMsg(detailInfo.getBookId(), "12101", "1-1", "0");
                }
                finish();
            }
        });

        // Created with bookId, so readIntentExtras must already have run; it also receives the
        // shelf manager and service bound by this point.
        playPanelDialog = PlayPanelDialog.newInstance(bookId);
        playPanelDialog.setFromDetail(true);
        playPanelDialog.setShelfManager(shelfManager);
        playPanelDialog.setVoiceService(iVoiceBookService);
        playPanelDialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog dialog) {
                // Restores the status bar color that was set to white when the panel was shown.
                statusBarView.setBackgroundColor(CommonApp.getInstance().isScreenStatusOn() ? getResources().getColor(R.color.transparent) : getResources().getColor(R.color.read_night_mode_color2));
            }
        });
        playPanelDialog.setCheckoutListener(new PlayPanelDialog.OnCheckoutListener() {
            @Override
            public void onStopRequested() {
                if (detailInfo != null) {
                    // Stop requests from the panel are answered with the chapter VIP prompt, using
                    // NONE as the chapter.
                    showPayTips(NONE);
                }
            }

            @Override
            public void onPlayRequested() {
                if (detailInfo != null) {
                    // Play requests restart the whole book through playBook.
                    playBook(detailInfo.getBookId(), detailInfo.getBookName(),
                            detailInfo.getImgUrl(), detailInfo.getBookStatus());
                }
            }

            @Override
            public void onPlayStarted() {
                try {
                    // Only one MSG_PROGRESS chain should run, since each updateProgress
                    // reschedules itself; a second chain would double the poll rate.
                    if (!handler.hasMessages(MSG_PROGRESS)) {
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, DELAY_MILLIS);
                    }
                    dirFragment.setPlayState(true, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayPaused() {
                try {
                    // Pausing stops the polling chain; it restarts on the next play or audioPlay.
                    handler.removeMessages(MSG_PROGRESS);
                    dirFragment.setPlayState(false, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddedToShelf() {
                // Reruns the shelf lookup so the button reflects an add made from the panel.
                refreshShelfState();
            }

            @Override
            public void onDownloadRequested() {
                // A download request from the panel shows the VIP prompt.
                showBuyVipTip();
            }
        });

        // Two VipTipsDialog instances are built with arguments 1 and 2: buyChapterVipDialog is
        // used by the pay prompts and buyBookVipDialog by download actions; both listeners log
        // 12106 "2-1" and open the VIP page.
        buyChapterVipDialog = VipTipsDialog.newInstance(1);
        buyChapterVipDialog.setBuyVipListener(new VipTipsDialog.OnBuyVip() {
            @Override
            public void onBuyVip() {
                StaticsLogService.getInstance().logSimpleEvent("12106", "2-1");
                CommonApp.getInstance().getCallBack().startOpenVip(VoiceDetailActivity.this);
            }
        });

        buyBookVipDialog = VipTipsDialog.newInstance(2);
        buyBookVipDialog.setBuyVipListener(new VipTipsDialog.OnBuyVip() {
            @Override
            public void onBuyVip() {
                StaticsLogService.getInstance().logSimpleEvent("12106", "2-1");
                CommonApp.getInstance().getCallBack().startOpenVip(VoiceDetailActivity.this);
            }
        });
    }

    /**
     * Calling this while the popup is showing only dismisses it; otherwise it creates the popup
     * once and reuses it on later calls.
     */
    private void initMorePop() {
        if (morePop != null && morePop.isShowing()) {
            morePop.dismiss();
            return;
        }

        if (morePop == null) {
            morePop = new VoiceDetailPop(this);
            morePop.setItemClickListener(new VoiceDetailPop.OnItemClickListener() {
                @Override
                public void onItemClick2(View view, int position) {
                    // Position 0 shares the book when details are loaded; position 1 opens
                    // downloads when the app's isEnabled flag is true and shows the VIP prompt
                    // otherwise.
                    switch (position) {
                        case 0:
                            if (null != detailInfo) {
                                StaticsLogService.getInstance().logEventWithMsg(detailInfo.getBookId(), "12102", "1-1", "");
                                CommonApp.getInstance().getCallBack().shareVoiceBook(VoiceDetailActivity.this, detailInfo.getBookName(),
                                        detailInfo.getBookId(), detailInfo.getIntroduction(),
                                        detailInfo.getImgUrl());
                            }
                            break;
                        case 1:
                            if (CommonApp.getInstance().isEnabled()) {
                                if (null != detailInfo) {
                                    StaticsLogService.getInstance().logEventWithMsg(detailInfo.getBookId(), "12102", "2-1", "");
                                }
                                startActivity(DownloadActivity.createIntent(VoiceDetailActivity.this, 1));
                            } else {
                                buyBookVipDialog.showDialog(VoiceDetailActivity.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Both VIP dialogs are created together in initDialogs and nulled together in onDestroy, so
     * checking one covers the other.
     */
    public void showBuyVipTip() {
        if (buyChapterVipDialog != null) {
            buyBookVipDialog.showDialog(this);
        }
    }

    /**
     * The result comes back through the VoiceDetailContract.View methods implemented here, mainly
     * showDetail on success and showMessage on error.
     */
    private void loadDetail() {
        ((VoiceDetailPresenter) mPresenter).loadDetail(bookId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initData() {
        // Enables the play-state refresh in onResume.
        dataLoaded = true;
    }

    /**
     * Same as showPayTips but also logs event 12106 "1-1"; the open play panel is dismissed first
     * so the prompt is not stacked under it.
     */
    public void showPayTipsLogged(int chapterId) {
        if (playPanelDialog != null) {
            if (playPanelDialog.isPanelShown()) {
                playPanelDialog.dismiss();
            }
        }
        buyChapterVipDialog.showDialog(this);
        StaticsLogService.getInstance().logEventWithMsg(bookId, "12106", "1-1", "");
    }

    public void showPayTips(int chapterId) {
        if (playPanelDialog != null) {
            if (playPanelDialog.isPanelShown()) {
                playPanelDialog.dismiss();
            }
        }
        buyChapterVipDialog.showDialog(this);
    }

    /**
     * Before details load the page just closes; afterwards, a book not on the shelf gets the
     * add-to-shelf prompt, which finishes the page itself.
     */
    public void handleBack() {
        if (detailInfo == null) {
            finish();
            return;
        }

        if (!shelfManager.isOnShelf(bookId)) {
            readExitDialog.showDialog(this);
        } else {
            finish();
        }
    }

    /**
     * Three cases: the tapped chapter is the directory's target chapter (play the whole book
     * unless this book is already playing, then open the panel), it is the chapter the service is
     * already on (only open the panel), or it is another chapter (stop polling and have the
     * service play position extra, then open the panel).
     */
    public void playChapter(ChapterInfo chapterInfo, int extra) {
        if (iVoiceBookService != null && detailInfo != null) {
            try {
                if (chapterInfo.getId() == dirFragment.getTargetChapterId()) {
                    if (iVoiceBookService.isPlaying()) {
                        // When the target chapter is tapped while another book is playing,
                        // playback switches to this book; if this book is already playing it is
                        // not restarted.
                        if (!bookId.equals(iVoiceBookService.getPlayingBookId())) {
                            if (detailInfo != null) {
                                playBook(bookId, detailInfo.getBookName(), detailInfo.getImgUrl(), detailInfo.getBookStatus());
                            }
                        }
                    } else {
                        if (detailInfo != null) {
                            playBook(bookId, detailInfo.getBookName(), detailInfo.getImgUrl(), detailInfo.getBookStatus());
                        }
                    }
                    if (!playPanelDialog.isPanelShown()) {
                        // The status bar turns white while the panel covers the screen; the
                        // panel's dismiss listener restores it.
                        statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
                        playPanelDialog.show(getSupportFragmentManager(), "");
                        playPanelDialog.toggleShown();
                    }
                } else {
                    // Example: the service is on chapter id "12" and the tapped chapter has id 12
                    // but is not the target, so only the panel opens and playback is untouched.
                    if (chapterInfo.getId() == Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId())) {
                        if (playPanelDialog != null) {
                            statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
                            playPanelDialog.show(getSupportFragmentManager(), "");
                            playPanelDialog.toggleShown();
                        }
                    } else {
                        // Clears pending progress and prepare-end messages before switching
                        // chapters; polling resumes from the service's later callbacks.
                        handler.removeCallbacksAndMessages(null);
                        iVoiceBookService.playChapter(detailInfo.getBookId(), extra, detailInfo.getBookName(),
                                detailInfo.getImgUrl(), detailInfo.getBookStatus());
                        if (playPanelDialog != null) {
                            statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
                            playPanelDialog.show(getSupportFragmentManager(), "");
                            playPanelDialog.toggleShown();
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until both the service is bound and details are loaded; any queued polling is
     * cleared first because the previous track's chain no longer applies.
     */
    public void playBook(String bookId, String bookName, String bookImg, int bookStatus) {
        if (iVoiceBookService != null && detailInfo != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                iVoiceBookService.playBook(bookId, bookName,
                        bookImg, bookStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Tapping the chapter that is already loaded toggles pause or play; tapping another chapter
     * moves the directory's marker from lastChapterPosition to chapterPosition and has the service
     * play that position.
     */
    public void toggleChapter(ChapterInfo chapterInfo, int chapterPosition) {
        if (iVoiceBookService != null && detailInfo != null) {
            try {
                if (chapterInfo.getId() == Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId())) {
                    // The initial value is replaced in both branches, so playing ends up as the
                    // state after the toggle.
                    boolean playing = iVoiceBookService.isPlaying();
                    if (iVoiceBookService.isPlaying()) {
                        iVoiceBookService.pause();
                        playing = false;
                    } else {
                        iVoiceBookService.play();
                        playing = true;
                    }
                    dirFragment.setPlayState(playing, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                } else {
                    dirFragment.updatePlayingItem(true, chapterPosition, lastChapterPosition);
                    handler.removeCallbacksAndMessages(null);
                    iVoiceBookService.playChapter(detailInfo.getBookId(), chapterPosition, detailInfo.getBookName(),
                            detailInfo.getImgUrl(), detailInfo.getBookStatus());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Updated even when a remote call failed, so the next call clears the marker at this
            // position.
            lastChapterPosition = chapterPosition;
        }
    }

    private void bindDetailInfo(final VoiceDetailInfo info) {
        // A status of 0 or below shows the removed-book notice, but binding still goes on behind
        // it.
        if (info.getStatus() <= 0) {
            downloadDialog.showDialog(VoiceDetailActivity.this);
        }

        ViewGroup.LayoutParams layoutParams = bookBgView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Uses the header's current height, which is 0 if the header has not been laid out yet.
        layoutParams.height = headerLayout.getHeight();
        bookBgView.setLayoutParams(layoutParams);

        //封面
        ImageLoadUtil.getInstance().loadImageWithSize(this, info.getImgUrl(), coverView, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);
        //背景
        ImageLoadUtil.getInstance().loadImageWithDefaultCache(this, info.getImgUrl(), bookBgView);

        // Limit-free takes precedence over special price; when neither flag is 1 the tip image is
        // left unchanged.
        if (info.getIsLimitFree() == 1) {
            coverTipView.setImageResource(R.drawable.ic_shadow_limit_free);
        } else if (info.getIsSpecial() == 1) {
            coverTipView.setImageResource(R.drawable.ic_shadow_special_price);
        }

        // The same-book entry is shown only when an id is present; otherwise its visibility stays
        // as the layout set it.
        if (!TextUtils.isEmpty(info.getSameBookId())) {
            // Reads detailInfo rather than info, which is why showDetail assigns the field before
            // calling this method.
            StaticsLogService.getInstance().logEventWithMsg(detailInfo.getBookId(), "12103", "1-1", "");
            sameBookLayout.setVisibility(View.VISIBLE);
            sameBookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticsLogService.getInstance().logEventWithMsg(detailInfo.getBookId(), "12103", "2-1", "");
                    CommonApp.getInstance().getCallBack().startSameBookActivity(VoiceDetailActivity.this, info.getSameBookId());
                }
            });
        }
        voiceNameView.setText(info.getBookName());
        authorView.setText("作者  " + info.getAuthorName());
        // Empty lecturer or status values give empty labels instead of a bare prefix.
        lecturerView.setText(TextUtils.isEmpty(info.getLecturer()) ? "" : "主播  " + info.getLecturer());
        statusView.setText(TextUtils.isEmpty(info.getBookStatusName()) ? "" : " 丨 " + info.getBookStatusName());
    }

    /**
     * Runs one second after prepareEnd through MSG_PREPARE_END: it makes sure a play record
     * exists, marks the playing chapter, and starts the MSG_PROGRESS chain.
     */
    private void startPlaybackTimer() {
        if (iVoiceBookService != null) {
            try {
                if (null == playRecord) {
                    playRecord = new PlayRecordTable();
                    playRecord.setBookId(iVoiceBookService.getPlayingBookId());
                    playRecord.setChapterId(iVoiceBookService.getPlayingChapterId());
                    playRecord.setVoiceDuration(0);
                    playRecord.setAllDuration(iVoiceBookService.getDuration());
                    playRecord.setChapterName(iVoiceBookService.getChapterName());
                    playPanelDialog.setPlayRecord(playRecord);
                }
                dirFragment.setPlayState(true, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, DELAY_MILLIS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One step of the polling chain: it reschedules itself every DELAY_MILLIS only while the
     * service's playing book is this book, so the chain ends once another book plays or the
     * service call fails.
     */
    private void updateProgress() {
        if (iVoiceBookService != null) {
            try {
                if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                    iVoiceBookService.getCurrentPosition();
                    iVoiceBookService.getDuration();
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, DELAY_MILLIS);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On resume only the "another book is playing" case is handled: the directory shows this
     * book's stored chapter as not playing.
     */
    private void resumePlaybackState() {
        //检测当前的播放状态
        try {
            if (iVoiceBookService != null && !bookId.equals(iVoiceBookService.getPlayingBookId())) {
                if (null != playRecord) {
                    dirFragment.setPlayState(false, Integer.parseInt(playRecord.getChapterId().equals("") ? "0" : playRecord.getChapterId()));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_back) {
            handleBack();
        } else if (id == R.id.detail_move) {
            if (!morePop.isShowing()) {
                // The window is dimmed to 0.7 alpha while the more-menu popup is opened.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                morePop.reloadMenu();
                // Offset from moreButton's left edge; for example a toolbar 1080px wide, a popup
                // 360px wide and 25dp at density 3 (75px) give xOff 645.
                int xOff = (int) (toolbar.getWidth() - morePop.getWidth() - AndroidUtils.dpToPx(this, 25));
                morePop.showAsDropDown(moreButton, xOff, 0);
            }
        } else if (id == R.id.tv_addshelf) {
            // Same ShelfBook construction as the exit dialog's confirm, but it logs 12101 "1-2"
            // and keeps the page open.
            if (null != detailInfo) {
                long parseBookId = -1;
                try {
                    parseBookId = Long.parseLong(detailInfo.getBookId());
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "format book id error:" + e);
                } catch (NullPointerException e) {
                    LogUtil.e(TAG, "format book id error:" + e);
                }
                ShelfBook shelfBook = new ShelfBook(parseBookId);
                shelfBook.setAuthorName(detailInfo.getAuthorName());
                shelfBook.setBookName(detailInfo.getBookName());
                shelfBook.setBookImgUrl(detailInfo.getImgUrl());
                shelfBook.setBookType(IBook.BookType.Type_VOICE_BOOK.ordinal());
                shelfBook.setBookId(detailInfo.getBookId());
                shelfBook.setStatus(detailInfo.getStatus() + "");
                shelfBook.setLastReadTime(System.currentTimeMillis());
                if (shelfManager != null) {
                    shelfManager.addToShelf(shelfBook);
                    updateShelfButton(true);
                }
                StaticsLogService.getInstance().logEventWithMsg(detailInfo.getBookId(), "12101", "1-2", "");
                CommonApp.getInstance().getCallBack().updateBookShelf();
            }
        } else if (id == R.id.tv_go_play) {//开始播放或者继续播放
            // Before the service is bound a toast is shown and nothing else happens.
            if (iVoiceBookService == null) {
                ToastUtil.showShort("正在准备资源!");
                return;
            }
            try {
                // For this book the service resumes only when paused; for any other loaded book
                // playBook starts this one. In both cases the panel is opened and event 12105 is
                // logged.
                if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                    if (!iVoiceBookService.isPlaying()) {
                        iVoiceBookService.play();
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, DELAY_MILLIS);
                        dirFragment.setPlayState(true, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                    }
                } else {
                    if (detailInfo != null) {
                        playBook(bookId, detailInfo.getBookName(), detailInfo.getImgUrl(), detailInfo.getBookStatus());
                    }
                }
                if (!playPanelDialog.isPanelShown()) {
                    statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
                    playPanelDialog.show(getSupportFragmentManager(), "");
                    playPanelDialog.toggleShown();
                }
                StaticsLogService.getInstance().logEventWithMsg(bookId, "12105", "1-2", "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showDetail(VoiceDetailInfo info) {
        // A null result is ignored, so detailInfo keeps its earlier value.
        if (info == null) {
            return;
        }
        // Must be set before bindDetailInfo, which reads the field.
        detailInfo = info;
        if (CommonApp.getInstance().getCallBack() != null) {
            CommonApp.getInstance().getCallBack().saveRecentInfo(this.detailInfo);
        }
        bindDetailInfo(info);

        descFragment.loadBooks(info.getBookId(), info.getCategoryId(), info.getIntroduction());
        dirFragment.setBookInfo(info.getBookId(), info.getBookName(),
                info.getImgUrl(), info.getPrice(), info.getSpecialPrice(),
                info.getIsSpecial(), info.getPayType(), info.getBookStatus(), playRecord != null);
        // Limit-free books have their paid chapters unlocked in the directory.
        if (info.getIsLimitFree() == 1) dirFragment.unlockPaidChapters();
        if (playPanelDialog != null) {
            playPanelDialog.setDetailInfo(detailInfo);
            //检测当前的播放状态
            if (iVoiceBookService != null) {
                try {
                    // Same three-way check as restorePlayState, but when this book is playing the
                    // panel is also opened automatically.
                    if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                        if (iVoiceBookService.isPlaying()) {
                            handler.sendEmptyMessageDelayed(MSG_PROGRESS, DELAY_MILLIS);
                            dirFragment.setPlayState(true, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                            statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
                            playPanelDialog.show(getSupportFragmentManager(), "");
                            playPanelDialog.toggleShown();
                            if (null == playRecord) {
                                playRecord = new PlayRecordTable();
                                playRecord.setBookId(iVoiceBookService.getPlayingBookId());
                                playRecord.setChapterId(iVoiceBookService.getPlayingChapterId());
                                playRecord.setVoiceDuration(iVoiceBookService.getCurrentPosition());
                                playRecord.setAllDuration(iVoiceBookService.getDuration());
                                playRecord.setChapterName(iVoiceBookService.getChapterName());
                                playPanelDialog.setPlayRecord(playRecord);
                            }
                        } else {
                            if (playRecord != null) {
                                dirFragment.setPlayState(false, Integer.parseInt(playRecord.getChapterId().equals("") ? "0" : playRecord.getChapterId()));
                            }
                        }
                    } else {
                        if (playRecord != null) {
                            dirFragment.setPlayState(false, Integer.parseInt(playRecord.getChapterId().equals("") ? "0" : playRecord.getChapterId()));
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Load errors show the directory's network error view and make the intro fragment bind the
        // voice service before the toast appears.
        if (dirFragment != null && descFragment != null) {
            dirFragment.showNetError();
            descFragment.bindVoiceService();
        }
        ToastUtil.showShort(message);
    }

    @Override
    public void showBuyRequired() {
        // The same non-cancelable notice as for a removed book, so confirming it closes the page.
        if (null != downloadDialog) {
            downloadDialog.showDialog(this);
        }
    }

    /**
     * 播放准备结束
     */
    @Override
    public void prepareEnd(String url) {
        if (playPanelDialog != null) {
            if (playPanelDialog.isPanelShown()) {
                // When the prepared url equals the app's local media type the panel is dismissed;
                // onPlayerPreparing is still called on it afterwards.
                if (url.equals(CommonApp.getInstance().getLocalMediaType())) {
                    playPanelDialog.dismiss();
                }
                playPanelDialog.onPlayerPreparing();
            }
        }

        try {
            // For this book, the one-second MSG_PREPARE_END leads to startPlaybackTimer; the
            // pending marker at lastChapterPosition is cleared and the playing chapter is marked.
            if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                handler.sendEmptyMessageDelayed(MSG_PREPARE_END, DELAY_MILLIS);
                dirFragment.setPlayState(true, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
                dirFragment.updatePlayingItem(false, lastChapterPosition, NONE);
            }
            if (descFragment != null) {
                descFragment.refreshPlayState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPrepare() {
    }

    @Override
    public void playEnd() {
        // Playback end closes the panel, marks the chapter as not playing and clears every queued
        // message, which ends the polling chain.
        try {
            if (playPanelDialog != null) {
                if (playPanelDialog.isPanelShown()) {
                    playPanelDialog.dismiss();
                    playPanelDialog.onPlayerStopped();
                }
            }
            dirFragment.setPlayState(false, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
            handler.removeCallbacksAndMessages(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the count to the panel's buffering display, only while the panel is shown.
     */
    @Override
    public void kartunCall(int count) {
        if (playPanelDialog != null) {
            if (playPanelDialog.isPanelShown()) {
                playPanelDialog.onBufferingChanged(count);
            }
        }
    }

    @Override
    public void error() {
        if (playPanelDialog != null) {
            if (playPanelDialog.isPanelShown()) {
                playPanelDialog.onPlayerWaiting();
            }
        }
        try {
            // On error for this book all polling stops and the pending marker at
            // lastChapterPosition is cleared.
            if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                handler.removeCallbacksAndMessages(null);
                dirFragment.updatePlayingItem(false, lastChapterPosition, NONE);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void audioPlay() {
        if (playPanelDialog != null) {
            if (playPanelDialog.isPanelShown()) {
                playPanelDialog.onPlayerPlaying();
            }
        }
        try {
            // Starts a polling chain whenever this book begins playing; this catch covers any
            // exception, not only RemoteException.
            if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, DELAY_MILLIS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void audioPause() {
        if (playPanelDialog != null) {
            if (playPanelDialog.isPanelShown()) {
                playPanelDialog.onPlayerPaused();
            }
        }
        try {
            // Only MSG_PROGRESS is removed, so a pending MSG_PREPARE_END still runs.
            if (bookId.equals(iVoiceBookService.getPlayingBookId())) {
                handler.removeMessages(MSG_PROGRESS);
                dirFragment.setPlayState(false, Integer.parseInt(iVoiceBookService.getPlayingChapterId().equals("") ? "0" : iVoiceBookService.getPlayingChapterId()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getIsSuspension() {
        return false;
    }

    @Override
    public void startPay(int chapterId) {
        try {
            // Pay prompts appear only once details are loaded and the service is playing this
            // book; payType 2 uses the unlogged variant, any other value uses the logged one.
            if (detailInfo != null && bookId.equals(iVoiceBookService.getPlayingBookId())) {
                if (playPanelDialog != null) {
                    if (playPanelDialog.isPanelShown()) {
                        playPanelDialog.dismiss();
                    }
                }
                if (detailInfo.getPayType() == 2) {
                    showPayTips(chapterId);
                } else {
                    showPayTipsLogged(chapterId);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAllList(int position) {
        // Position 1 is the directory page; it replays the stored chapterInfo at chapterPosition
        // unless that position is NONE.
        if (position == 1 && chapterPosition != NONE) {
            playChapter(chapterInfo, chapterPosition);
        }
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    public String getPft() {
        // Returns the same code that initAppBar logs as this page's event.
        return "12100";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initData has run.
        if (dataLoaded) {
            resumePlaybackState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playPanelDialog != null) {
            // Each dialog's reference back to this activity is released or its listener cleared;
            // the handler's queue is emptied so no progress message runs after destruction.
            playPanelDialog.release();
        }
        if (buyChapterVipDialog != null) {
            buyChapterVipDialog.setBuyVipListener((VipTipsDialog.OnBuyVip) null);
            buyChapterVipDialog = null;
        }
        if (buyBookVipDialog != null) {
            buyBookVipDialog.setBuyVipListener((VipTipsDialog.OnBuyVip) null);
            buyBookVipDialog = null;
        }
        if (readExitDialog != null) {
            readExitDialog.setBookAction((ReadExitDialog.IBookAction) null);
            readExitDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Posts to the main looper so that updateProgress and startPlaybackTimer touch views on the UI
     * thread; the weak reference lets a destroyed activity be collected while messages are still
     * queued.
     */
    private static class ProgressHandler2 extends Handler {
        private WeakReference<VoiceDetailActivity> activityRef;

        public ProgressHandler2(VoiceDetailActivity detailActivity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(detailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped and the polling chain
            // stops there.
            VoiceDetailActivity activity = activityRef == null ? null : activityRef.get();
            switch (msg.what) {
                // MSG_PROGRESS keeps the chain going through updateProgress; MSG_PREPARE_END
                // starts a chain through startPlaybackTimer.
                case MSG_PROGRESS:
                    if (activity != null) {
                        activity.updateProgress();
                    }
                    break;
                case MSG_PREPARE_END:
                    if (activity != null) {
                        activity.startPlaybackTimer();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
