/*
 * Runs the audiobook playback screen for one book, whose id arrives in the launching intent.
 * During creation it binds the views and starts a background thread that flattens the book's
 * volumes into one chapter list. It also asks BookDetailLoader for the book detail and
 * recommendations, which come back through onBookDetail and onEveryoneList. Playback runs in the
 * service held by PlayerServiceManager and in the AudioPlayer singleton; most UI updates first
 * check that the service's playing book id equals bookId, and player events arrive through a
 * listener registered with PlayerCallbackGroup. A main-looper handler holding a weak reference
 * handles the chapters-loaded step and a self-rescheduling progress refresh, and onDestroy removes
 * the listeners and pending messages.
 */
package com.ixneren.player;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.PlayerListener;
import com.bytedance.bdtracker.AudioPlayer;
import com.bytedance.bdtracker.PlayerCallbackGroup;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.bdtracker.SearchRecommendAdapter;
import com.bytedance.bdtracker.Refreshable;
import com.bytedance.bdtracker.RefreshNotifier;
import com.bytedance.bdtracker.PlayerSettings;
import com.bytedance.bdtracker.ReadingPositionHelper;
import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.dbservice.aidl.PlayerRecord;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.player.dialog.PlayerSpeedDialog;
import com.ixneren.player.dialog.PlayerVolumeDialog;
import com.ixneren.player.pop.PlayerMorePop;
import com.ixneren.player.service.PlayerService;
import com.ixneren.player.service.PlayerServiceManager;
import com.ixneren.player.widget.PlayerSeekBar;
import com.ixneren.reader.common.CommonAdapter;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.BookDetailActivity;
import com.ixneren.reader.ui.SocialShareActivity;
import com.ixneren.reader.ui.dialog.ReadAddBookDialog;
import com.ixneren.reader.ui.dialog.ReadVipPermissionDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.ExpandableTextView;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * 播放界面
 */
public class PlayerActivity extends AnalyticsSupportedActivity implements View.OnClickListener, BookDetailLoader.BookDetailCallback, CommonAdapter.OnItemClickListener {

    /**
     * 用于接收书籍id的Intent的字段key
     */
    public static final String BOOK_ID_EXTRA = "flag_player_act_book_id";

    /**
     * Log tag used when a book id from the detail cannot be parsed as a long.
     */
    private static final String TAG = "PlayerActivity";
    /**
     * 标题栏显示的触发的距离值
     */
    private static final int SCROLL_SHOW_DP = 350;

    /**
     * UI处理消息：刷新进度
     */
    private static final int MSG_PROGRESS = 1;
    /**
     * UI处理消息：章节信息加载完成
     */
    private static final int MSG_CHAPTERS_LOADED = 2;

    /**
     * 毫秒时间单位
     */
    private static final int MILLIS_PER_SECOND = 1000;

    private ExpandableTextView descriptionView;
    private NestedScrollView scrollView;
    private View titleDivider;
    private ImageView closeButton;
    private ImageView moreButton;
    private ImageView coverView;
    private ImageView vipIcon;
    private TextView titleText;
    private TextView authorText;
    private TextView typeText;
    private TextView lookChangeText;
    private TextView addShelfText;
    private TextView speedText;
    private TextView readText;
    private TextView volumeText;
    private ImageView lessFifteenButton;
    private ImageView addFifteenButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView playIcon;
    /**
     * Overlay on the play control; showLoading changes it only while the service is playing this
     * book.
     */
    private FrameLayout loadingView;
    /**
     * Compact play button in the title area. It is shown only after scrolling past the trigger
     * distance, and refreshPlayButton keeps its text and icon in step with the large play icon.
     */
    private Button playButton;
    /**
     * Works in whole seconds: maximum and current values are player milliseconds divided by 1000,
     * and drag results are multiplied by 1000 before seeking.
     */
    private PlayerSeekBar progressBar;
    /**
     * Three-column grid that matches the three picks made by showRecommend.
     */
    private RecyclerView recommendRecycler;

    /**
     * 倍速选择弹窗
     */
    private PlayerSpeedDialog speedDialog;
    /**
     * 章节列表、听书设置弹窗
     */
    private PlayerVolumeDialog volumeDialog;
    /**
     * VIP会员权限弹窗
     */
    private ReadVipPermissionDialog vipDialog;
    /**
     * 更多下拉弹窗
     */
    private PlayerMorePop morePopup;

    /**
     * UI处理Handler
     */
    private ActivityHandler handler;
    /**
     * 界面传递过来的Intent参数：目标书的Id
     */
    private String bookId;
    /**
     * 读取到播放书的信息
     */
    private BookDetail bookDetail;
    /**
     * 读取到的书架构造的书籍信息，用于加入书架
     */
    private ShelfBook shelfBook;
    /**
     * 大家都在看推荐适配器
     */
    private SearchRecommendAdapter recommendAdapter;
    /**
     * 大家都在看当前展示集
     */
    private List<BookDetail> recommendBooks;
    /**
     * 大家都在看推荐候选集
     */
    private List<BookDetail> candidateBooks;
    /**
     * 播放书的章节集合
     */
    private List<Chapter> chapters;
    /**
     * 当前书的阅读进度找到的最近的章节
     */
    private Chapter currentChapter;
    /**
     * 当前书的播放进度记录
     */
    private PlayerRecord savedProgress;

    /**
     * 进入前所记录播放位置，播放中使用该位置进行seekTo
     */
    private int pendingPosition = 0;
    /**
     * 当前设置的倍速播放的比率
     */
    private float speedRatio = 1.0F;
    /**
     * 章节数据是否已经就绪
     */
    private boolean chaptersReady = false;

    /**
     * VIP权限提示观察者
     */
    private Refreshable vipListener = new Refreshable() {
        // Runs when RefreshNotifier fires. It is registered in registerListeners and removed in
        // onDestroy, so it cannot fire after the activity is destroyed.
        @Override
        public void refresh() {
            // Skipping an already visible dialog keeps repeated notifications from stacking
            // dialogs.
            if (vipDialog != null && !vipDialog.isShowing()) {
                LogService.getInstance().logEvent("2536", "2-14");
                vipDialog.show(PlayerActivity.this);
            }
        }
    };

