/*
 * Shows a lock-screen player for the audiobook that is playing: cover, title, author, a seek bar
 * with elapsed, total and buffered time, and play/pause, previous and next buttons. Every playback
 * action and query goes through the remote iVoiceBookService and catches RemoteException. initData
 * binds the views and starts a one-second progress cycle. initViewData fills the screen once the
 * service callback fires and again when prepareEnd reports a new non-local source. The
 * BookPlayListener callbacks switch the play icon and loading spinner. currentPlayId holds the
 * last media type reported by prepareEnd, and it decides whether play restarts the cached book and
 * whether previous and next respond.
 */
package com.cysanor.voicebook.player.activity.lockscreen;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.common.swipe.SwipeBottomBacLayout;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.player.activity.lockscreen.handle.ProgressHandler;
import com.cysanor.voicebook.player.activity.lockscreen.presenter.LockScreenPresenter;
import com.cysanor.voicebook.player.activity.lockscreen.view.ILockScreenView;
import com.cysanor.voicebook.player.base.BaseVoiceActivity;

/**
 * Description:锁屏
 */
public class LockScreenActivity extends BaseVoiceActivity implements View.OnClickListener, BookPalyManager.BookPlayListener, ILockScreenView {
    private ImageView cover;
    private TextView bookName;
    private TextView author;
    private SeekBar playSeekBar;
    private TextView playTime;
    private TextView totalTime;
    private TextView panelText;
    private ImageView startPlayButton;
    private ProgressBar loadingProgress;
    private ImageView beforeButton;
    private ImageView nextButton;
    private ProgressHandler progressHandler;
    /**
     * Message code that scheduleProgressUpdate posts and clears on progressHandler.
     */
    private final int handler_what_progress = 1;
    /**
     * Track length from the service. It is the seek bar's max and the upper bound for the
     * displayed position.
     */
    private int duration;
    private SwipeBottomBacLayout swipeLayout;
    /**
     * Cached in initViewData so the play button can restart a local book through playBook.
     */
    private String bookId, bookTitle, coverUrl;
    private int bookStatus;
    /**
     * Starts empty and holds the last non-empty mediaType from prepareEnd, or empty again after an
     * empty one. It is compared with the app's local media type in onClick.
     */
    private String currentPlayId = "";

