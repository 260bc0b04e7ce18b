/*
 * Plays book chapter audio in a foreground service. A start intent's extras reach play(); for a
 * new book, play first calls loadChapters, whose worker thread builds the chapter list and posts
 * to the handler, which calls play() again from the stored playInfo. playInfo, chapters,
 * currentChapter and chaptersReady are shared by play, the next and previous methods, the
 * notification and media-key callbacks, and resetPlayback. Player events drive listen-time
 * tracking: onStarted opens a timing window, pause() closes and reports it, onPaused saves the
 * shelf position and onCompleted moves on a chapter.
 */
package com.ixneren.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.bdtracker.PlayerListener;
import com.bytedance.bdtracker.AudioPlayer;
import com.bytedance.bdtracker.PlayerCallbackGroup;
import com.bytedance.bdtracker.TrackingInfo;
import com.bytedance.bdtracker.RefreshNotifier;
import com.bytedance.bdtracker.TrackingNotifier;
import com.bytedance.bdtracker.PlayerSettings;
import com.bytedance.bdtracker.ReadingPositionHelper;
import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.player.ShelfRepository;
import com.ixneren.player.notification.NotificationControlListener;
import com.ixneren.player.notification.PlayerNotification;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.player.drivebywire.MediaButtonManager;
import com.cysanor.player.drivebywire.MediaKeyCallback;
import com.cysanor.player.drivebywire.DriveByWireController;
import com.cysanor.player.phonelistener.PhoneListenerManager;
import com.mianfeia.book.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Foreground playback service for a book's chapter audio. playInfo holds the book state: id,
 * name, author, cover, free chapter count and current chapter index.
 */
public class PlayerService extends Service {

    private static final String TAG = "PlayerService";

    public static final String ACTION_START = "action_start"; // 播放

    public static final String EXTRA_BOOK_ID = "parameter_book_id"; // 书籍id

    public static final String EXTRA_BOOK_NAME = "parameter_book_name"; // 书名

    public static final String EXTRA_AUTHOR = "parameter_author"; // 作者

    public static final String EXTRA_BOOK_COVER = "parameter_book_cover"; // 书籍封面

    public static final String EXTRA_FREE_COUNT = "parameter_free_count"; // 免费章节

    public static final String EXTRA_POSITION = "parameter_position"; // 起使播放位置

    private PlayerBinder binder;

    /**
     * Chapters of the current book in playback order. loadChapters assigns a new list for each
     * load instead of clearing this one.
     */
    private List<Chapter> chapters;

    private TrackingInfo playInfo;

    /**
     * Chapter being played; null before the first successful play and after resetPlayback.
     */
    private Chapter currentChapter;

    /**
     * Set false when a load begins and true only when that load's message arrives. playNext and
     * playPrevious refuse to act until then.
     */
    private boolean chaptersReady;

    /**
     * True when the next onStarted should stamp readStartTime; reportListenDuration sets it back
     * to true.
     */
    private boolean readTimerPending; // 阅读时长计时器状态

    /**
     * Start of the open listen window in milliseconds; 0 means no window is open, and
     * reportListenDuration then reports nothing.
     */
    private long readStartTime;

