/*
 * Plays audiobook chapters streamed from URLs and short prompt clips from app assets, using two
 * separate media players. Before either player is recreated, the previous instance is stopped and
 * released. onCreate sets up call-state listening, a receiver for outgoing calls and screen-off,
 * the binder, media-button handling and a MediaManager listener, and onDestroy undoes each of
 * these after reporting listened minutes. playUrl only prepares asynchronously; the listener
 * installed by setPlayerListener then seeks, starts playback, reapplies the chosen speed and
 * pushes UI updates through BookPalyManager and PlayEntranceViewManger. Book metadata and chapter
 * navigation come from the binder, and its RemoteException-throwing calls are wrapped here with
 * fallback values.
 */
package com.cysanor.voicebook.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.common.manager.PhoneSystemManager;
import com.cysanor.voicebook.common.manager.PlayEntranceViewManger;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.voice.VoiceSharedPreferences;
import com.cysanor.voicebook.media.AndroidMediaPlayer;
import com.cysanor.voicebook.media.IPlayerBase;
import com.cysanor.voicebook.player.activity.lockscreen.LockScreenActivity;
import com.cysanor.voicebook.player.listener.CustomPhoneStateListener;
import com.cysanor.voicebook.player.manager.MediaManager;
import com.cysanor.voicebook.player.manager.PlayRecordManager;
import com.cysanor.voicebook.player.manager.VoiceAudioManager;
import com.cysanor.voicebook.player.manager.VoiceNotificationManager;

import java.io.IOException;
import java.text.DecimalFormat;

