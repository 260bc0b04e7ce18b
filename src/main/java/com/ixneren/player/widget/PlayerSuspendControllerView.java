/*
 * Shows a floating round control for audio playback: the current or last book's cover, which spins
 * while audio plays, a play/pause button and a close button. The constructor inflates the layout,
 * binds the views, builds the spin animator and registers two listeners. It then picks the book
 * from the playing service or the first shelf record and loads that book's chapters on a
 * background thread, handing them back through a Handler. Player callbacks keep the icon and the
 * spin in step with playback. Clicks pause, resume or start playback, or open the player screen.
 * The shared GlobalApp.isSuspendPlayerClosed flag decides whether the view may be shown, and
 * release() must be called to unregister the listeners.
 */
package com.ixneren.player.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.PlayerListener;
import com.bytedance.bdtracker.AudioPlayer;
import com.bytedance.bdtracker.PlayerCallbackGroup;
import com.bytedance.bdtracker.TrackingListener;
import com.bytedance.bdtracker.TrackingNotifier;
import com.bytedance.bdtracker.ReadingPositionHelper;
import com.bytedance.bdtracker.BookOpener;
import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.dbservice.aidl.PlayerRecord;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.player.PlayerActivity;
import com.ixneren.player.ShelfRepository;
import com.ixneren.player.service.PlayerServiceManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * @description: 悬浮窗播放按钮
 */