    /**
     * 听书速度改变监听
     */
    private PlayerSpeedDialog.SpeedChangeListener speedListener = new PlayerSpeedDialog.SpeedChangeListener() {
        @Override
        public void onSpeedChanged(float selectedSpeed) {
            LogService.getInstance().logEvent(bookId, "2536", "2-9", String.valueOf(selectedSpeed));
            // Stored as a reciprocal so it can scale the refresh delay: choosing 2.0 gives 0.5, so
            // progress ticks every 500 ms instead of every 1000 ms.
            speedRatio = 1.0F / selectedSpeed;
            //判断当前播放书是不是本书，从而决定当前用户操作的应用结果方式
            //向播放器通知倍速播放
            if (PlayerServiceManager.getInstance().getService() != null && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) &&
                    PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId)) {
                // The choice reaches the player only when the service is playing this book;
                // otherwise only the log entry and speedRatio change.
                if (AudioPlayer.getInstance(PlayerActivity.this).isPlaying()) {
                    //当前正在播放，应用后立即切换倍速播放
                    AudioPlayer.getInstance(PlayerActivity.this).setSpeed(selectedSpeed);
                    // Pausing and resuming after setSpeed fires onPaused and then onStarted.
                    // onPaused stops the old progress loop, and onStarted restarts it with the new
                    // speedRatio as its delay.
                    PlayerServiceManager.getInstance().getService().pause();
                    PlayerServiceManager.getInstance().getService().resume();
                } else {
                    //未在播放，应用设置
                    AudioPlayer.getInstance(PlayerActivity.this).setSpeed(selectedSpeed);
                    // When not playing, the speed is stored on the player and the service is told
                    // to pause, so nothing starts playing because of the speed change.
                    PlayerServiceManager.getInstance().getService().pause();
                }
            }
        }
    };

    /**
     * 播放章节选择监听
     */
    private PlayerVolumeDialog.ChapterSelectListener volumeListener = new PlayerVolumeDialog.ChapterSelectListener() {
        @Override
        public void onChapterSelected(int position) {
            // Nothing happens until the book detail has loaded, because the free chapter count and
            // the startPlay arguments both come from it.
            if (bookDetail != null) {
                //VIP状态，可播放全部章节，或者选择的是免费章节
                if ((GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isValidityVip()) ||
                        position < bookDetail.getFreeChapterCount()) {
                    // The title and progress bar move to the chosen chapter only for a valid VIP
                    // or a free chapter. With a free count of 20, a non-VIP choosing index 25
                    // leaves the display as it was.
                    seekToChapter(position);
                }
                // startPlay is called with the chosen position whether or not the display check
                // above passed.
                PlayerServiceManager.getInstance().startPlay(bookDetail.getBookId(), bookDetail.getBookName(), bookDetail.getAuthorName(), bookDetail.getCoverUrl(), bookDetail.getFreeChapterCount(), position);
            }
        }
    };

    /**
     * 播放器状态监听
     */
    private PlayerListener playbackListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            // Shows the spinner while the source is preparing; onStarted hides it again.
            showLoading(true);
        }

        @Override
        public void onStarted() {
            showLoading(false);
            //有进入前记录的播放位置时，在这里seek
            if (pendingPosition != 0) {
                // pendingPosition is in milliseconds, taken from the saved record in
                // togglePlayback. It is applied once and then reset to 0 so later starts do not
                // jump back. A saved position of exactly 0 causes no seek.
                AudioPlayer.getInstance(PlayerActivity.this).seekTo(pendingPosition);
                pendingPosition = 0;
            }

            if (PlayerServiceManager.getInstance().getService() != null && PlayerServiceManager.getInstance().getService().getCurrentChapter() != null) {
                // Adopts the service's chapter so that read, previous and next act on what is
                // actually playing.
                currentChapter = PlayerServiceManager.getInstance().getService().getCurrentChapter();
            }
            //更新播放按钮
            refreshPlayButton();
            // Starts the self-rescheduling progress loop; the callbacks below stop it with
            // removeMessages.
            refreshProgress();
            refreshPlayingChapter();
            if (volumeDialog != null) {
                // Reloads the chapter list so it marks the chapter now playing.
                volumeDialog.refreshList();
            }
        }

        @Override
        public void onPaused() {
            refreshPlayButton();
            // Stops further progress ticks; refreshProgress would stop rescheduling anyway once
            // isPlaying turns false, but this also drops a tick already queued.
            handler.removeMessages(MSG_PROGRESS);
            if (volumeDialog != null) {
                volumeDialog.refreshList();
            }
        }

        @Override
        public void onCompleted() {
            refreshPlayButton();
            // Same loop stop as onPaused, since playback has ended.
            handler.removeMessages(MSG_PROGRESS);
        }

        @Override
        public void onBufferingStart() {
            // Buffering reuses the preparation spinner; onBufferingEnd hides it.
            showLoading(true);
        }

        @Override
        public void onBufferingEnd() {
            showLoading(false);
        }

        @Override
        public void onError() {
            // Stops the progress loop without touching the button; the list is refreshed so its
            // playing mark is updated.
            handler.removeMessages(MSG_PROGRESS);
            if (volumeDialog != null) {
                volumeDialog.refreshList();
            }
        }

        @Override
        public void onBufferingUpdate(int timeTotal) {
        }
    };

    /**
     * Builds the launching intent; readBookId reads the same extra back in onCreate.
     */
    public static Intent newIntent(Context context, String bookId) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(BOOK_ID_EXTRA, bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The handler exists before loadChapters, whose thread posts to
        // it. Dialogs exist before loadChapters, because the chapters-loaded step calls
        // volumeDialog. The recommendation lists exist before initPlayerManager, whose callbacks
        // fill them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_player_layout);
        handler = new ActivityHandler(this);
        setSwipeBackEnable(false);
        // bookId is later compared with equals() in many checks, so the extra is expected to be
        // present.
        readBookId();
        bindViews();
        setupProgressBar();
        setupDialogs();
        loadChapters();
        setupRecommendAdapter();
        registerListeners();

        // Reads shelf membership from the database service to set the label and click state of the
        // add-to-shelf text.
        refreshShelfState();
        initPlayerManager();
        setupScrollListener();
        // Must run before any progress refresh so the first tick uses the stored playback speed.
        initSpeedRatio();
        // Sets the play control to match whether this book is already playing when the screen
        // opens.
        refreshPlayButton();
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the VIP center page
        // opened by the VIP icon or dialog.
        refreshVipState();
    }

    /**
     * 读取界面接收的参数Intent
     */
    private void readBookId() {
        // Returns null when the intent has no such extra.
        bookId = getIntent().getStringExtra(BOOK_ID_EXTRA);
    }

    /**
     * 绑定界面View
     */
    private void bindViews() {
        scrollView = (NestedScrollView) findViewById(R.id.sv_player);
        titleDivider = findViewById(R.id.v_player_title_line);

        closeButton = (ImageView) findViewById(R.id.iv_player_close);
        moreButton = (ImageView) findViewById(R.id.iv_player_more);
        addShelfText = (TextView) findViewById(R.id.tv_player_add);

        coverView = (ImageView) findViewById(R.id.iv_player_cover);
        titleText = (TextView) findViewById(R.id.tv_player_name);
        authorText = (TextView) findViewById(R.id.tv_player_author);

        lessFifteenButton = (ImageView) findViewById(R.id.iv_player_less_fifteen);
        addFifteenButton = (ImageView) findViewById(R.id.iv_player_add_fifteen);
        previousButton = (ImageView) findViewById(R.id.iv_player_previous);
        nextButton = (ImageView) findViewById(R.id.iv_player_next);
        progressBar = (PlayerSeekBar) findViewById(R.id.psb_player);

        playIcon = (ImageView) findViewById(R.id.iv_player_controller);
        loadingView = (FrameLayout) findViewById(R.id.fl_player_controller_loading);
        playButton = (Button) findViewById(R.id.btn_player_controller);

        speedText = (TextView) findViewById(R.id.tv_player_speed);
        readText = (TextView) findViewById(R.id.tv_player_read);
        volumeText = (TextView) findViewById(R.id.tv_player_volume);

        descriptionView = (ExpandableTextView) findViewById(R.id.etv_player_des);
        typeText = (TextView) findViewById(R.id.tv_player_type);
        lookChangeText = (TextView) findViewById(R.id.tv_player_look_change);
        vipIcon = (ImageView) findViewById(R.id.iv_player_vip);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_player_look);

        // Keeps the scroll view from taking focus.
        scrollView.setFocusable(false);

        // Every clickable view shares the one onClick handler, which dispatches on the view id.
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        addShelfText.setOnClickListener(this);

        playIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);

        lessFifteenButton.setOnClickListener(this);
        addFifteenButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        speedText.setOnClickListener(this);
        readText.setOnClickListener(this);
        volumeText.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        lookChangeText.setOnClickListener(this);
    }

    /**
     * Acts only for a valid VIP, hiding the icon and refreshing the chapter list. It never shows
     * the icon again for other users.
     */
    private void refreshVipState() {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null && user.isValidityVip()) {
            vipIcon.setVisibility(View.GONE);
            // Depends on setupDialogs having run, which onCreate guarantees before any onResume.
            volumeDialog.refreshList();
        }
    }

    /**
     * 配置ProgressBar的外观与行为
     */
    private void setupProgressBar() {
        // The background, cache and progress tracks are all drawn 2 pixels high in the bar's
        // units.
        progressBar.setProgressBarHeight(2.0F);
        progressBar.setCacheProgressBarHeight(2.0F);
        progressBar.setCurrentProgressHeight(2.0F);
        progressBar.setProgressBarColor(R.color.gray_F2F2F2);
        progressBar.setCacheProgressBarColor(R.color.light_gray);
        progressBar.setTextBgColor(R.color.color_FF5C6773);
        progressBar.setCurrentProgressColor(R.color.color_FF5C6773);
        progressBar.setTextColor(R.color.white);
        progressBar.setTextSize(10);
        // The bar reports whole seconds, and the player seeks in milliseconds.
        progressBar.setProgressListener(new PlayerSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int targetProgress) {
                LogService.getInstance().logEvent(bookId, "2536", "2-4");
                // Dragging to 75 seeks to 75 * 1000 = 75000 ms.
                AudioPlayer.getInstance(PlayerActivity.this).seekTo(targetProgress * MILLIS_PER_SECOND);
            }
        });
    }

    /**
     * 初始化，查找当前播放书阅读到的最新章节
     */
    private void refreshChapterState() {
        //读取本地记录的书的播放章节
        savedProgress = ShelfRepository.getInstance().findBookById(bookId);

        // The reading position's tag holds the chapter id that findChapter looks up in the
        // flattened list.
        ZLTextPosition textPosition = ReadingPositionHelper.loadReadingPosition(bookId);
        // With no position or an empty tag, the first chapter is used, or null when the list is
        // empty.
        if (textPosition == null || TextUtils.isEmpty(textPosition.getTag())) {
            //没有阅读位置，取第一章
            currentChapter = chapters.isEmpty() ? null : chapters.get(0);
        } else {
            //查找当前阅读章节
            currentChapter = findChapter(textPosition.getTag());
        }

        //配置上数据
        if (currentChapter != null && !TextUtils.isEmpty(currentChapter.getName())) {
            // Provisional title; it is replaced below by the service's chapter when this book is
            // already playing.
            titleText.setText(currentChapter.getName());
        }
        //配置操作状态
        if (PlayerServiceManager.getInstance().getService() != null && PlayerServiceManager.getInstance().getService().getPlayInfo() != null &&
                !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) &&
                PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId) &&
                PlayerServiceManager.getInstance().getService().getCurrentChapter() != null) {
            //正在播放的当前书
            progressBar.setMaxProgress(AudioPlayer.getInstance(this).getDuration() / MILLIS_PER_SECOND);
            // Player milliseconds are shown as seconds, so 95400 ms becomes 95.
            progressBar.setCurrentProgress(AudioPlayer.getInstance(this).getCurrentPosition() / MILLIS_PER_SECOND);
            if (PlayerServiceManager.getInstance().getService().getCurrentChapter() != null) {
                if (!TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getCurrentChapter().getName())) {
                    // The chapter actually playing takes priority over the reading position for
                    // the title.
                    titleText.setText(PlayerServiceManager.getInstance().getService().getCurrentChapter().getName());
                }
                if (currentChapter != null) {
                    // Logged only when a reading-based chapter was also found.
                    LogService.getInstance().logEvent(bookId, "2536", "2-1", PlayerServiceManager.getInstance().getService().getCurrentChapter().getId());
                    //听书设置刷新至播放进度
                    volumeDialog.setCurrentChapter(PlayerServiceManager.getInstance().getService().getCurrentChapter().getId());
                }
            }
        } else {
            //当前播放书不是本书，或者未开始过播放
            if (savedProgress != null && currentChapter != null && savedProgress.getChapterId().equals(currentChapter.getId())) {
                //记录的章节即当前章节，恢复记录的进度
                progressBar.setMaxProgress((int) savedProgress.getAllDuration() / MILLIS_PER_SECOND);
                // Saved durations are cast to int before dividing, so 184999 ms shows as 184.
                progressBar.setCurrentProgress((int) savedProgress.getCurrentDuration() / MILLIS_PER_SECOND);
            } else if (savedProgress != null && currentChapter != null && !savedProgress.getChapterId().equals(currentChapter.getId())) {
                //记录的章节不是当前章节，从头开始
                progressBar.setMaxProgress(currentChapter.getMp3Time());
                // The saved record belongs to another chapter, so the bar starts at zero with the
                // chapter's mp3 time as its maximum.
                progressBar.setCurrentProgress(0);
            } else if (savedProgress == null && currentChapter != null) {
                //没有播放记录，从头开始
                progressBar.setMaxProgress(currentChapter.getMp3Time());
                // With no saved record, the bar uses the same zero start as the case above.
                progressBar.setCurrentProgress(0);
            } else {
                // With no chapter known, the bar is zeroed.
                progressBar.setMaxProgress(0);
                progressBar.setCurrentProgress(0);
            }
            if (currentChapter != null) {
                if (!TextUtils.isEmpty(currentChapter.getName())) {
                    titleText.setText(currentChapter.getName());
                }
                // Logged and synced to the dialog only when a chapter was resolved.
                LogService.getInstance().logEvent(bookId, "2536", "2-1", currentChapter.getId());
                //听书设置刷新至播放进度
                volumeDialog.setCurrentChapter(currentChapter.getId());
            }
        }
    }

    /**
     * 初始化倍速选择、目录、VIP权限、更多操作弹窗
     */
    private void setupDialogs() {
        // The speed dialog reports back through speedListener.
        speedDialog = PlayerSpeedDialog.newInstance();
        speedDialog.setSpeedChangeListener(speedListener);
        // The chapter dialog is built for this book id and reports choices through volumeListener.
        volumeDialog = PlayerVolumeDialog.newInstance(bookId);
        volumeDialog.setChapterSelectListener(volumeListener);
        // The confirm callback opens the VIP center page; cancel does nothing.
        vipDialog = ReadVipPermissionDialog.newInstance(6, new ReadVipPermissionDialog.VipPermissionListener() {
            @Override
            public void onConfirm() {
                LogService.getInstance().logEvent("2536", "2-15");
                Intent intent = new Intent(PlayerActivity.this, StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.getVipCenter("2536&2-15", "player"));
                // Extra read by the web page activity; its meaning is set there.
                intent.putExtra("web_refresh_flag", 333);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        // Drop-down with share and feedback actions; onClick shows it under the more button.
        morePopup = new PlayerMorePop(this);
        morePopup.setListener(new PlayerMorePop.PopActionListener() {
            @Override
            public void onShare() {
                LogService.getInstance().logEvent(bookId, "2536", "2-3");
                // Wrapping the intent in new Intent(...) copies it, giving the same target as a
                // direct construction.
                Intent intent = new Intent(new Intent(PlayerActivity.this, SocialShareActivity.class));
                intent.putExtra("share", "bookDetail");
                // buildShareValues returns null while the book detail has not loaded.
                intent.putExtra("content_value", buildShareValues());
                startActivity(intent);
                // Makes the share screen slide in from the bottom.
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }

            @Override
            public void onFeedback() {
                Intent intent = new Intent(PlayerActivity.this, StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.geteedbackUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取播放书的章节
     */
    private void loadChapters() {
        // The list is assigned on the main thread before the worker starts, so other methods see
        // an empty list rather than null while loading runs.
        chapters = new ArrayList<>();
        new Thread() {
            @Override
            public void run() {
                // The volume list is loaded on the worker thread, off the main thread.
                List<Volume> volumes = VolumeRepository.getVolumeList(bookId);
                // A null result sends no message, so chaptersReady stays false and the read,
                // chapter-list, previous and next actions keep showing the not-loaded toast.
                if (volumes != null) {
                    for (Volume volume : volumes) {
                        //最终得到的chapters是不含分卷信息的单纯章节数据
                        for (Chapter chapter : volume.getChapters()) {
                            // Chapters are added in volume order, so a chapter's index here is the
                            // position passed to the player.
                            chapters.add(chapter);
                        }
                    }

                    // onDestroy sets handler to null, so a thread that finishes after the screen
                    // is destroyed posts nothing.
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_CHAPTERS_LOADED);
                    }
                }
            }
        }.start();

    }

    /**
     * 将获取到本书的详情数据进行界面绑定
     */
    private void bindBookDetail() {
        // Called only from onBookDetail after a non-null detail is stored.
        if (bookDetail != null) {
            //将书籍数据绑定至View展示
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_book_bg_small)
                    .error(R.drawable.default_book_bg_small);
            // The loaded drawable is turned into a bitmap and redrawn by ShelfCoverGenerator
            // before it is shown, rather than being set directly.
            Glide.with(this).load(bookDetail.getCoverUrl()).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    Bitmap bitmap = ShelfCoverGenerator.drawableToBitmap(drawable);
                    coverView.setImageBitmap(ShelfCoverGenerator.createBookCover(bookDetail.getCoverUrl(), bitmap));
                }
            });
            authorText.setText(bookDetail.getAuthorName());
            descriptionView.setContent(bookDetail.getIntro());
            // The category view is made visible only when a name exists; this code never hides it
            // again.
            if (!TextUtils.isEmpty(bookDetail.getCategoryName())) {
                typeText.setText(bookDetail.getCategoryName());
                typeText.setVisibility(View.VISIBLE);
            }

            // Gives the chapter dialog the free chapter count, so its list can tell free chapters
            // from locked ones.
            volumeDialog.setPlaybackInfo(bookDetail.getBookName(), bookDetail.getFreeChapterCount(), bookDetail.getStatus());
        }
    }

    /**
     * 配置相关推荐列表
     */
    private void setupRecommendAdapter() {
        // recommendBooks is the list handed to the adapter; showRecommend refills it in place.
        // candidateBooks keeps the full pool for reshuffling.
        recommendBooks = new ArrayList<>();
        candidateBooks = new ArrayList<>();
        recommendAdapter = new SearchRecommendAdapter(this, recommendBooks);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        recommendAdapter.setOnItemClickListener(this);
    }

    /**
     * 请求书籍详情，并注册数据回调
     */
    private void initPlayerManager() {
        // The detail and the recommendation list are delivered later to onBookDetail and
        // onEveryoneList on this activity.
        BookDetailLoader.getInstance().loadBookDetail(bookId);
        BookDetailLoader.getInstance().setListener(this);
    }

    /**
     * 注册各种观察者
     */
    private void registerListeners() {
        // Both registrations are undone in onDestroy.
        PlayerCallbackGroup.getInstance().addListener(playbackListener);
        RefreshNotifier.getInstance().addListener(vipListener);
    }

    /**
     * 滚动监听，控制标题栏的显示与隐藏
     */
    private void setupScrollListener() {
        // Converted to pixels once; the listener compares raw scrollY against it.
        final int triggerDistance = DeviceInfo2.dpToPx(SCROLL_SHOW_DP);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Strictly greater: at exactly the trigger distance the compact button stays
                // hidden.
                if (triggerDistance < scrollY) {
                    // The visibility checks make repeated scroll events skip redundant
                    // setVisibility calls.
                    if (playButton.getVisibility() != View.VISIBLE) {
                        playButton.setVisibility(View.VISIBLE);
                        titleDivider.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (playButton.getVisibility() == View.VISIBLE) {
                        // INVISIBLE rather than GONE keeps the title bar layout fixed.
                        playButton.setVisibility(View.INVISIBLE);
                        titleDivider.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void initSpeedRatio() {
        // A stored speed of 1.25 gives 0.8, so progress ticks every 800 ms.
        speedRatio = 1.0F / PlayerSettings.getInstance().getPlaybackSpeed();
    }

    /**
     * 刷新进度条
     */
    private void refreshProgress() {
        //查看是否为本书
        if (AudioPlayer.getInstance(this).isPlaying() && PlayerServiceManager.getInstance().getService() != null &&
                bookId.equals(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())) {
            // Ticks only while this book is playing; the same seconds conversion as
            // refreshChapterState.
            progressBar.setMaxProgress(AudioPlayer.getInstance(this).getDuration() / MILLIS_PER_SECOND);
            progressBar.setCurrentProgress(AudioPlayer.getInstance(this).getCurrentPosition() / MILLIS_PER_SECOND);
            // The formula treats getBufferPercent() as a percentage of the bar's maximum. With getDuration() = 300000 and
            // getBufferPercent() = 40, the cache mark is 40 * 300 / 100 = 120. The division by 1000 happens
            // before the multiply, so any sub-second remainder is dropped.
            progressBar.setCacheProgress(AudioPlayer.getInstance(this).getBufferPercent() * (AudioPlayer.getInstance(this).getDuration() / MILLIS_PER_SECOND) / 100);
            // This reschedules itself only while the condition above holds, which keeps the
            // refresh loop going. The callbacks onPaused(), onCompleted() and onError() remove MSG_PROGRESS to stop it.
            // The delay is speedRatio * 1000 ms, so at 1.5x (ratio about 0.667) the next tick
            // comes after 666 ms.
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, (long) (speedRatio * MILLIS_PER_SECOND));
        }
    }

    /**
     * 刷新当前播放章节信息
     */
    private void refreshPlayingChapter() {
        // Runs only for this book; it sets the title and the dialog's current chapter to the
        // service's chapter.
        if (PlayerServiceManager.getInstance().getService() != null && bookId.equals(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())) {
            titleText.setText(PlayerServiceManager.getInstance().getService().getCurrentChapter().getName());
            //听书设置刷新至播放进度
            volumeDialog.setCurrentChapter(PlayerServiceManager.getInstance().getService().getCurrentChapter().getId());
        }
    }

    /**
     * 切换播放按钮的状态，使其显示在正确的播放状态
     */
    private void refreshPlayButton() {
        // Both the large icon and the compact button show pause only when the service is playing
        // this book; every other case shows play.
        Drawable drawable;
        if (PlayerServiceManager.getInstance().getService() != null && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) &&
                PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId)) {
            if (AudioPlayer.getInstance(this).isPlaying()) {
                playIcon.setImageResource(R.drawable.ic_player_pause);
                playButton.setText("暂停");
                drawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.ic_player_small_pause);
            } else {
                playIcon.setImageResource(R.drawable.ic_player_start);
                playButton.setText("播放");
                drawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.ic_player_small_start);
            }
        } else {
            playIcon.setImageResource(R.drawable.ic_player_start);
            playButton.setText("播放");
            drawable = GlobalApp.getInstance().getResources().getDrawable(R.drawable.ic_player_small_start);
        }
        // The small icon is drawn to the left of the compact button's text.
        playButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * 显示或隐藏播放按钮的加载Loading动画
     *
     * @param isLoading 要改变的状态，true表示显示Loading动画
     */
    private void showLoading(boolean isLoading) {
        // Buffering events from another book's playback leave this screen's spinner unchanged.
        if (PlayerServiceManager.getInstance().getService() != null && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) &&
                PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId)) {
            if (isLoading) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 播放与暂停的切换
     */
    private void togglePlayback() {
        // Three outcomes: pause this book, resume this book, or start playback. The start branch
        // picks its source from the saved record or the current chapter.
        if (PlayerServiceManager.getInstance().getService() != null) {
            // The first case applies when this book is playing, and it pauses.
            if (AudioPlayer.getInstance(this).isPlaying() && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) &&
                    PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId)) {
                //当前正在播放，进行暂停操作
                reportPlayStatus(1);
                PlayerServiceManager.getInstance().getService().pause();
            } else if (!TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) && PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId) &&
                    PlayerServiceManager.getInstance().getService().getCurrentChapter() != null) {
                //当前书已暂停，继续播放
                reportPlayStatus(0);
                // Resumes only when the service holds this book with a current chapter, meaning it
                // was started and then paused.
                PlayerServiceManager.getInstance().getService().resume();
            } else {
                //开始播放前确保网络情况
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                // When the saved record matches the current chapter, play resumes from the record.
                // Its position, for example 125000 ms, is stored in pendingPosition and sought in
                // onStarted.
                if (currentChapter != null && savedProgress != null && currentChapter.getId().equals(savedProgress.getChapterId())) {
                    reportPlayStatus(0);
                    PlayerServiceManager.getInstance().getService().play(savedProgress.getBookId(), savedProgress.getBookName(), savedProgress.getAuthor(), savedProgress.getBookCover(), savedProgress.getFreeCount(), savedProgress.getChapterPosition());
                    pendingPosition = (int) savedProgress.getCurrentDuration();
                } else if (bookDetail != null && currentChapter != null && savedProgress != null && !currentChapter.getId().equals(savedProgress.getChapterId())) {
                    reportPlayStatus(0);
                    PlayerServiceManager.getInstance().getService().play(bookDetail.getBookId(), bookDetail.getBookName(), bookDetail.getAuthorName(), bookDetail.getCoverUrl(), bookDetail.getFreeChapterCount(), chapters.indexOf(currentChapter));
                } else if (bookDetail != null && currentChapter != null && savedProgress == null) {
                    reportPlayStatus(0);
                    PlayerServiceManager.getInstance().getService().play(bookDetail.getBookId(), bookDetail.getBookName(), bookDetail.getAuthorName(), bookDetail.getCoverUrl(), bookDetail.getFreeChapterCount(), chapters.indexOf(currentChapter));
                } else {
                    // Reached when the chapter or the book detail needed for the start is not
                    // loaded yet.
                    ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                }
            }
        } else {
            //播放服务为空，开始播放前确保网络情况
            if (!DeviceInfo2.isOnline()) {
                // With no service, the same choices follow, but through startPlay on the manager
                // instead of the service's play.
                ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                return;
            }
            if (currentChapter != null && savedProgress != null && currentChapter.getId().equals(savedProgress.getChapterId())) {
                reportPlayStatus(0);
                PlayerServiceManager.getInstance().startPlay(savedProgress.getBookId(), savedProgress.getBookName(), savedProgress.getAuthor(), savedProgress.getBookCover(), savedProgress.getFreeCount(), savedProgress.getChapterPosition());
                // Same delayed seek as in the branch with a service.
                pendingPosition = (int) savedProgress.getCurrentDuration();
            } else if (bookDetail != null && currentChapter != null && savedProgress != null && !currentChapter.getId().equals(savedProgress.getChapterId())) {
                reportPlayStatus(0);
                PlayerServiceManager.getInstance().startPlay(bookDetail.getBookId(), bookDetail.getBookName(), bookDetail.getAuthorName(), bookDetail.getCoverUrl(), bookDetail.getFreeChapterCount(), chapters.indexOf(currentChapter));
            } else if (bookDetail != null && currentChapter != null && savedProgress == null) {
                reportPlayStatus(0);
                PlayerServiceManager.getInstance().startPlay(bookDetail.getBookId(), bookDetail.getBookName(), bookDetail.getAuthorName(), bookDetail.getCoverUrl(), bookDetail.getFreeChapterCount(), chapters.indexOf(currentChapter));
            } else {
                ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
            }
        }
    }

    /**
     * 根据书架中是否有该书，调整界面上“书架”的状态
     */
    private void refreshShelfState() {
        try {
            // The lookup goes through a remote database service, so a RemoteException leaves the
            // label as laid out.
            boolean isInShelf = GlobalApp.getDbManager().hasShelfBook(bookId);
            addShelfText.setText(isInShelf ? "已在书架" : "加入书架");
            Drawable d = isInShelf ? getResources().getDrawable(R.drawable.ic_player_has_add) : getResources().getDrawable(R.drawable.ic_player_not_add);
            addShelfText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
            addShelfText.setTextColor(getResources().getColor(isInShelf ? R.color.color_FFBABFC4 : R.color.gray_5C6773));
            if (isInShelf) {
                // Once shelved, the text stops taking clicks; this method never makes it clickable
                // again.
                addShelfText.setClickable(false);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入书架
     */
    private void addToShelf() {
        // shelfBook is built at the top of onClick once the detail has loaded and its id parses as
        // a number, so null here means one of those has not happened.
        if (shelfBook == null) {
            ToastUtils.showLong(R.string.txt_loading_book_detail);
            return;
        }
        LogService.getInstance().logEvent(bookId, "2536", "2-2");
        // The time and type are set on every add before the book is handed to the shelf manager.
        shelfBook.setLastReadTime(System.currentTimeMillis());
        shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
        //判断书籍是否已下载，分情况操作
        boolean isDownload = false;
        try {
            // If the check fails with a RemoteException, isDownload stays false and the book is
            // added rather than updated.
            isDownload = GlobalApp.getDbManager().isBookInGroup(bookId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (isDownload) {
            // Downloaded books already have an entry, so it is updated instead of added again.
            BookShelfManager.startThreadIfNeeded().updateBook(shelfBook, "");
        } else {
            BookShelfManager.startThreadIfNeeded().addBookFromSource(shelfBook, "player");
        }
        // bookDetail is non-null here, because shelfBook is only ever built from a loaded detail.
        ToastUtils.showLong("《" + bookDetail.getBookName() + "》已加入书架");
        addShelfText.setText("已在书架");
        addShelfText.setTextColor(getResources().getColor(R.color.color_FFBABFC4));
        Drawable d = getResources().getDrawable(R.drawable.ic_player_has_add);
        addShelfText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        // Broadcasts the shelf change locally; arg1 is 1 when an existing entry was updated and 0
        // when the book was added.
        Message message = new Message();
        message.what = 519;
        message.arg1 = isDownload ? 1 : 0;
        MessageCenter.dispatchLocally(message);
    }

    /**
     * Returns null until the book detail has loaded.
     */
    private ContentValues buildShareValues() {
        if (bookDetail != null) {
            ContentValues paramValues = new ContentValues();
            paramValues.put("share_title", "《" + bookDetail.getBookName() + "》");
            paramValues.put("share_desc", bookDetail.getIntro());
            paramValues.put("share_contenturl", bookDetail.getCoverUrl());
            paramValues.put("share_targeturl", UrlManager.getShareLandingUrl(bookDetail.getBookId()));
            paramValues.put("share_bookId", bookId);
            paramValues.put("share_bookName", bookDetail.getBookName());
            paramValues.put("share_bookAuthor", bookDetail.getAuthorName());
            return paramValues;
        }
        return null;
    }

    /**
     * 根据章节id获取数据
     */
    private Chapter findChapter(String id) {
        // indexOf compares with equals(), so this probe holding only the id finds a chapter only
        // as far as Chapter.equals compares ids. A miss or an empty list gives null.
        if (chapters != null && chapters.size() > 0) {
            Chapter c = new Chapter();
            c.setId(id);
            int index = chapters.indexOf(c);
            return index == -1 ? null : chapters.get(index);
        }
        return null;
    }

    /**
     * 上报播放状态，数字参数为1表示暂停，0为播放
     */
    private void reportPlayStatus(int status) {
        // Status 1 reports the pause form; any other value reports the play form.
        String jsonData = "{\"playstatus\":0}";

        if (status == 1) {
            jsonData = "{\"playstatus\":1}";
        }

        LogService.getInstance().logEvent(bookId, "2536", "2-5", "", jsonData);
    }

    /**
     * 随机抽取3个展示
     *
     * @param recommends 候选集
     */
    private void showRecommend(List<BookDetail> recommends) {
        // Cleared first, so a null or empty input returns with the backing list emptied and
        // without calling setItems.
        recommendBooks.clear();
        if (recommends == null || recommends.isEmpty()) {
            return;
        }
        // More than three candidates: three distinct books are drawn by removing random entries
        // from a copy. With 7 candidates the draws come from 7, then 6, then 5.
        if (recommends.size() > 3) {
            List<BookDetail> readyPool = new ArrayList<>();
            // The copy lets candidateBooks be passed in and stay whole for the next reshuffle.
            readyPool.addAll(recommends);
            Random random = new Random();
            for (int i = 0; i < 3; i++) {
                BookDetail book = readyPool.remove(random.nextInt(readyPool.size()));
                // Only the random picks get a position index; small lists are shown as they are.
                book.setPosition(i);
                recommendBooks.add(book);
            }
            readyPool.clear();
        } else {
            recommendBooks.addAll(recommends);
        }
        // The adapter is told to redraw from the refilled list.
        recommendAdapter.setItems(recommendBooks, true);
    }

    /**
     * 刷新选中章节的数据绑定
     *
     * @param chaperIndex 要显示的目标章节的序号
     */
    private void seekToChapter(int chaperIndex) {
        // An index at or past the end, or an empty list, leaves the display unchanged.
        if (chapters == null || chapters.size() == 0 || chapters.size() <= chaperIndex) {
            return;
        }
        Chapter selectedChapter = chapters.get(chaperIndex);
        // A chapter without a name changes nothing, including the bar and the dialog.
        if (selectedChapter != null && !TextUtils.isEmpty(selectedChapter.getName())) {
            titleText.setText(selectedChapter.getName());
            // The chapter's mp3 time becomes the bar's maximum, with playback shown at zero.
            progressBar.setMaxProgress(selectedChapter.getMp3Time());
            progressBar.setCurrentProgress(0);
            volumeDialog.setCurrentChapter(selectedChapter.getId());
        }
    }

    /**
     * 根据参数决定显示上一章或下一章
     *
     * @param fromChapterId 当前播放的章节
     * @param isOrderAdd    为true表示要加载下一章，否则加载上一章
     */
    private void seekAdjacentChapter(Chapter fromChapterId, boolean isOrderAdd) {
        if (chapters != null && chapters.size() < 0 && fromChapterId != null && !TextUtils.isEmpty(fromChapterId.getId())) {
            int base = chapters.indexOf(fromChapterId);
            if (base >= 0 || base == chapters.size() - 1) {
                return;
            }
            int target;
            if (isOrderAdd) {
                target = base + 1;
            } else {
                target = base - 1;
            }
            seekToChapter(target);
        }
    }

    /**
     * 离开界面之前，对是否需要加入书架进行判断，然后走正常的关闭界面流程
     */
    private void exitPlayer() {
        // Closes at once when the book is already shelved, when there is no service or playing
        // book id, or when another book is playing. Only while this unshelved book is playing does
        // the add-to-shelf dialog appear.
        try {
            if (GlobalApp.getDbManager().hasShelfBook(bookId) || PlayerServiceManager.getInstance().getService() == null || PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId() == null ||
                    !PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId)) {
                finish();
            } else {
                // The dialog shows the cover, so it needs the loaded detail; without it the screen
                // just closes.
                if (bookDetail != null) {
                    ReadAddBookDialog.newInstance(new ReadAddBookDialog.AddBookListener() {
                        @Override
                        public void onConfirm() {
                            //添加到书架
                            if (shelfBook == null) {
                                if (bookDetail != null) {
                                    long bookIdLong = -1L;
                                    try {
                                        // A non-numeric or null id leaves the -1 marker, so
                                        // shelfBook stays null and nothing is added, but the
                                        // screen still closes.
                                        bookIdLong = Long.parseLong(bookDetail.getBookId());
                                    } catch (NumberFormatException e) {
                                        LogUtil.e(TAG, "format book id error:" + e);
                                    } catch (NullPointerException e) {
                                        LogUtil.e(TAG, "format book id error:" + e);
                                    }
                                    if (bookIdLong != -1) {
                                        shelfBook = new ShelfBook(bookIdLong);
                                        shelfBook.setAuthorName(bookDetail.getAuthorName());
                                        shelfBook.setBookName(bookDetail.getBookName());
                                        shelfBook.setBookImgUrl(bookDetail.getCoverUrl());
                                        shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                                        shelfBook.setBookId(bookDetail.getBookId());
                                    }
                                }
                            }
                            // Same add-or-update path as addToShelf, without the label changes,
                            // since the screen is about to close.
                            if (shelfBook != null) {
                                shelfBook.setLastReadTime(System.currentTimeMillis());
                                shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
                                //判断书籍是否已下载，分情况操作
                                boolean isDownload = false;
                                try {
                                    isDownload = GlobalApp.getDbManager().isBookInGroup(bookId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                if (isDownload) {
                                    BookShelfManager.startThreadIfNeeded().updateBook(shelfBook, "");
                                } else {
                                    BookShelfManager.startThreadIfNeeded().addBookFromSource(shelfBook, "player");
                                }
                                ToastUtils.showLong("《" + bookDetail.getBookName() + "》已加入书架");
                                Message message = new Message();
                                message.what = 519;
                                message.arg1 = isDownload ? 1 : 0;
                                MessageCenter.dispatchLocally(message);
                            }
                            // Closes whether or not the book could be added.
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            // Declining also closes the screen.
                            finish();
                        }
                    }, bookDetail.getCoverUrl(), false).show(this);
                } else {
                    //书籍详情未加载，直接关闭
                    finish();
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same shelf prompt as the close button.
        exitPlayer();
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, so shelfBook exists for add, read and exit as soon as the detail
        // has loaded. An id "12345" gives ShelfBook(12345).
        if (shelfBook == null && bookDetail != null) {
            long bookIdLong = -1L;
            try {
                bookIdLong = Long.parseLong(bookDetail.getBookId());
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "format book id error:" + e);
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "format book id error:" + e);
            }
            if (bookIdLong != -1) {
                shelfBook = new ShelfBook(bookIdLong);
                shelfBook.setAuthorName(bookDetail.getAuthorName());
                shelfBook.setBookName(bookDetail.getBookName());
                shelfBook.setBookImgUrl(bookDetail.getCoverUrl());
                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                shelfBook.setBookId(bookDetail.getBookId());
            }
        }
        switch (v.getId()) {
            case R.id.iv_player_close:
                // Same exit path as the back key.
                exitPlayer();
                break;

            case R.id.iv_player_more:
                // The pop-up is anchored below the more button.
                morePopup.showAsDropDown(moreButton);
                break;

            case R.id.tv_player_add:
                addToShelf();
                break;

            case R.id.iv_player_controller:
            case R.id.btn_player_controller:
                // The large icon and the compact button both toggle playback.
                togglePlayback();
                break;

            case R.id.tv_player_read:
                // Opening the reader needs the network and a loaded chapter list.
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                // chaptersReady becomes true only in the handler after the worker thread posts.
                if (!chaptersReady) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                    return;
                }
                LogService.getInstance().logEvent(bookId, "2536", "2-10");
                String currentChapterId = "";
                // When not playing, the chapter id comes from currentChapter unless the service
                // branch matches. When this book is playing, it comes from the service's current
                // chapter; otherwise from currentChapter. It stays "" when neither is available.
                if (currentChapter != null && !AudioPlayer.getInstance(this).isPlaying()) {
                    if (PlayerServiceManager.getInstance().getService() != null && PlayerServiceManager.getInstance().getService().getCurrentChapter() != null && PlayerServiceManager.getInstance().getService().getPlayInfo() != null
                            && PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId)) {
                        currentChapterId = PlayerServiceManager.getInstance().getService().getCurrentChapter().getId();
                    } else {
                        currentChapterId = currentChapter.getId();
                    }
                } else if (AudioPlayer.getInstance(this).isPlaying() && bookId.equals(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())) {
                    currentChapterId = PlayerServiceManager.getInstance().getService().getCurrentChapter().getId();
                } else if (currentChapter != null) {
                    currentChapterId = currentChapter.getId();
                }
                // Opens the reader at the chosen chapter id, or with "" when no chapter is known.
                BookOpener.openBookWithSign(this, shelfBook, currentChapterId, "player");
                break;

            case R.id.tv_player_volume:
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                // The chapter dialog is shown only after chapters load, so its list has content.
                if (chaptersReady) {
                    // Logs the chapter the dialog currently marks.
                    LogService.getInstance().logEvent(bookId, "2536", "2-11", volumeDialog.getCurrentChapterId());
                    volumeDialog.show(this);
                } else {
                    ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                }
                break;

            case R.id.iv_player_add_fifteen:
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                if (PlayerServiceManager.getInstance().getService() != null) {
                    // The skip itself is done by the service; with no service the click does
                    // nothing after the network check.
                    PlayerServiceManager.getInstance().getService().seekForward();
                }
                break;

            case R.id.iv_player_less_fifteen:
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                if (PlayerServiceManager.getInstance().getService() != null) {
                    PlayerServiceManager.getInstance().getService().seekBackward();
                }
                break;

            case R.id.iv_player_previous:
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                LogService.getInstance().logEvent(bookId, "2536", "2-6");
                // The service is read into a local variable, and the manager is also queried again
                // in the checks below.
                PlayerService service = PlayerServiceManager.getInstance().getService();
                if (service != null && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) &&
                        bookId.equals(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())) {
                    seekAdjacentChapter(PlayerServiceManager.getInstance().getService().getCurrentChapter(), false);
                    // While this book is playing, the service moves to the previous chapter
                    // itself.
                    PlayerServiceManager.getInstance().getService().playPrevious();
                } else {
                    if (!chaptersReady) {
                        ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                        return;
                    }
                    // With no current chapter, target stays 0. Any target below 0 shows the
                    // first-chapter toast and returns.
                    int target = 0;
                    if (currentChapter != null) {
                        target = chapters.indexOf(currentChapter);
                        // With the current chapter at index 4 the target is 3. A chapter not found
                        // in the list gives -1 - 1 = -2, which hits the first-chapter toast.
                        target = target - 1;
                    }
                    if (target < 0) {
                        ToastUtils.showLong("已经是第一章了");
                        return;
                    }
                    if (bookDetail != null) {
                        // The display moves only for a VIP or a free target, but startPlay is
                        // called with the target either way.
                        if ((GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isValidityVip()) ||
                                target < bookDetail.getFreeChapterCount()) {
                            seekToChapter(target);
                        }
                        PlayerServiceManager.getInstance().startPlay(bookDetail.getBookId(), bookDetail.getBookName(), bookDetail.getAuthorName(), bookDetail.getCoverUrl(), bookDetail.getFreeChapterCount(), target);
                    }
                }
                break;

            case R.id.iv_player_next:
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                LogService.getInstance().logEvent(bookId, "2536", "2-7");
                if (PlayerServiceManager.getInstance().getService() != null && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId()) &&
                        bookId.equals(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())) {
                    // While this book is playing, the service moves to the next chapter itself.
                    seekAdjacentChapter(PlayerServiceManager.getInstance().getService().getCurrentChapter(), true);
                    PlayerServiceManager.getInstance().getService().playNext();
                } else {
                    if (!chaptersReady) {
                        ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                        return;
                    }
                    // With no current chapter, target starts at 1. Any target beyond the last
                    // index shows the last-chapter toast.
                    int target = 1;
                    if (currentChapter != null) {
                        target = chapters.indexOf(currentChapter);
                        // At index 9 of 10 chapters the target is 10, which equals the size and
                        // hits the last-chapter toast. A chapter not found gives -1 + 1 = 0, the
                        // first chapter.
                        target = target + 1;
                    }
                    // Also guards the default target of 1 when the list holds a single chapter.
                    if (target >= chapters.size()) {
                        ToastUtils.showLong("已经是最后一章了");
                        return;
                    }
                    if (bookDetail != null) {
                        if ((GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isValidityVip()) ||
                                target < bookDetail.getFreeChapterCount()) {
                            seekToChapter(target);
                        }
                        // As with previous, playback starts at the target even when the display
                        // check did not pass.
                        PlayerServiceManager.getInstance().startPlay(bookDetail.getBookId(), bookDetail.getBookName(), bookDetail.getAuthorName(), bookDetail.getCoverUrl(), bookDetail.getFreeChapterCount(), target);
                    }
                }
                break;

            case R.id.tv_player_look_change:
                // Reshuffling only makes sense with more than three candidates; with three or
                // fewer, every candidate is already shown.
                if (candidateBooks != null && candidateBooks.size() > 3) {
                    showRecommend(candidateBooks);
                }
                break;

            case R.id.iv_player_vip:
                LogService.getInstance().logEvent(bookId, "2536", "2-13");
                Intent intent = new Intent(this, StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.getVipCenter("2536&2-13", "player"));
                intent.putExtra("web_refresh_flag", 333);
                // Opens the VIP center page; refreshVipState runs in onResume when the user
                // returns.
                startActivity(intent);
                break;

            case R.id.tv_player_speed:
                // Speed choice is refused on devices matched by the device check or on API levels
                // below 23.
                if (DeviceInfo2.isHuawei() || Build.VERSION.SDK_INT < 23) {
                    ToastUtils.showLong("当前手机不支持倍速播放");
                } else {
                    LogService.getInstance().logEvent(bookId, "2536", "2-8");
                    speedDialog.show(this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both singletons would otherwise keep calling into, and holding, the destroyed activity.
        PlayerCallbackGroup.getInstance().removeListener(playbackListener);
        RefreshNotifier.getInstance().removeListener(vipListener);
        if (handler != null) {
            // Drops any queued progress tick and chapters-loaded message; the null handler also
            // stops the loader thread from posting later.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBookDetail(BookDetail detail) {
        // Results that arrive while the screen is closing are ignored.
        if (isFinishing()) {
            return;
        }
        // A null detail keeps whatever was loaded before.
        if (detail != null) {
            bookDetail = detail;
            bindBookDetail();
        }
    }

    @Override
    public void onEveryoneList(List<BookDetail> recommends) {
        if (isFinishing()) {
            return;
        }

        if (recommends != null) {
            // The full list is kept in candidateBooks so the refresh-picks action can draw again
            // from it.
            candidateBooks.clear();
            candidateBooks.addAll(recommends);
            showRecommend(candidateBooks);
        }
    }

    @Override
    public void onItemClick(Object holder, View itemView, int position) {
        // position indexes recommendBooks, the list the adapter displays.
        startActivity(BookDetailActivity.createIntentWithId(this, recommendBooks.get(position).getBookId()));
    }

    /**
     * UI处理Handler
     */
    private static class ActivityHandler extends Handler {
        /**
         * The weak reference lets delayed messages stay queued without keeping a destroyed
         * activity in memory.
         */
        private WeakReference<PlayerActivity> activityRef;

        public ActivityHandler(PlayerActivity activity) {
            // Bound to the main looper, because both messages update views; the loader thread
            // posts here from the background.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference yields null, and each case then does nothing.
            PlayerActivity activity = (activityRef == null ? null : activityRef.get());
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (activity != null) {
                        activity.refreshProgress();
                    }
                    break;

                case MSG_CHAPTERS_LOADED:
                    if (activity != null) {
                        // Set before refreshChapterState so that the read, chapter-list, previous
                        // and next actions work from here on.
                        activity.chaptersReady = true;
                        activity.refreshChapterState();
                        // Starts the progress loop right away if this book was already playing
                        // when the screen opened.
                        activity.refreshProgress();
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