    @Override
    public BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        // Besides returning the layout id, this sets up the window: it attaches the swipe
        // container, clears the window and decor backgrounds, and adds FLAG_SHOW_WHEN_LOCKED and
        // FLAG_DISMISS_KEYGUARD so the activity can appear over the keyguard.
        swipeLayout = (SwipeBottomBacLayout) LayoutInflater.from(this).inflate(R.layout.swipe_bottom_layout, null);
        swipeLayout.attachToActivity(this);
        Window win = getWindow();
        win.setBackgroundDrawable(new ColorDrawable(0x00000000));
        win.getDecorView().setBackgroundDrawable(null);
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = win.getDecorView();
            //Make the StatusBar and NavigationBar transparent and ContentView=FullScreen
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // From API 21 the content is laid out under the status and navigation bars, so both
            // bars are made transparent to let the player fill the screen.
            win.setNavigationBarColor(Color.TRANSPARENT);
            win.setStatusBarColor(Color.TRANSPARENT);
        }
        return R.layout.activity_lock_screen;
    }

    @Override
    public boolean getIsSuspension() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed so it cannot leave the lock screen. Swipe-back is also disabled below,
        // so the activity stays up until something else finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    public void initData() {
        LogUtil.e("锁屏", "初始化--initData");
        initViews();
        // The handler is created only after initViews, so the first scheduled refresh never finds
        // the views unset.
        progressHandler = new ProgressHandler(this);
        scheduleProgressUpdate(handler_what_progress);
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("锁屏", "初始化--onDestroy");
        if (progressHandler != null) {
            // A null token removes every pending message and callback. Setting the field to null
            // then turns scheduleProgressUpdate into a no-op.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        // Unregisters this activity from the BookPalyManager singleton so playback callbacks stop
        // arriving after destruction.
        BookPalyManager.getInstance().remove(this);
        super.onDestroy();
    }

    public void initViewData() {
        // With no service yet the views keep their layout defaults. A RemoteException partway
        // through skips the remaining assignments.
        if (null != iVoiceBookService) {
            try {
                bookId = iVoiceBookService.getPlayingBookId();
                bookTitle = iVoiceBookService.getBookName();
                coverUrl = iVoiceBookService.getCoverUrl();
                bookStatus = iVoiceBookService.getBookStatus();
                loadingProgress.setVisibility(View.INVISIBLE);
                String path = iVoiceBookService.getCoverUrl();
                ImageLoadUtil.getInstance().loadImage(this, path, cover);
                bookName.setText(iVoiceBookService.getBookName());
                author.setText(iVoiceBookService.getAuthor());
                duration = iVoiceBookService.getDuration();
                // Setting the max to the duration keeps progress and secondary progress in the
                // same units as the service's positions.
                playSeekBar.setMax(duration);
                totalTime.setText(AndroidUtils.formatDuration(duration));
                if (iVoiceBookService.isPlaying()) {
                    startPlayButton.setBackgroundResource(R.drawable.ic_voice_pause_nor);
                } else {
                    startPlayButton.setBackgroundResource(R.drawable.ic_voice_start_nor);
                }
                LogUtil.e("锁屏", "initViewData--发送消息");
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void serviceConnected() {
        LogUtil.e("锁屏", "链接服务成功");
        initViewData();
    }

    public LockScreenPresenter createPresenter() {
        return new LockScreenPresenter(this);
    }

    @Override
    public void prepareEnd(String mediaType) {
        // A non-local type stores the id and reloads everything. The local type only stores the id
        // and hides the spinner. An empty type clears the id and reloads.
        if (!TextUtils.isEmpty(mediaType)) {
            if (!mediaType.equals(CommonApp.getInstance().getLocalMediaType())) {
                currentPlayId = mediaType;
                initViewData();
            } else {
                currentPlayId = mediaType;
                loadingProgress.setVisibility(View.INVISIBLE);
            }
        } else {
            currentPlayId = "";
            initViewData();
        }
    }

    @Override
    public void kartunCall(int mediaType) {
        // Only the value 1 shows the spinner, and any other value hides it.
        loadingProgress.setVisibility(mediaType == 1 ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void playEnd() {
        audioPause();
    }


    @Override
    public void error() {
        super.error();
        // After the base error handling, a visible spinner is hidden so the play button is not
        // left blocked by the loading check in onClick.
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void audioPause() {
        startPlayButton.setBackgroundResource(R.drawable.selector_player_start);
    }


    @Override
    public void audioPlay() {
        startPlayButton.setBackgroundResource(R.drawable.selector_player_pause);
    }


    @Override
    public void startPrepare() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 更新播放进度
     */
    public void updateProgress() {
        try {
            // This reads iVoiceBookService without a null check.
            int currentPosition = iVoiceBookService.getCurrentPosition();
            LogUtil.e("锁屏", "updataProgress--currentPosition==" + currentPosition);
            // The position is capped at duration. With duration 300000, a reported 300450 is shown
            // as 300000.
            currentPosition = currentPosition > duration ? duration : currentPosition;
            playTime.setText(AndroidUtils.formatDuration(currentPosition));
            playSeekBar.setProgress(currentPosition);
            int buffering = iVoiceBookService.getBufferPercent();
            LogUtil.e("锁屏", "updataProgress--buffering==" + buffering);
            // Buffering is a percent scaled onto the bar's max: 40 with a max of 300000 gives 40 *
            // 300000 / 100 = 120000.
            playSeekBar.setSecondaryProgress(buffering * playSeekBar.getMax() / 100);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.e("锁屏", "updataProgress--RemoteException");
        }
        LogUtil.e("锁屏", "updataProgress--继续发送消息");
        // Runs even after a RemoteException, so each call posts message 1 again one second later.
        scheduleProgressUpdate(handler_what_progress);
    }

    @Override
    public void updateAllList(int status) {

    }

    private void initViews() {
        cover = findViewById(R.id.voice_lock_screen_cover);
        bookName = findViewById(R.id.voice_lock_screen_name);
        author = findViewById(R.id.voice_lock_screen_author);
        playSeekBar = findViewById(R.id.sb_play_panel_pro);
        playTime = findViewById(R.id.tv_play_panel_play_time);
        totalTime = findViewById(R.id.tv_play_panel_all_time);
        panelText = findViewById(R.id.tv_play_panel_text);
        startPlayButton = findViewById(R.id.voice_lock_screen_start_play);
        loadingProgress = findViewById(R.id.voice_lock_screen_progressBar);
        beforeButton = findViewById(R.id.iv_play_panel_before);
        nextButton = findViewById(R.id.iv_play_panel_next);
        startPlayButton.setOnClickListener(this);
        beforeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.e("锁屏", "sb监听--继续发送消息");
                // Only user drags seek the service. The setProgress calls in updateProgress arrive
                // with fromUser false and so do not seek back.
                if (fromUser) {
                    try {
                        if (null != iVoiceBookService) {
                            iVoiceBookService.seekTo(progress);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voice_lock_screen_start_play) {
            if (null == iVoiceBookService) {
                Toast.makeText(this, "正在准备资源！", Toast.LENGTH_SHORT).show();
                return;
            }
            // While the spinner shows, taps are refused so play or pause is not sent during
            // preparation.
            if (loadingProgress.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, "正在准备播放...", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                if (iVoiceBookService.isPlaying()) {
                    iVoiceBookService.pause();
                    // The icon is switched right away rather than waiting for the audioPause
                    // callback.
                    startPlayButton.setBackgroundResource(R.drawable.selector_player_start);
                } else {
                    // For local media, playback restarts from the stored book id, title, cover and
                    // status instead of resuming.
                    if (currentPlayId.equals(CommonApp.getInstance().getLocalMediaType())) {
                        playBook(bookId, bookTitle, coverUrl, bookStatus);
                    } else {
                        iVoiceBookService.play();
                        startPlayButton.setBackgroundResource(R.drawable.selector_player_pause);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_play_panel_before) {
            if (null == iVoiceBookService) {
                Toast.makeText(this, "正在准备资源！", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Previous and next are ignored while the current media type is the local one.
                if (!currentPlayId.equals(CommonApp.getInstance().getLocalMediaType())) {
                    iVoiceBookService.playPrevious();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.iv_play_panel_next) {
            if (null == iVoiceBookService) {
                Toast.makeText(this, "正在准备资源！", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                if (!currentPlayId.equals(CommonApp.getInstance().getLocalMediaType())) {
                    iVoiceBookService.playNext();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void scheduleProgressUpdate(int handler_what_progress) {
        // Nothing is posted after onDestroy, which nulls the handler, or while the activity is
        // finishing.
        if (progressHandler != null && !isFinishing()) {
            // Clearing pending copies first keeps at most one message 1 queued, however often this
            // is called.
            progressHandler.removeMessages(handler_what_progress);
            progressHandler.sendEmptyMessageDelayed(handler_what_progress, 1000);
        }
    }

    /**
     * 播放主题
     *
     * @param bookId
     * @param bookTitle
     * @param coverUrl
     * @param bookStatus
     */
    public void playBook(String bookId, String bookTitle, String coverUrl, int bookStatus) {
        // The call returns silently when the service is missing or the id, title or cover URL is
        // null or empty. bookStatus is passed through unchecked.
        if ((null == iVoiceBookService) || TextUtils.isEmpty(bookId)
                || (TextUtils.isEmpty(bookTitle)) || TextUtils.isEmpty(coverUrl)) {
            return;
        }
        try {
            iVoiceBookService.playBook(bookId, bookTitle, coverUrl, bookStatus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
