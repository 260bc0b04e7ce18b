/*
 * Connects Android audio focus to the shared AudioPlayer. The player calls requestFocus before
 * starting and abandonFocus when pausing or stopping, and the system reports changes to
 * onAudioFocusChange, which pauses, ducks or resumes the player. pausedByFocus marks interruptions
 * caused by a focus loss, so only those resume when focus comes back. On API 26 and above one
 * AudioFocusRequest is built lazily and reused, so abandoning passes the same object that was
 * requested.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

/**
 * 音频焦点管理器
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "anu";
    /**
     * Single shared instance; the first getInstance call fixes the context and player, and the
     * arguments of later calls are ignored.
     */
    private static volatile AudioFocusManager instance;
    private AudioManager audioManager;
    private AudioPlayer player;
    private Context context;
    private AudioFocusRequest focusRequest;
    private final float duckVolume = 0.5f;//失去音频焦点降低音量
    private final float normalVolume = 1f;//正常音量
    private AudioAttributes audioAttributes;

    /**
     * 当播放是因为失去焦点而被暂停的时候 置位true 获得焦点后继续播放
     */
    private boolean pausedByFocus = false;

    /**
     * Set while a transient loss pauses the player, so that the pause keeps the focus request and
     * the gain that ends the loss still arrives.
     */
    private boolean keepFocus = false;

    private AudioFocusManager(Context context, AudioPlayer player) {
        this.context = context;
        this.player = player;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @param ap 播放器
     * @return 实例
     */
    public static AudioFocusManager getInstance(Context context, AudioPlayer ap) {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(context, ap);
                }
            }
        }
        return instance;
    }

    /**
     * 请求焦点
     *
     * @return 是否获得焦点
     */
    public boolean requestFocus() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                if (audioAttributes == null) {
                    audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                // setWillPauseWhenDucked(true) means the system does not lower the volume itself
                // but delivers AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK to this listener, which ducks by
                // hand.
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).
                        setAudioAttributes(audioAttributes)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }


        // AUDIOFOCUS_REQUEST_FAILED, or any result other than granted, returns false, and
        // AudioPlayer.start then leaves the player unstarted.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //请求焦点成功
            return true;
        }
        return false;
    }

    /**
     * 放弃焦点
     */
    public void abandonFocus() {
        // True only inside the transient-loss branch, while player.pause() runs and calls back
        // here.
        if (keepFocus) {
            return;
        }
        //释放焦点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above nothing was requested if no request object exists yet, so there
            // is nothing to abandon.
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                //获得焦点
                Log.e(TAG, "AUDIOFOCUS_GAIN");
                if (player != null) {
                    // Only playback that a focus loss interrupted is resumed; a user pause leaves
                    // pausedByFocus false, so regaining focus does not restart it. After ducking
                    // the player is still playing and only the volume goes back to 1; after a
                    // pause it is started again, which requests focus anew.
                    if (pausedByFocus) {
                        pausedByFocus = false;
                        if (player.isPlaying()) {
                            //恢复音量
                            player.setVolume(normalVolume, normalVolume);
                        } else {
                            //开始播放
                            player.start();
                        }
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                //失去焦点
                Log.e(TAG, "AUDIOFOCUS_LOSS");
                if (player != null) {
                    if (player.isPlaying()) {
                        // player.pause() also abandons focus here, so no further focus callbacks
                        // arrive until playback requests focus again.
                        pausedByFocus = true;
                        player.pause();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                //短暂失去焦点
                Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (player != null) {
                    if (player.isPlaying()) {
                        pausedByFocus = true;
                        // Set before and cleared right after pause(), so only this pause keeps the
                        // focus request and later user pauses abandon it normally.
                        keepFocus = true;
                        player.pause();
                        keepFocus = false;
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //瞬间失去焦点
                Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (player != null) {
                    if (player.isPlaying()) {
                        // Marked even though playback continues, so the following gain restores
                        // the volume from 0.5 to 1.
                        pausedByFocus = true;
                        //降低音量
                        player.setVolume(duckVolume, duckVolume);
                    }
                }
                break;
            default:
                Log.e(TAG, "没有识别的标识 - " + focusChange);
        }
    }
}