    private static final int MSG_CHAPTERS_READY = 100;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * service.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A load that a later book replaced carries a list that is no longer chapters.
            if (msg.what == MSG_CHAPTERS_READY && msg.obj == chapters) {

                chaptersReady = true;

                // Replays the stored request. With chapters now filled and the same book id, play
                // takes the playback path instead of loading again.
                play(playInfo.getBookId(), playInfo.getBookName(), playInfo.getAuthor(),
                        playInfo.getBookCover(), playInfo.getFreeCount(), playInfo.getChapterIndex());

            }

        }

    };

    /**
     * Media-key callback registered with DriveByWireController: play/pause toggles by the player's
     * current state, and next and previous skip chapters.
     */
    private MediaKeyCallback driveListener = new MediaKeyCallback() {

        @Override
        public void onPlayPause() {

            // 车载线控：播放与暂停切换
            if (AudioPlayer.getInstance(PlayerService.this).isPlaying()) {
                pause();
            } else {
                resume();
            }

        }

        @Override
        public void onNext() {

            playNext();

        }

        @Override
        public void onPrevious() {

            playPrevious();

        }

    };

    // 通知栏播放控制回调
    private NotificationControlListener notificationListener = new NotificationControlListener() {

        @Override
        public void onPlay() {

            resume();

        }

        @Override
        public void onPause() {

            pause();

        }

        @Override
        public void onFastForward() {

            seekForward();

        }

        @Override
        public void onRewind() {

            seekBackward();

        }

        @Override
        public void onNext() {

            playNext();

        }

        @Override
        public void onPrevious() {

            playPrevious();

        }

        @Override
        public void onClose() {

        }

    };

    // 音频播放监听器
    private PlayerListener playStateListener = new PlayerListener() {

        @Override
        public void onPrepared() {

        }

        @Override
        public void onBufferingUpdate(int position) {

        }

        // Stamps readStartTime only while a window is pending, so repeated starts without a
        // pause() in between keep the first start time.
        @Override
        public void onStarted() {

            if (readTimerPending) {

                readTimerPending = false;

                readStartTime = System.currentTimeMillis();

            }

            // Reapplies the saved speed when the player's speed differs from it. This is skipped
            // below API 23 and where DeviceInfo2.isHuawei is true.
            if (!DeviceInfo2.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (AudioPlayer.getInstance(PlayerService.this).getSpeed2() !=
                        PlayerSettings.getInstance().getPlaybackSpeed()) {
                    AudioPlayer.getInstance(PlayerService.this).setSpeed(PlayerSettings.getInstance().getPlaybackSpeed());
                }
            }

        }

        // Every player pause saves the shelf position through recordPlayback.
        @Override
        public void onPaused() {

            recordPlayback();

        }

        // The end of a chapter advances automatically, under the same readiness, VIP, audio and
        // last-chapter checks as a manual skip.
        @Override
        public void onCompleted() {

            playNext();

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingEnd() {

        }

        // Only a toast is shown; no retry or skip follows.
        @Override
        public void onError() {

            ToastUtils.showLong(R.string.txt_chapter_info_error);

        }

    };

    /**
     * Initial state: empty list, not ready and timer pending, so the first onStarted opens a
     * listen window.
     */
    public PlayerService() {

        binder = new PlayerBinder(this);

        chapters = new ArrayList<Chapter>();

        chaptersReady = false;

        readTimerPending = true;

        readStartTime = 0L;

    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;

    }

    @Override
    public void onCreate() {

        super.onCreate();

        PlayerNotification.getInstance(this).promoteToForeground(this);

        registerListeners();

        // Must exist before onStartCommand calls play, which reads it.
        playInfo = new TrackingInfo();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {

            if (ACTION_START.equals(intent.getAction())) {

                // Missing extras become null strings and -1 counts. A start without EXTRA_POSITION
                // stores -1, so after loading, play stops at its range check and nothing plays.
                play(intent.getStringExtra(EXTRA_BOOK_ID),
                        intent.getStringExtra(EXTRA_BOOK_NAME),
                        intent.getStringExtra(EXTRA_AUTHOR),
                        intent.getStringExtra(EXTRA_BOOK_COVER),
                        intent.getIntExtra(EXTRA_FREE_COUNT, -1),
                        intent.getIntExtra(EXTRA_POSITION, -1));

            }

        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // intent arrives.
        return START_NOT_STICKY;

    }

    private void registerListeners() {

        PlayerCallbackGroup.getInstance().addListener(playStateListener);

        PhoneListenerManager.getInstance(this).startListening();

        MediaButtonManager.getInstance(this).register();

        DriveByWireController.getInstance().addCallback(driveListener);

        PlayerNotification.getInstance(this).setControlCallback(notificationListener);

    }

    private void unregisterListeners() {

        PlayerCallbackGroup.getInstance().removeListener(playStateListener);

        PhoneListenerManager.getInstance(this).stopListening();

        MediaButtonManager.getInstance(this).unregister();

        DriveByWireController.getInstance().removeCallback(driveListener);

    }

    /**
     * Stores the request in playInfo, then reads all volumes on a worker thread. Their chapters
     * are flattened in order, so a list index is the chapter position. Each load fills a list of
     * its own, and only the current one starts playback. If the volume list is null or holds no
     * chapters, no ready message is sent and playback never starts.
     */
    private void loadChapters(String bookId, String bookName, String author, String bookCover,
                              int freeCount, int startPosition) {

        playInfo.setBookId(bookId);

        playInfo.setBookName(bookName);

        playInfo.setAuthor(author);

        playInfo.setBookCover(bookCover);

        playInfo.setFreeCount(freeCount);

        playInfo.setChapterIndex(startPosition);

        // The handler compares msg.obj with chapters by reference. For example, if book A loads
        // and then book B, A's message carries A's list, which is no longer chapters, so it is
        // dropped.
        chapters = new ArrayList<Chapter>();

        final List<Chapter> bookChapters = chapters;

        chaptersReady = false;

        new Thread() {

            @Override
            public void run() {

                List<Volume> volumes = VolumeRepository.getVolumeList(playInfo.getBookId());

                if (volumes != null) {

                    for (Volume volume : volumes) {

                        List<Chapter> chapterList = volume.getChapters();

                        for (Chapter chapter : chapterList) {

                            bookChapters.add(chapter);

                        }

                    }

                    if (!bookChapters.isEmpty()) {
                        handler.obtainMessage(MSG_CHAPTERS_READY, bookChapters).sendToTarget();
                    }

                }

            }

        }.start();

    }

    private void updateNotification(String bookId, String bookName, String author, String bookCover) {

        PlayerNotification.getInstance(this).updateMetadata(bookId, bookName, author, bookCover);

        PlayerNotification.getInstance(this).show();

    }

    /**
     * Fifteen-second step used by both seek directions.
     */
    private final static int SEEK_STEP_MS = 1000 * 15;

    /**
     * Shows a toast and returns false while the current load's chapters have not arrived.
     */
    private boolean checkChaptersReady() {

        if (!chaptersReady) {

            Toast.makeText(this, "章节还未准备好", Toast.LENGTH_SHORT).show();

            return false;

        }

        return true;

    }

    /**
     * Saves the reading position unless GlobalApp.sourceLabel equals the current book id. Progress
     * is (index + 1) / size as a percent with at most two decimals: index 4 of 8 chapters gives
     * 5/8, formatted as 62.5%.
     */
    private void reportReadingProgress() {

        if (TextUtils.isEmpty(GlobalApp.sourceLabel) || !GlobalApp.sourceLabel.equals(playInfo.getBookId())) {

            if (chapters != null && chapters.size() != 0) {

                NumberFormat percent = NumberFormat.getPercentInstance(); // 获得百分比格式
                percent.setMaximumFractionDigits(2); // 最多两位百分小数，如25.23%
                // Reads currentChapter's id below, so this must run after play has set
                // currentChapter.
                String progress = percent.format((float) (playInfo.getChapterIndex() + 1) / (float) chapters.size());

                ReadingPositionHelper.saveReadingPosition(playInfo.getBookId(), playInfo.getBookName(),
                        currentChapter.getId(), progress);

            }

        }

    }

    /**
     * Saves the book, current chapter, index and playback position to the shelf. A position of 0
     * or less means nothing has played, and nothing is saved.
     */
    private void recordPlayback() {

        int currentPlayPosition = AudioPlayer.getInstance(this).getCurrentPosition();

        int totalDuration = AudioPlayer.getInstance(this).getDuration();

        if (currentPlayPosition <= 0) return;

        ShelfRepository.getInstance().saveBook(playInfo.getBookId(), playInfo.getBookName(),
                playInfo.getBookCover(), playInfo.getAuthor(),
                currentChapter.getId(), currentChapter.getName(),
                playInfo.getFreeCount(), playInfo.getChapterIndex(),
                currentPlayPosition, totalDuration);

    }

    /**
     * Listen time in minutes. The milliseconds are divided by 1000 as integers first, so 95 500 ms
     * becomes 95 s, then 1.5833 minutes, reported as "1.58". Afterwards the window is closed and
     * marked pending again.
     */
    private void reportListenDuration() {

        if (playInfo != null && !TextUtils.isEmpty(playInfo.getBookId()) && readStartTime != 0L) {

            float duration = (System.currentTimeMillis() - readStartTime) / 1000 / 60f;

            DecimalFormat format = new DecimalFormat("0.00");

            // 听书时长上报
            LogService.getInstance().logEvent(playInfo.getBookId(), "2536", "3-2", String.valueOf(format.format(duration)));

            readTimerPending = true;

            readStartTime = 0L;

        }

    }

    /**
     * Either starts a chapter load and returns, leaving the handler to call back, or plays chapter
     * startPosition of the loaded list. Checks run in this order: network, one-time non-Wi-Fi
     * notice, load needed, range, VIP. playInfo is updated only after all of them pass.
     */
    public void play(String bookId, String bookName, String author, String bookCover,
                     int freeCount, int startPosition) {

        if (!DeviceInfo2.isOnline()) {

            ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));

            return;

        }

        // GlobalApp.isInitialized is set when the non-Wi-Fi toast shows, so the toast appears only
        // while the flag is still false.
        if (!GlobalApp.isInitialized && !DeviceInfo2.isWifiConnected()) {

            GlobalApp.isInitialized = true;
            ToastUtils.showLong(R.string.txt_is_not_wifi);

        }

        // A reload happens when the list is empty or the stored book id differs from the requested
        // one, even if chapters is already filled.
        if (chapters == null || chapters.size() <= 0 || playInfo.getBookId() == null
                || !playInfo.getBookId().equals(bookId)) {

            loadChapters(bookId, bookName, author, bookCover, freeCount, startPosition);

            return;

        }

        // Valid positions are 0 to size - 1; anything else returns with no message.
        if (startPosition < 0 || startPosition > chapters.size() - 1) {

            return;

        }

        // 非VIP用户只能播放免费章节
        if (!(GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isValidityVip()) &&
                startPosition >= playInfo.getFreeCount()) {

            // Without a valid VIP, only indices below the stored playInfo freeCount may play, not
            // the freeCount argument; freeCount 10 allows 0 to 9. A blocked request pauses,
            // notifies and leaves playInfo unchanged.
            pause();
            Toast.makeText(this, R.string.txt_current_chapter_is_vip, Toast.LENGTH_SHORT).show();
            RefreshNotifier.getInstance().notifyRefresh();

            return;

        }

        playInfo.setBookId(bookId);

        playInfo.setBookName(bookName);

        playInfo.setAuthor(author);

        playInfo.setBookCover(bookCover);

        playInfo.setFreeCount(freeCount);

        playInfo.setChapterIndex(startPosition);

        currentChapter = chapters.get(playInfo.getChapterIndex());

        // Audio URL is the audio server's domain name and the chapter's mp3 path joined with "/".
        String mp3Url = UrlManager.UrlConfig.getAudioServer().getDomainName() + "/" + currentChapter.getMp3Path();

        // The chapter name goes in the notification's book-name slot.
        updateNotification(playInfo.getBookId(), currentChapter.getName(),
                playInfo.getAuthor(), playInfo.getBookCover());

        AudioPlayer.getInstance(this).play(mp3Url);

        TrackingNotifier.getInstance().notifyBookPlaying(this, playInfo.getBookId(), playInfo.getBookCover());

        // 保存阅读记录
        reportReadingProgress();

        // 日志上报
        LogService.getInstance().logEvent(playInfo.getBookId(), "2536", "3-1", currentChapter.getId());

    }

    /**
     * Restarts the player only; the listen window reopens in onStarted if one is pending.
     */
    public void resume() {

        AudioPlayer.getInstance(this).start();

    }

    /**
     * Reports before pausing, so the window ends at this call. A second pause() reports nothing,
     * because the window has been cleared.
     */
    public void pause() {

        reportListenDuration();

        AudioPlayer.getInstance(this).pause();

    }

    /**
     * A target at or past the end is clamped to duration minus one step. At 40 s of 60 s the
     * target is 55 s; at 50 s the target of 65 s becomes 45 s.
     */
    public void seekForward() {

        int position = AudioPlayer.getInstance(this).getCurrentPosition() + SEEK_STEP_MS;

        if (position >= AudioPlayer.getInstance(this).getDuration()) {

            position = AudioPlayer.getInstance(this).getDuration() - SEEK_STEP_MS;

        }

        AudioPlayer.getInstance(this).seekTo(position);

    }

    /**
     * Clamped at zero: from 10 s, the target of -5 s becomes 0.
     */
    public void seekBackward() {

        int position = AudioPlayer.getInstance(this).getCurrentPosition() - SEEK_STEP_MS;

        if (position < 0) {

            position = 0;

        }

        AudioPlayer.getInstance(this).seekTo(position);

    }

    /**
     * Checks run in order: chapters ready, not the last chapter, VIP for the next index, audio
     * present (getMp3Exist of 0 means none). The index is stored only after all pass, and play
     * then checks it again.
     */
    public void playNext() {

        if (!checkChaptersReady()) return;

        // With 8 chapters, index 7 is the last, and this branch is skipped there.
        if (playInfo.getChapterIndex() < chapters.size() - 1) {

            int index = playInfo.getChapterIndex() + 1;

            if (!(GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isValidityVip())
                    && index >= playInfo.getFreeCount()) {

                pause();
                Toast.makeText(this, "当前为VIP章节", Toast.LENGTH_SHORT).show();
                RefreshNotifier.getInstance().notifyRefresh();

                return;

            }

            // 章节没有音频
            if (chapters.get(index).getMp3Exist() == 0) {
                ToastUtils.showLong(R.string.txt_have_not_listener_info);
                return;
            }

            playInfo.setChapterIndex(index);

            play(playInfo.getBookId(), playInfo.getBookName(), playInfo.getAuthor(),
                    playInfo.getBookCover(), playInfo.getFreeCount(), playInfo.getChapterIndex());

        } else {

            Toast.makeText(this, "已经是最后一章了", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Mirrors playNext going backward; index 0 is the first chapter, and the same VIP and audio
     * checks apply to the earlier index.
     */
    public void playPrevious() {

        if (!checkChaptersReady()) return;

        if (playInfo.getChapterIndex() > 0) {

            int index = playInfo.getChapterIndex() - 1;

            if (!(GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isValidityVip())
                    && index >= playInfo.getFreeCount()) {

                pause();
                Toast.makeText(this, "当前为VIP章节", Toast.LENGTH_SHORT).show();
                RefreshNotifier.getInstance().notifyRefresh();

                return;

            }

            // 章节没有音频
            if (chapters.get(index).getMp3Exist() == 0) {

                ToastUtils.showLong(R.string.txt_have_not_listener_info);

                return;

            }

            playInfo.setChapterIndex(index);

            play(playInfo.getBookId(), playInfo.getBookName(), playInfo.getAuthor(),
                    playInfo.getBookCover(), playInfo.getFreeCount(), playInfo.getChapterIndex());

        } else {

            Toast.makeText(this, "已经是第一章了", Toast.LENGTH_SHORT).show();

        }

    }

    public TrackingInfo getPlayInfo() {

        return playInfo;

    }

    public Chapter getCurrentChapter() {

        return currentChapter;

    }

    /**
     * A caller holding this list keeps the old book's list after a reload, since loadChapters
     * assigns a new one.
     */
    public List<Chapter> getChapters() {

        return chapters;

    }

    /**
     * Order matters here. Pause reports listen time, and dropping pending messages stops a
     * finished load from restarting playback. The shelf position is saved while currentChapter is
     * still set. Clearing the book id makes the next play() reload chapters.
     */
    public void resetPlayback() {

        pause();

        handler.removeCallbacksAndMessages(null);

        recordPlayback();

        AudioPlayer.getInstance(this).stop();

        if (PlayerNotification.getInstance(this).isRegistered()) {

            PlayerNotification.getInstance(this).hide();

        }

        currentChapter = null;

        playInfo.setBookId(null);

        playInfo.setBookName(null);

        playInfo.setAuthor(null);

        playInfo.setBookCover(null);

        playInfo.setFreeCount(0);

        playInfo.setChapterIndex(0);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The reset comes first, while the player listener is still registered, and the foreground
        // state is dropped afterwards.
        resetPlayback();

        unregisterListeners();

        PlayerNotification.getInstance(this).removeFromForeground(this);

        if (PlayerNotification.getInstance(this).isRegistered()) {

            PlayerNotification.getInstance(this).hide();

        }

        AudioPlayer.getInstance(this).stop();

    }

}
