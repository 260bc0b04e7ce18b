/*
 * Plays one audio source at a time through a fresh MediaPlayer per play call, gating playback on
 * audio focus and broadcasting each state change to PlayerCallbackGroup. play stops and releases
 * any previous player, wires the listeners and prepares asynchronously; onPrepared sets prepared
 * and calls start, which asks AudioFocusManager for focus before MediaPlayer.start. The prepared
 * flag guards start, pause, seekTo, setVolume and setSpeed, so those calls are ignored while a
 * source is still preparing or after stop. pause and stop give up focus, while AudioFocusManager
 * calls back into pause, start and setVolume on focus changes.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * 音频播放器
 */
public class AudioPlayer {

    private static final String TAG = "ans";
    /**
     * Minimum gap between a start or buffering end and a forwarded buffering start; shorter gaps
     * are not reported.
     */
    private static final long TIME_THRESHOLD_MS = 200;
    private static volatile AudioPlayer instance;
    private Context context;//上下文

    private MediaPlayer mediaPlayer;//音频播放
    private boolean prepared = false;//是否准备完成

    /**
     * Set by start and by each buffering end; read by the buffering-start filter.
     */
    private long lastEventTime = 0;//上次事件执行的时间

    private AudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 准备资源
     *
     * @param url 资源地址
     */
    public void play(String url) {
        // Cleared first so no control call touches the new player before onPrepared fires.
        prepared = false;
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "播放地址损坏");
        }

        try {
            if (mediaPlayer != null) {
                // stop() notifies paused, abandons focus and releases the old player before a new
                // one replaces it.
                stop();
            }
            // A new MediaPlayer per source; listeners are attached before prepareAsync so the
            // asynchronous onPrepared is not missed.
            mediaPlayer = new MediaPlayer();
            //设置音频类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置CPU唤醒,音频播放时保持唤醒
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            //监听mp
            attachListeners();
            //设置播放目录
            mediaPlayer.setDataSource(url);
            //设置准备正的播放器
            mediaPlayer.prepareAsync();
            //广播正在准备数据
            PlayerCallbackGroup.getInstance().notifyPrepared();
        } catch (IOException e) {
            // An IOException from setDataSource lands here, and listeners get notifyError.
            e.printStackTrace();
            Log.e(TAG, "播放失败");
            PlayerCallbackGroup.getInstance().notifyError();
        }
    }


    /**
     * 准备资源
     *
     * @param afd 音频资源
     */
    public void play(AssetFileDescriptor afd) {
        prepared = false;
        if (afd == null) {
            Log.e(TAG, "播放地址损坏");
        }
        try {
            if (mediaPlayer != null) {
                stop();
            }
            mediaPlayer = new MediaPlayer();
            //设置音频类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置CPU唤醒,音频播放时保持唤醒
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            //监听mp
            attachListeners();
            //设置播放目录
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            //设置准备正的播放器
            mediaPlayer.prepareAsync();
            //广播正在准备数据
            PlayerCallbackGroup.getInstance().notifyPrepared();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "播放失败");
        }
    }

    /**
     * 监听播放器
     */
    private void attachListeners() {
        if (mediaPlayer != null) {
            //准备
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        }
    }

    /**
     * Fires once asynchronous preparation finishes; playback then begins automatically through
     * start(), subject to audio focus.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            start();
        }
    };
    /**
     * Returning true marks the error handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                //未知错误
                PlayerCallbackGroup.getInstance().notifyError();
            } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                //视频服务异常中断
                PlayerCallbackGroup.getInstance().notifyError();
            } else {
                // 各分支依次向下执行
                switch (extra) {
                    // Example: extra == MEDIA_ERROR_IO falls through all four cases, logging four
                    // messages and notifying one error; an unlisted extra only logs, without
                    // notifyError.
                    case MediaPlayer.MEDIA_ERROR_IO:
                        //与本地文件或网络相关的错误
                        Log.e(TAG, "本地文件或网络相关错误");
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        //比特流不符合相关的编码标准和文件规范
                        Log.e(TAG, "比特流不符合相关的编码标准和文件规范");
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        Log.e(TAG, "框架不支持该功能");
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        //一些操作超时
                        Log.e(TAG, "一些操作超时");
                        PlayerCallbackGroup.getInstance().notifyError();
                        break;
                    default:
                        //没有指定的类型错误
                        Log.e(TAG, "未知错误 : what--" + what + ",,,,,extra--" + extra);
                        break;
                }
            }
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            PlayerCallbackGroup.getInstance().notifyCompleted();
        }
    };
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Example: start at 1000 ms and buffering start at 1150 ms gives 150, not
                    // above 200, so it is dropped; at 1300 ms it is reported. Math.abs keeps a
                    // backward clock change from suppressing it.
                    if (Math.abs(System.currentTimeMillis() - lastEventTime) > TIME_THRESHOLD_MS) {
                        PlayerCallbackGroup.getInstance().notifyBufferingStart();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Starts the 200 ms window in which a new buffering start is suppressed.
                    lastEventTime = System.currentTimeMillis();
                    PlayerCallbackGroup.getInstance().notifyBufferingEnd();
                    break;
            }
            return true;
        }
    };
    /**
     * Last percent reported by onBufferingUpdate; 0 until the first update.
     */
    private int bufferPercent;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercent = percent;
                    PlayerCallbackGroup.getInstance().notifyBufferingUpdate(percent);
                }
            };

    /**
     * 开始
     */
    public void start() {
        if (mediaPlayer != null && prepared) {
            // Playback starts only if focus is granted; otherwise the call just logs and the
            // player does not start.
            if (AudioFocusManager.getInstance(context, instance).requestFocus()) {
                // Resets the buffering filter so a buffering start within 200 ms of starting is
                // not reported.
                lastEventTime = System.currentTimeMillis();
                mediaPlayer.start();
                PlayerCallbackGroup.getInstance().notifyStarted();
            } else {
                Log.e(TAG, "音频焦点正在占用");
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mediaPlayer != null && prepared) {
            // Pausing also gives up audio focus, except during a transient loss.
            AudioFocusManager.getInstance(context, instance).abandonFocus();
            mediaPlayer.pause();
            PlayerCallbackGroup.getInstance().notifyPaused();
        }
    }

    /**
     * 播放位置
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            // Position in milliseconds; ignored until prepared.
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * 设置音量大小 0 -1
     *
     * @param v1 v1
     * @param v2 v2
     */
    public void setVolume(float v1, float v2) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setVolume(v1, v2);
        }
    }

    /**
     * 设置播放速度
     *
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        // Below API 23 there is no PlaybackParams and the call only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any exception thrown while changing parameters is printed and swallowed, leaving the
            // speed unchanged.
            try {
                if (mediaPlayer != null && prepared) {
                    PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                    playbackParams.setSpeed(speed);
                    mediaPlayer.setPlaybackParams(playbackParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "当前手机不支持倍速播放");
        }

    }

    /**
     * 停止
     */
    public void stop() {
        // Listeners hear paused, focus is abandoned, then the player is stopped and released;
        // nulling it and clearing prepared makes later control calls no-ops until play.
        if (mediaPlayer != null) {
            PlayerCallbackGroup.getInstance().notifyPaused();
            AudioFocusManager.getInstance(context, instance).abandonFocus();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    /**
     * 是否播放
     */
    public boolean isPlaying() {
        // False when no player exists; getDuration and getCurrentPosition likewise return 0 then.
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    /**
     * 获取总时长
     */
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * 获取当前位置
     */
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public float getSpeed2() {
        // Returns 0.0f below API 23 or with no player; unlike setSpeed it does not check prepared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null) {
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            return playbackParams.getSpeed();
        }
        return 0.0f;
    }
}