public class VoiceBookService extends Service {
    /**
     * Streaming player. It is null until the first playUrl, and again after onDestroy or after
     * playLocal replaces an idle one, so every public control checks it for null and does nothing
     * without it.
     */
    private AndroidMediaPlayer player;
    /**
     * Player for asset prompt clips only. It is set up by playLocal and released by playUrl, by
     * playLocal itself and by onDestroy.
     */
    private AndroidMediaPlayer localPlayer;
    /**
     * Last percentage reported by onBufferingUpdate of the streaming player. It is read through
     * getBufferPercent and is never reset between chapters.
     */
    private int bufferPercent;
    private TelephonyManager telephonyManager;
    private CustomPhoneStateListener phoneStateListener;
    private BroadcastReceiver receiver;
    /**
     * Start offset in milliseconds stored by playUrl. It is applied in onPrepared, because seeking
     * has to wait until asynchronous preparation has finished.
     */
    private long seekPosition;
    /**
     * Playback position in milliseconds at which recordProgress last passed a one-minute step. It
     * is reset to 0 whenever the position drops below one minute.
     */
    private int lastReportPosition;
    /**
     * Created in onCreate and returned from onBind. Many methods dereference it without a null
     * check, so they rely on onCreate having run.
     */
    private LivingVoiceBookService binder;
    /**
     * Playback rates selected by speedIndex. setSpeed clamps any index into 0..3, and onPrepared
     * reapplies the stored index, so each new chapter keeps the chosen rate.
     */
    private float[] speedOptions = {1.0f, 1.25f, 1.75f, 2.0f};
    private int speedIndex = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("播放服务状态","启动服务=="+System.identityHashCode(this));
        PlayRecordManager.getInstance().init(this);
        //注册电话状态与屏幕广播监听器
        registerReceivers();
        // Must exist before any delegating getter, playLocal or pause runs, since those call it
        // directly.
        binder = new LivingVoiceBookService(this);
        VoiceAudioManager.getInstance(this).registerMediaButton();
        // Routes media-button play/pause, next and previous into this service. The same listener
        // object is removed again in onDestroy.
        MediaManager.getInstance().add(playerListener);
    }

    /**
     * Falls back to an empty id when the binder call throws RemoteException. That fallback is what
     * gets passed to the statistics event on pause and destroy.
     */
    public String getBookId() {
        try {
            return binder.getPlayingBookId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("播放服务状态","onStartCommand服务=="+System.identityHashCode(this));
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent. This method never reads the intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("播放服务状态","结束服务==="+System.identityHashCode(this));
        //结束服务，上报播放进度
        if (binder != null) {
            // Stops the binder's voice-data reporting before the final progress is read below.
            binder.stopVoiceData();
        }
        //上报播放数据
        float palyMin=recordProgress(1)/1000/60f;
        // recordProgress returns whole milliseconds; the unnumbered line above divides by 1000 as
        // an integer, then by 60f. For example, 150500 ms becomes 150 s and then 2.5 min, which
        // the pattern ".00" formats as "2.50". Because the pattern has no required integer digit,
        // 0.5 min formats as ".50".
        DecimalFormat decimalFormat= new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String playInfo =decimalFormat.format(palyMin);
        StaticsLogService.getInstance().logEventWithMsg(getBookId(),"12161","",playInfo);
        // LISTEN_NONE removes the call-state subscription made in registerReceivers.
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Both players are stopped and released so that no native player outlives the service.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (localPlayer != null) {
            localPlayer.stop();
            localPlayer.release();
            localPlayer = null;
        }
        // Hides the notification that play() shows.
        VoiceNotificationManager.getInstance(this).hide();
        VoiceAudioManager.getInstance(this).unregisterMediaButton();
        MediaManager.getInstance().remove(playerListener);
        super.onDestroy();

    }

    /**
     * Called once from onCreate; both registrations made here are undone in onDestroy. Call-state
     * changes go to CustomPhoneStateListener, and the broadcast actions go to CallScreenReceiver.
     */
    private void registerReceivers() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new CustomPhoneStateListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        receiver = new VoiceBookService.CallScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, filter);
    }

    /**
     * position is a millisecond offset. An empty url only notifies the UI and shows a toast; it
     * returns before touching either player, so any current playback continues. Otherwise both
     * players are torn down and a fresh streaming player is prepared.
     */
    public void playUrl(final boolean isAutoNext, String url, long position) {
        LogUtil.e("播放服务", "当前播放链接---" + url);
        if (TextUtils.isEmpty(url)) {
            //界面刷新
            BookPalyManager.getInstance().notifyError();
            PlayEntranceViewManger.getInstance().notifyUpdate();
            LogUtil.e("播放服务", "当前播放链接损坏");
            Toast.makeText(this, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (localPlayer != null) {
                LogUtil.e("播放服务", "正在清空上次本地播放资源");
                localPlayer.stop();
                localPlayer.release();
                localPlayer = null;
            }
            if (player != null) {
                player.stop();
                LogUtil.e("播放服务", "正在清空上次播放资源");
                player.release();
                player = null;
            }

            player = new AndroidMediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Must run after the new player is created and before prepareAsync, so the onPrepared
            // callback is attached. isAutoNext is captured here and decides what onCompletion
            // does.
            setPlayerListener(isAutoNext);
            player.setDataSource(url);
            // Returns at once; playback begins only in the listener's onPrepared.
            player.prepareAsync();
            seekPosition = position;
            BookPalyManager.getInstance().notifyStartPrepare();
            LogUtil.e("播放服务", "播放准备中。。。");
        } catch (IOException e) {
            // A data-source failure produces the same UI error notifications as an empty url.
            e.printStackTrace();
            //界面刷新
            BookPalyManager.getInstance().notifyError();
            PlayEntranceViewManger.getInstance().notifyUpdate();
        }
    }

    //播放本地提示音
    public void playLocal(final int code, String url) {
        // Plays an asset prompt; url is an asset path opened through openFd. The binder's voice
        // data is stopped first, even when url turns out to be empty.
        binder.stopVoiceData();
        LogUtil.e("播放服务", "当前播放本地提示链接---" + url);
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("播放服务", "当前播放本地提示链接为空");
            return;
        }

        try {
            if (player != null) {
                // While book audio is playing, no prompt is played. Code 1 or 2 only picks the
                // toast text, and any other code does nothing at all.
                if (player.isPlaying()) {
                    if (code == 1) {
                        Toast.makeText(VoiceBookService.this, "当前为最后一集", Toast.LENGTH_SHORT).show();
                    } else if (code == 2) {
                        Toast.makeText(VoiceBookService.this, "等待更新中。。。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An idle streaming player is released here, so after a prompt is played, book
                    // controls such as play() do nothing until the next playUrl.
                    player.stop();
                    player.release();
                    player = null;
                    if (localPlayer != null) {
                        LogUtil.e("播放服务", "正在清空上次本地播放资源");
                        localPlayer.stop();
                        localPlayer.release();
                        localPlayer = null;
                    }
                    localPlayer = new AndroidMediaPlayer();
                    localPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The listener has to be attached before prepareAsync so that onPrepared
                    // starts the clip.
                    prepareLocalPlayer();
                    // openFd opens the asset as a file range. Its start offset and length are
                    // handed to the player so that only that slice of the file is played.
                    AssetFileDescriptor afd = getAssets().openFd(url);
                    localPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    afd.close();
                    localPlayer.prepareAsync();
                    LogUtil.e("播放服务", "播放准备中。。。");
                }

            } else {
                // With no streaming player, the prompt is set up exactly as in the idle branch
                // above.
                if (localPlayer != null) {
                    LogUtil.e("播放服务", "正在清空上次本地播放资源");
                    localPlayer.stop();
                    localPlayer.release();
                    localPlayer = null;
                }
                localPlayer = new AndroidMediaPlayer();
                localPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                prepareLocalPlayer();
                AssetFileDescriptor afd = getAssets().openFd(url);
                localPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                localPlayer.prepareAsync();
                LogUtil.e("播放服务", "播放准备中。。。");
            }
        } catch (IOException e) {
            // A failure here, such as a missing asset, is only printed. No UI notification is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * Clip listener: the clip starts as soon as it is prepared, without requesting audio focus.
     * The UI receives the app's local media type where a cover URL is sent for book audio.
     */
    private void prepareLocalPlayer() {
        localPlayer.setListener(new IPlayerBase.Listener() {
            @Override
            public void onPrepared() {
                //界面刷新
                BookPalyManager.getInstance().notifyPrepareEnd(CommonApp.getInstance().getLocalMediaType());
                //开始音频正式播放
                LogUtil.e("播放服务", "准备完成-开始本地音频播放");
                localPlayer.start();
                // Voice-data reporting is restarted once the clip is running.
                binder.startVoiceData();
            }

            @Override
            public int onCompletion() {
                //播放结束
                LogUtil.e("播放服务", "本地音频播放完成");
                //界面刷新
                BookPalyManager.getInstance().notifyPlayEnd();
                // On completion, the entrance view is told to pause, not to end.
                PlayEntranceViewManger.getInstance().notifyPause();
                return 0;
            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {

            }

            @Override
            public boolean onInfo(int what, int extra) {
                return false;
            }

            @Override
            public boolean onError(int what, int extra, Exception e) {
                return false;
            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onSeekComplete() {

            }
        });
    }


    /**
     * isAutoPlayNext is captured from playUrl and selects the completion path.
     */
    private void setPlayerListener(final boolean isAutoPlayNext) {
        player.setListener(new IPlayerBase.Listener() {
            // Audio focus is requested first. If it is refused, a toast is shown and the prepared
            // player is left unstarted. If it is granted, play() requests focus again before
            // starting.
            @Override
            public void onPrepared() {
                //准备结束，可以开始播放
                if (VoiceAudioManager.getInstance(VoiceBookService.this).requestFocus()) {
                    LogUtil.e("播放服务", "准备完成-开始播放");
                    // Seeks before starting, so playback begins at the stored offset. The long is
                    // cast to int here.
                    seekTo((int) seekPosition);
                    play();
                    // The rate is reapplied only where setSpeed would accept it, so unsupported
                    // devices do not see its toast on every chapter.
                    if (!PhoneSystemManager.isSpeedUnsupported()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setSpeed(speedIndex);
                        }
                    }
                    String bookId = "";
                    String coverUrl = "";
                    // If getCoverUrl succeeds but getPlayingBookId throws, the catch block clears
                    // the cover, bookId stays empty and nothing is saved.
                    try {
                                coverUrl = binder.getCoverUrl();
                                bookId = binder.getPlayingBookId();
                                saveBookInfo(coverUrl, bookId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        coverUrl = "";
                    }

                    //界面刷新
                    BookPalyManager.getInstance().notifyPrepareEnd(coverUrl);
                    PlayEntranceViewManger.getInstance().startPlaying(bookId, coverUrl);

                } else {
                    Toast.makeText(VoiceBookService.this, "请关闭别的播放器", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public int onCompletion() {
                //播放结束
                LogUtil.e("播放服务", "播放完成");
                // With auto-play, the binder advances to the next chapter. Otherwise voice-data
                // reporting restarts and the UI is told that playback ended.
                if (isAutoPlayNext) {
                    playNext();
                } else {
                    if (binder != null) {
                        binder.startVoiceData();
                    }
                    //界面刷新
                    BookPalyManager.getInstance().notifyPlayEnd();
                    PlayEntranceViewManger.getInstance().notifyEnd();
                }
                return 0;
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Stored only; getBufferPercent exposes the value.
                bufferPercent = percent;
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {

            }

            @Override
            public boolean onError(int what, int extra, Exception e) {
                // what values 1 and 100 match MediaPlayer.MEDIA_ERROR_UNKNOWN and
                // MEDIA_ERROR_SERVER_DIED. Both show the same toast and UI error.
                if (what == 1) {
                    LogUtil.e("播放服务", "媒体未知错误");
                    Toast.makeText(VoiceBookService.this, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    //界面刷新
                    BookPalyManager.getInstance().notifyError();
                    PlayEntranceViewManger.getInstance().notifyUpdate();
                } else if (what == 100) {
                    LogUtil.e("播放服务", "媒体错误服务器死亡");
                    Toast.makeText(VoiceBookService.this, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    //界面刷新
                    BookPalyManager.getInstance().notifyError();
                    PlayEntranceViewManger.getInstance().notifyUpdate();
                } else {
                    // For any other what, the four listed extra codes share the toast and UI error
                    // below, and each case only adds log lines. Any other extra is only logged.
                    // Every path returns true, marking the error as handled.
                    switch (extra) {
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            LogUtil.e("播放服务", "框架不支持该功能");
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            LogUtil.e("播放服务", "比特流不符合相关的编码标准和文件规范");
                            LogUtil.e("播放服务", "框架不支持该功能");
                            break;
                        case MediaPlayer.MEDIA_ERROR_IO:
                            LogUtil.e("播放服务", "本地文件或网络相关错误");
                            LogUtil.e("播放服务", "比特流不符合相关的编码标准和文件规范");
                            LogUtil.e("播放服务", "框架不支持该功能");
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            break;
                        default:
                            LogUtil.e("播放服务", "未知错误2-what--" + what + ",,,,,extra--" + extra);
                            return true;
                    }
                    LogUtil.e("播放服务", "一些操作超时");
                    Toast.makeText(VoiceBookService.this, "请求数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    //界面刷新
                    BookPalyManager.getInstance().notifyError();
                    PlayEntranceViewManger.getInstance().notifyUpdate();

                }
                return true;
            }

            @Override
            public boolean onInfo(int what, int extra) {
                // Buffering start and end are passed to the UI as 1 and 2. Every info code returns
                // true.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        LogUtil.e("播放服务", "播放卡顿");
                        BookPalyManager.getInstance().notifyKartunCall(1);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        LogUtil.e("播放服务", "播放结束卡顿");
                        BookPalyManager.getInstance().notifyKartunCall(2);
                        break;
                }
                return true;
            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onSeekComplete() {

            }
        });
    }


    /**
     * Writes each value only when it differs from the stored one. The stored strings are
     * dereferenced with equals, so getString must not return null.
     */
    private void saveBookInfo(String cover, String bookId) {
        String cover_kv = VoiceSharedPreferences.getInstance(this).getString("voice_book_cove");
        String bookId_kv = VoiceSharedPreferences.getInstance(this).getString("voice_book_bookId");

        if (!cover_kv.equals(cover)) {
            VoiceSharedPreferences.getInstance(this).putString("voice_book_cove", cover);
        }
        if (!bookId_kv.equals(bookId)) {
            VoiceSharedPreferences.getInstance(this).putString("voice_book_bookId", bookId);
        }
    }

    /**
     * Does nothing without a streaming player. If focus is refused, only a toast is shown;
     * otherwise playback starts, the notification is shown and both UI managers are told.
     */
    public void play() {
        if (player != null) {
            if (VoiceAudioManager.getInstance(this).requestFocus()) {
                player.start();
                //开启通知栏
                VoiceNotificationManager.getInstance(this).show();
                //更新界面
                BookPalyManager.getInstance().notifyAudioPlay();
                PlayEntranceViewManger.getInstance().notifyPlayStart();
            } else {
                Toast.makeText(this, "请关闭别的播放器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing without a streaming player. After pausing, it stops voice data and reports
     * listened minutes as a statistics event, the same way onDestroy does.
     */
    public void pause() {
        if (player != null) {
            player.pause();
            //更新界面
            BookPalyManager.getInstance().notifyAudioPause();
            PlayEntranceViewManger.getInstance().notifyPause();
            binder.stopVoiceData();
            //上报播放数据
            float palyMin=recordProgress(1)/1000/60f;
            // Same minutes conversion and ".00" formatting as in onDestroy; for example, 61000 ms
            // becomes 1.0166 min, formatted as "1.02".
            DecimalFormat decimalFormat=   new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            String playInfo =decimalFormat.format(palyMin);
            StaticsLogService.getInstance().logEventWithMsg(getBookId(),"12161","",playInfo);
        }
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    /**
     * Returns 0 without a player; the player's duration is narrowed to int milliseconds.
     */
    public int getDuration() {
        int duration = 0;
        if (player != null) {
            duration = (int) player.getDuration();
        }
        return duration;
    }

    /**
     * 记录播放的进度
     *
     * @param flag 为1时，进度每增加一分钟调用一次stopVoiceData
     * @return 当前播放进度
     */
    public int recordProgress(final int flag) {
        // Returns the current position in milliseconds, or 0 without a player. For example, with
        // lastReportPosition 0, position 125000 passes the step, so with flag 1 voice data is
        // stopped and lastReportPosition becomes 125000. At 150000 the difference is 25000 and
        // nothing happens; at 185000 the step is reached again. A position under 60000, as after
        // seeking back, resets the baseline to 0. Any other flag moves the baseline without
        // stopping voice data.
        int position = 0;
        if (player != null) {
            position = (int) player.getCurrentPosition();
            if (position == 0 || position < 60000) {
                //播放是置为0，或者进度小于1分钟,上次上报的进度为0
                lastReportPosition = 0;
            }
            if (position - lastReportPosition >= 60000) {
                //当播放进度大于多少时再进行进度记录
                if (flag == 1) {
                    binder.stopVoiceData();
                }
                lastReportPosition = position;
            }
        }
        return position;
    }

    /**
     * Package-private; returns the last buffering percentage.
     */
    int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Without a player, the seek is silently dropped.
     */
    void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Reacts to the two broadcast actions it acts on. An outgoing call pauses playback, and
     * screen-off while book audio plays opens the lock-screen activity.
     */
    class CallScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                pause();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (player != null && player.isPlaying()) {
                    Intent i = new Intent(VoiceBookService.this, LockScreenActivity.class);
                    // NEW_TASK is required to start an activity from a service context.
                    // EXCLUDE_FROM_RECENTS keeps the lock screen out of the recents list.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(i);
                }
            }
        }
    }


    //倍速播放
    public void setSpeed(int index) {
        // Clamps the index first; for example, 7 becomes 3 (2.0f) and -1 becomes 0 (1.0f).
        try {
            if (index >= speedOptions.length) {
                index = speedOptions.length - 1;
            }
            if (index < 0) {
                index = 0;
            }
            // On unsupported devices the stored index falls back to 0 (1.0x), so onPrepared will
            // not try the rate again.
            if (PhoneSystemManager.isSpeedUnsupported()) {
                speedIndex = 0;
                Toast.makeText(this, "当前手机不支持！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Below API 23 the index is also reset to 0 and a toast is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                speedIndex = 0;
                Toast.makeText(this, "当前手机不支持！", Toast.LENGTH_SHORT).show();
            } else {
                // speedIndex is stored before the player call, so it keeps the new value even if
                // that call throws.
                speedIndex = index;
                float speed = speedOptions[index];
                // A playing player is paused and restarted after the change, while a non-playing
                // player ends paused. Without a player, only the index is stored.
                if (isPlaying()) {
                    player.setSpeed(speed);
                    player.pause();
                    player.start();
                } else if (player != null) {
                    player.setSpeed(speed);
                    player.pause();
                }
            }

        } catch (IllegalStateException e) {
            // Thrown when the player is in a state that rejects the call; only a toast is shown.
            Toast.makeText(this, "请初始化后操作！", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            LogUtil.e("播放服务", e.getMessage());
        }
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public String getBookName() {
        try {
            return binder.getBookName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 1 when the binder call throws.
     */
    public int getEdgeState() {
        try {
            return binder.getEdgeState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public String getChapterTitle() {
        try {
            return binder.getChapterTitle();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Also reached from onCompletion with auto-play and from the media-button listener; a
     * RemoteException is only printed.
     */
    public void playNext() {
        try {
            binder.playNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void playPrevious() {
        try {
            binder.playPrevious();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //媒体按钮事件改变监听
    MediaManager.MediaManagerListener playerListener = new MediaManager.MediaManagerListener() {

        // Toggles on isPlaying. With no streaming player, isPlaying is false and play() does
        // nothing, so the button has no effect.
        @Override
        public void onPlayPause() {
            if (isPlaying())
                pause();
            else
                play();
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
}