public class PlayerSuspendControllerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Used for Glide, AudioPlayer, resources and starting activities. release() sets it to null,
     * and updateTheme and onClick read it.
     */
    private Context context;

    private RelativeLayout controllerGroup;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private ImageView maskImage;
    private RelativeLayout controllerLayout;
    private ImageView controllerImage;
    private RelativeLayout stopLayout;
    private ImageView closeImage;
    private View lineView;

    /**
     * Rotates coverLayout. It is created in initAnimator and set to null by release().
     */
    private ObjectAnimator rotationAnimator;

    /**
     * With linear interpolation, one turn every 8000 ms is 360 / 8 = 45 degrees per second.
     */
    private final int rotateDuration = 8000;//图片旋转一圈的时间ms

    /**
     * First shelf record from ShelfRepository. It supplies the book metadata and the saved chapter
     * position and duration used when playback has to be started from scratch.
     */
    private PlayerRecord playRecord;

    /**
     * Chapters of every volume in volume order, as one flat list. An index into this list is
     * passed as the chapter position to play/startPlay. loadChapters replaces the list, and the
     * handler or syncChaptersFromService fills it.
     */
    private List<Chapter> chapters;
    private String bookId;
    private String coverUrl;

    private final int restartMode = 1;
    /**
     * Set only after a play call that passes the record's chapterPosition. onStarted reads it
     * once, seeks, and clears it.
     */
    private boolean resumeOnPlay = false; // 开始播放后是否需要跳转到记录的进度

    /**
     * Stays false until the handler or syncChaptersFromService has filled chapters. While it is
     * false, clicks that would start playback from the record, or that land on the cover, only
     * show a not-loaded toast.
     */
    private boolean chaptersLoaded = false;

    /**
     * Written only through setIsAtReader. It decides whether a cover click on a chapter without
     * audio also opens the book.
     */
    private boolean isAtReader = false;

    /**
     * Only message 1 marks the chapters as ready. The loading thread sends it with every volume's
     * chapters, which are appended here.
     */
    private Handler chapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The no-argument Handler is bound to the Looper of the thread that built the
                // view, so this append runs there and not on the loading thread.
                chapters.addAll((List<Chapter>) msg.obj);
                chaptersLoaded = true;
            }
        }
    };

    /**
     * 播放服务状态监听
     */
    private TrackingListener playerStateListener = new TrackingListener() {

        // Chapters are re-synced from the service only when the stored bookId is empty or differs.
        // For example, stored "A" and incoming "B" triggers a sync, while "B" followed by "B" does
        // not. The comparison reads the old id, so it must come before the assignment. Clearing
        // the global closed flag lets updateVisibility show the view again.
        @Override
        public void onBookPlaying(Context context, String bookId, String bookCoverPath) {
            if (TextUtils.isEmpty(PlayerSuspendControllerView.this.bookId) || !PlayerSuspendControllerView.this.bookId.equals(bookId)) {
                syncChaptersFromService();
            }
            PlayerSuspendControllerView.this.bookId = bookId;
            coverUrl = bookCoverPath;
            Glide.with(context).load(bookCoverPath).into(coverImage);
            GlobalApp.isSuspendPlayerClosed = false;
            updateVisibility();
        }

        // Setting the global flag keeps later updateVisibility calls hiding the view until
        // onBookPlaying clears it.
        @Override
        public void onPlayerClosed() {
            setVisibility(GONE);
            GlobalApp.isSuspendPlayerClosed = true;
        }
    };

    /**
     * Only onStarted, onPaused, onCompleted and onError change the UI. Each refreshes the icon,
     * and the first starts or resumes the spin while the other three pause it.
     */
    private PlayerListener playbackListener = new PlayerListener() {

        @Override
        public void onPrepared() {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onStarted() {
            // The service was started at the record's chapter, so this jumps to the saved duration
            // inside it. The value is cast to int for seekTo.
            if (resumeOnPlay) {
                AudioPlayer.getInstance(context).seekTo((int) playRecord.getCurrentDuration());
                resumeOnPlay = false;
            }
            updatePlayIcon();
            // startAnimation resumes a paused spin from its current angle rather than restarting
            // at 0.
            startAnimation();
        }

        @Override
        public void onPaused() {
            updatePlayIcon();
            pauseAnimation();
        }

        @Override
        public void onCompleted() {
            updatePlayIcon();
            pauseAnimation();
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onError() {
            updatePlayIcon();
            pauseAnimation();
        }

    };

    public PlayerSuspendControllerView(Context context) {
        this(context, null);
    }

    public PlayerSuspendControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. Inflation must come before bindViews, which looks up the inflated
     * children. bindViews must come before initAnimator, which targets coverLayout.
     * loadCurrentBook must come before loadChapters, which returns at once when bookId is still
     * empty.
     */
    public PlayerSuspendControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setGravity(Gravity.CENTER);
        LayoutInflater.from(this.context).inflate(R.layout.player_suspend_controller_layout, this);

        bindViews();
        initAnimator();
        registerListeners();

        loadCurrentBook();
        loadChapters();
        updatePlayIcon();
    }

    /**
     * Hides the view until updateVisibility decides otherwise. It routes the cover, control and
     * stop layouts to the single onClick handler.
     */
    private void bindViews() {
        controllerGroup = (RelativeLayout) findViewById(R.id.rl_suspend_controller_group);
        coverLayout = (RelativeLayout) findViewById(R.id.rl_suspend_controller_cover);
        coverImage = (ImageView) findViewById(R.id.civ_suspend_controller_cover);
        maskImage = (ImageView) findViewById(R.id.civ_suspend_controller_mask);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_suspend_controller);
        controllerImage = (ImageView) findViewById(R.id.iv_suspend_controller);
        stopLayout = (RelativeLayout) findViewById(R.id.rl_suspend_controller_stop);
        closeImage = (ImageView) findViewById(R.id.iv_suspend_controller_close);
        lineView = findViewById(R.id.v_suspend_line);

        // 默认状态隐藏
        setVisibility(GONE);
        // Raises the view in its parent's child order so it draws above its siblings.
        bringToFront();

        // This placeholder stays until a Glide load replaces it.
        coverImage.setImageResource(R.drawable.default_book_bg_small);

        coverLayout.setOnClickListener(this);
        controllerLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
    }

    /**
     * One full 0-to-360 turn, repeated forever. RESTART jumps from 360 back to 0, which is the
     * same visual angle, so the spin looks seamless.
     */
    private void initAnimator() {
        rotationAnimator = ObjectAnimator.ofFloat(coverLayout, "rotation", 0f, 360f);
        rotationAnimator.setDuration(rotateDuration);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * The listeners are removed in release(). Until then both singletons keep a reference to this
     * view.
     */
    private void registerListeners() {
        PlayerCallbackGroup.getInstance().addListener(playbackListener);
        TrackingNotifier.getInstance().addListener(playerStateListener);
    }

    /**
     * When audio is playing, the service's play info takes precedence over the shelf record. If
     * audio is playing but the service is null, bookId and the cover stay unset, so loadChapters
     * later skips loading. playRecord is read in every case, and updateVisibility relies on it.
     */
    private void loadCurrentBook() {
        playRecord = ShelfRepository.getInstance().getFirstBook();
        if (AudioPlayer.getInstance(context).isPlaying()) {
            if (PlayerServiceManager.getInstance().getService() != null) {
                bookId = PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId();
                coverUrl = PlayerServiceManager.getInstance().getService().getPlayInfo().getBookCover();
                Glide.with(context).load(coverUrl).into(coverImage);
                startAnimation();
            }
        } else if (playRecord != null) {
            bookId = playRecord.getBookId();
            coverUrl = playRecord.getBookCover();
            Glide.with(context).load(playRecord.getBookCover()).into(coverImage);
        }
        updateVisibility();
    }

    /**
     * Each call starts with an empty list and chaptersLoaded false. If VolumeRepository returns
     * null, no message is sent and chaptersLoaded stays false.
     */
    private void loadChapters() {
        chaptersLoaded = false;
        chapters = new ArrayList<Chapter>();
        if (TextUtils.isEmpty(bookId)) return;

        new Thread() {
            public void run() {
                List<Volume> volumeList = VolumeRepository.getVolumeList(bookId);
                if (volumeList != null) {
                    List<Chapter> loaded = new ArrayList<Chapter>();
                    for (Volume volume : volumeList) {
                        for (Chapter chapter : volume.getChapters()) {
                            loaded.add(chapter);
                        }
                    }
                    // The list is sent as what = 1, the only code the handler accepts.
                    chapterHandler.obtainMessage(1, loaded).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 通过阅读进度获取创建播放器时的章节
     */
    private Chapter getRecordChapter() {
        // The reading position saved for the record's book gives a chapter id in its tag. A probe
        // Chapter carrying only that id is matched with indexOf, which uses Chapter.equals. The
        // method returns null when there is no record or book id, the chapter list is empty, there
        // is no position or tag, or nothing matches.
        if (playRecord == null || TextUtils.isEmpty(playRecord.getBookId())) return null;
        ZLTextPosition pos = ReadingPositionHelper.loadReadingPosition(playRecord.getBookId());

        // 章节列表信息没有下载完毕
        if (chapters == null || chapters.size() <= 0) {
            return null;
        }

        if (pos == null || TextUtils.isEmpty(pos.getTag())) return null;

        Chapter chapter = new Chapter();
        chapter.setId(pos.getTag());
        int index = chapters.indexOf(chapter);
        if (index == -1) {
            return null;
        }

        // This is the same index as the one already checked above.
        return chapters.get(chapters.indexOf(chapter));
    }

    /**
     * Replaces chapters with the service's list instead of appending, and marks it loaded. It does
     * nothing when the service is absent, the service's list is null or empty, or chapters has not
     * been created yet.
     */
    private void syncChaptersFromService() {
        if (PlayerServiceManager.getInstance().getService() == null) return;
        if (PlayerServiceManager.getInstance().getService().getChapters() == null
                || PlayerServiceManager.getInstance().getService().getChapters().size() == 0) {
            return;
        }
        if (chapters == null) return;
        chapters.clear();
        chapters.addAll(PlayerServiceManager.getInstance().getService().getChapters());
        chaptersLoaded = true;
    }

    /**
     * Re-applies visibility and the day/night theme. It can be called from outside after settings
     * or global state change.
     */
    public void refresh() {
        updateVisibility();
        updateTheme();
    }

    /**
     * While GlobalApp.isSuspendPlayerClosed is true the view is kept GONE. Otherwise it is shown if
     * playback is active, a shelf record exists, or the service has a playing book id. If none of
     * these hold, the current visibility is left unchanged rather than set to GONE.
     */
    private void updateVisibility() {
        if (!GlobalApp.isSuspendPlayerClosed) {
            if (AudioPlayer.getInstance(context).isPlaying()) {
                setVisibility(VISIBLE);
            } else if (playRecord != null) {
                setVisibility(VISIBLE);
            } else if (PlayerServiceManager.getInstance().getService() != null
                    && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())) {
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * When the service is null, the current icon is kept. A true isScreenOn picks the plain
     * drawables and false picks the _night variants.
     */
    private void updatePlayIcon() {
        if (PlayerServiceManager.getInstance().getService() != null) {
            if (AudioPlayer.getInstance(context).isPlaying()) {
                if (ReadSettings.getInstance().isScreenOn()) {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_pause);
                } else {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_pause_night);
                }
            } else {
                if (ReadSettings.getInstance().isScreenOn()) {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_start);
                } else {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_start_night);
                }
            }
        }
    }

    /**
     * pause() keeps the current angle for a later resume(). end() jumps the animator to its end
     * value instead.
     */
    private void pauseAnimation() {
        // FIXME Failed to pause animator on pre-Kitkat device
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rotationAnimator.pause();
        } else {
            rotationAnimator.end();
        }

    }

    /**
     * On KitKat and later, a paused animator still reports isStarted, so it is resumed. Otherwise
     * start() begins again from 0 degrees.
     */
    private void startAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rotationAnimator.isStarted()) {
            rotationAnimator.resume();
        } else {
            rotationAnimator.start();
        }
    }

    /**
     * 停止旋转动画并注销监听
     */
    public void release() {
        // Alpha 0 and GONE hide the view at once. The listeners are removed right after, so later
        // playback callbacks no longer reach the animator methods.
        setAlpha(0);
        setVisibility(GONE);
        if (rotationAnimator != null) {
            rotationAnimator.end();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }

        PlayerCallbackGroup.getInstance().removeListener(playbackListener);
        TrackingNotifier.getInstance().removeListener(playerStateListener);
        context = null;
    }

    /**
     * A status of 1 logs playstatus 1 and any other value logs 0. Callers pass the playing state
     * at the moment of the click: 1 before pausing, 0 before starting or resuming.
     */
    private void sendPlayStatus(int status) {
        String playStatusJson = status == 1 ? "{\"playstatus\":1}" : "{\"playstatus\":0}";
        LogService.getInstance().logEvent(bookId, "2536", "1-2", "", playStatusJson);
    }

    /**
     * Uses the same day/night split as updatePlayIcon, and also swaps the group background, the
     * close icon and the divider color. The cover mask is shown only in night mode.
     */
    public void updateTheme() {
        if (ReadSettings.getInstance().isScreenOn()) {
            controllerGroup.setBackgroundResource(R.drawable.ic_bg_suspend_controller);
            closeImage.setImageResource(R.drawable.ic_suspend_controller_stop);
            maskImage.setVisibility(View.GONE);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            if (PlayerServiceManager.getInstance().getService() != null) {
                if (AudioPlayer.getInstance(context).isPlaying()) {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_pause);
                } else {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_start);
                }
            }
        } else {
            controllerGroup.setBackgroundResource(R.drawable.ic_bg_suspend_controller_night);
            closeImage.setImageResource(R.drawable.ic_suspend_controller_stop_night);
            maskImage.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            if (PlayerServiceManager.getInstance().getService() != null) {
                if (AudioPlayer.getInstance(context).isPlaying()) {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_pause_night);
                } else {
                    controllerImage.setImageResource(R.drawable.ic_suspend_controller_start_night);
                }
            }
        }
    }

    /**
     * This flag is read only by the cover click.
     */
    public void setIsAtReader(boolean isAtReader) {
        this.isAtReader = isAtReader;
    }

    /**
     * Three targets: the control button toggles or starts playback, the cover opens the player
     * screen or the book, and the stop button closes everything. The first two return early with a
     * toast when the device is offline.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_suspend_controller:
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }

                // With a service, the choice is: pause if playing, resume if the service already
                // has a book id and a current chapter, otherwise start from playRecord.
                if (PlayerServiceManager.getInstance().getService() != null) {
                    if (AudioPlayer.getInstance(context).isPlaying()) {
                        //播放状态1，暂停状态0
                        sendPlayStatus(1);
                        PlayerServiceManager.getInstance().getService().pause();
                    } else {
                        if (PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId() != null
                                && PlayerServiceManager.getInstance().getService().getCurrentChapter() != null) {
                            sendPlayStatus(0);
                            PlayerServiceManager.getInstance().getService().resume();
                        } else {
                            // Starting from the record needs the chapter list so that a chapter
                            // index can be computed.
                            if (!chaptersLoaded) {
                                ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                                return;
                            }

                            // If the chapter found from reading progress matches the record's
                            // chapter, playback starts at the record's chapterPosition and
                            // resumeOnPlay later seeks to the saved duration. Otherwise it starts
                            // at that chapter's index, and only when getMp3Exist() is 1; with no
                            // chapter found it starts at the record's chapterPosition.
                            if (getRecordChapter() != null && getRecordChapter().getId().equals(playRecord.getChapterId())) {
                                sendPlayStatus(0);
                                PlayerServiceManager.getInstance().getService().play(playRecord.getBookId(),
                                        playRecord.getBookName(), playRecord.getAuthor(), playRecord.getBookCover(),
                                        playRecord.getFreeCount(), playRecord.getChapterPosition());
                                resumeOnPlay = true;
                            } else {
                                // getRecordChapter is evaluated again here and can be non-null
                                // only when its id differs from the record's chapter id.
                                Chapter currentChapter = getRecordChapter();
                                if (currentChapter != null) {
                                    // mp3Exist must equal 1 for the chapter to be played. Any
                                    // other value shows the no-audio toast.
                                    if (currentChapter.getMp3Exist() != 1) {
                                        ToastUtils.showLong(getResources().getString(R.string.txt_have_not_listener_book));
                                        return;
                                    }
                                    // The chapter came from this list, so the -1 case only
                                    // triggers if the list changed in between.
                                    int position = chapters.indexOf(currentChapter);
                                    if (position == -1) {
                                        ToastUtils.showLong(R.string.txt_chapter_info_error);
                                        return;
                                    }
                                    sendPlayStatus(0);
                                    PlayerServiceManager.getInstance().getService().play(playRecord.getBookId(),
                                            playRecord.getBookName(), playRecord.getAuthor(), playRecord.getBookCover(),
                                            playRecord.getFreeCount(), chapters.indexOf(currentChapter));
                                } else {
                                    // This is the only point on this path that checks for a
                                    // missing record before reading it.
                                    if (playRecord == null) {
                                        ToastUtils.showLong(R.string.txt_chapter_info_error);
                                        return;
                                    }
                                    sendPlayStatus(0);
                                    PlayerServiceManager.getInstance().getService().play(playRecord.getBookId(),
                                            playRecord.getBookName(), playRecord.getAuthor(), playRecord.getBookCover(),
                                            playRecord.getFreeCount(), playRecord.getChapterPosition());
                                    resumeOnPlay = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a service, this path mirrors the one above, but it calls
                    // PlayerServiceManager.startPlay instead of play on the service.
                    if (!chaptersLoaded) {
                        ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                        return;
                    }
                    if (getRecordChapter() != null && getRecordChapter().getId().equals(playRecord.getChapterId())) {
                        sendPlayStatus(0);
                        PlayerServiceManager.getInstance().startPlay(playRecord.getBookId(),
                                playRecord.getBookName(), playRecord.getAuthor(), playRecord.getBookCover(),
                                playRecord.getFreeCount(), playRecord.getChapterPosition());
                        resumeOnPlay = true;
                    } else {
                        Chapter currentChapter = getRecordChapter();
                        if (currentChapter != null) {
                            if (currentChapter.getMp3Exist() != 1) {
                                ToastUtils.showLong(getResources().getString(R.string.txt_have_not_listener_book));
                                return;
                            }
                            int position = chapters.indexOf(currentChapter);
                            if (position == -1) {
                                ToastUtils.showLong(R.string.txt_chapter_info_error);
                                return;
                            }
                            sendPlayStatus(0);
                            PlayerServiceManager.getInstance().startPlay(playRecord.getBookId(),
                                    playRecord.getBookName(), playRecord.getAuthor(), playRecord.getBookCover(),
                                    playRecord.getFreeCount(), chapters.indexOf(currentChapter));
                        } else {
                            sendPlayStatus(0);
                            PlayerServiceManager.getInstance().startPlay(playRecord.getBookId(),
                                    playRecord.getBookName(), playRecord.getAuthor(), playRecord.getBookCover(),
                                    playRecord.getFreeCount(), playRecord.getChapterPosition());
                            resumeOnPlay = true;
                        }
                    }
                }
                break;
            // If the service is playing this view's book, the player screen opens. Otherwise the
            // reading-position chapter is checked for audio first.
            case R.id.rl_suspend_controller_cover:
                if (!DeviceInfo2.isOnline()) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
                    return;
                }
                if (!chaptersLoaded) {
                    ToastUtils.showLong(getResources().getString(R.string.txt_chapter_not_load));
                    return;
                }
                if (PlayerServiceManager.getInstance().getService() != null
                        && PlayerServiceManager.getInstance().getService().getPlayInfo() != null
                        && !TextUtils.isEmpty(PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId())
                        && PlayerServiceManager.getInstance().getService().getPlayInfo().getBookId().equals(bookId)) {
                    if (bookId != null && !bookId.equals("")) {
                        LogService.getInstance().logEvent(bookId, "2536", "1-1");
                        context.startActivity(PlayerActivity.newIntent(context, bookId));
                    }
                } else {
                    // The condition holds exactly when a record chapter is found and its mp3Exist
                    // is not 1, because the inner null test is false whenever the first test
                    // passed.
                    if (getRecordChapter() != null
                            && (getRecordChapter() == null || getRecordChapter().getMp3Exist() != 1)) {
                        ToastUtils.showLong(getResources().getString(R.string.txt_have_not_listener_book));
                        // isAtReader comes from setIsAtReader. Inside the reader the toast is
                        // shown but BookOpener.openBook is not called.
                        if (!isAtReader && playRecord != null) {
                            Chapter currentChapter = getRecordChapter();
                            if (currentChapter != null) {
                                // The context is cast to Activity, so this path needs the view to
                                // be built with an Activity context.
                                BookOpener.openBook((Activity) context, bookId, playRecord.getAuthor(),
                                        playRecord.getBookName(), playRecord.getBookCover(), currentChapter.getId(), "PlayerSuspendControllerView");
                            }
                        }
                    } else {
                        // Reached when no record chapter is found or the found chapter has audio.
                        if (bookId != null && !bookId.equals("")) {
                            LogService.getInstance().logEvent(bookId, "2536", "1-1");
                            context.startActivity(PlayerActivity.newIntent(context, bookId));
                        }
                    }
                }
                break;
            // Logs the close, then hides the view and sets the global flag so that every
            // updateVisibility call keeps it hidden until onBookPlaying clears the flag. The
            // service is released only if one exists.
            case R.id.rl_suspend_controller_stop:
                LogService.getInstance().logEvent(bookId, "2536", "1-3");
                //添加关闭按钮一级日志

                setVisibility(GONE);
                GlobalApp.isSuspendPlayerClosed = true;

                if (PlayerServiceManager.getInstance().getService() != null) {
                    PlayerServiceManager.getInstance().release();
                }
                break;
            default:
                break;
        }
    }

}
