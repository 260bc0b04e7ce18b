/*
 * Tracks Android audio focus for a VoiceBookService and pauses, lowers the volume of or resumes it
 * as focus changes. getInstance hands out one shared instance that holds the AudioManager and a
 * TimerUtils built around this manager. requestFocus registers focusListener. On a transient loss
 * the listener sets resumeAfterFocus, so that a later AUDIOFOCUS_GAIN restores full volume and
 * playback. On a permanent loss it pauses, abandons focus and calls scheduleAutoStop, which queues
 * message 1 one second out and a ten-minute cleanup. resumeIfIdle re-queues message 1 while other
 * audio is active, and plays once it is not.
 */
package com.cysanor.voicebook.player.manager;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.player.service.VoiceBookService;

/**
 * 音频焦点管理类
 */
public class VoiceAudioManager {

    /**
     * Single shared instance: it keeps the most recent non-null service passed to getInstance.
     */
    private static VoiceAudioManager instance;

    /**
     * Set only when a transient loss paused or lowered the volume of a playing book.
     * AUDIOFOCUS_GAIN acts on it and then clears it, so a book the user paused stays paused.
     */
    private boolean resumeAfterFocus = false;
    private AudioManager audioManager;
    private VoiceBookService service;
    private TimerUtils timer;

    /**
     * The first call builds the instance, so it needs a non-null service. Later calls with null
     * keep the stored service; a non-null one replaces it.
     */
    public static VoiceAudioManager getInstance(VoiceBookService service) {

        if (instance == null) {
            instance = new VoiceAudioManager(service);
        } else if (service != null) {
            instance.service = service;
        }

        return instance;
    }

    public VoiceAudioManager(VoiceBookService service) {
        this.service = service;
        // The service is dereferenced here, so constructing with null throws a
        // NullPointerException.
        this.audioManager = (AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE);
        timer = new TimerUtils(this);
    }

    /**
     * 隐藏通知并每秒检查一次能否恢复播放，10分钟后停止检查
     */
    private void scheduleAutoStop() {
        VoiceNotificationManager.getInstance(service).hide();
        // After 10 * 60000 ms (ten minutes) this runnable removes every pending message and
        // callback, which ends any repeating one-second checks.
        timer.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtil.e("恢复播放", "5分钟时间到了");
                timer.removeCallbacksAndMessages(null);
            }
        }, 10 * 60000);
        // Removing any queued message 1 first keeps a single check pending even if this runs
        // twice.
        timer.removeMessages(1);
        timer.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 没有别的应用占用时恢复播放，否则一秒后再检查
     */
    public void resumeIfIdle() {

        LogUtil.e("恢复播放", "获取是否有别的应用占用---" + audioManager.isMusicActive());
        // Other audio is still playing, so check again in one second.
        if (audioManager != null && audioManager.isMusicActive()) {
            timer.removeMessages(1);
            timer.sendEmptyMessageDelayed(1, 1000);
        } else {
            // Playback starts only if the service is not already playing. The queue is then
            // emptied, which also drops the ten-minute runnable.
            if (service != null && !service.isPlaying()) {
                service.play();
                LogUtil.e("恢复播放", "没有应用占用，移除所有消息" + audioManager.isMusicActive());
                timer.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 请求音频焦点
     */
    public boolean requestFocus() {

        // Asks for long-term focus on the music stream; the result is true only when the request
        // is granted.
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 放弃音频焦点
     */
    public void abandonFocus() {

        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /***
     * 音频焦点改变监听
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.e("恢复播放", "恢复播放--AudioManager.AUDIOFOCUS_GAIN");
                    if (resumeAfterFocus && service != null) {
                        resumeAfterFocus = false;
                        service.setVolume(1.0f, 1.0f);
                        if (!service.isPlaying()) {
                            service.play();

                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.e("恢复播放", "长久占用--AudioManager.AUDIOFOCUS_LOSS");
                    if (service != null && service.isPlaying()) {
                        service.pause();
                        scheduleAutoStop();
                    }
                    // Abandoning here removes focusListener from the focus stack. Any restart
                    // after a permanent loss comes from the scheduled checks, not from a later
                    // GAIN.
                    audioManager.abandonAudioFocus(focusListener);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.e("恢复播放", "临时占用--AudioManager.AUDIOFOCUS_LOSS");

                    if (service != null && service.isPlaying()) {
                        resumeAfterFocus = true;
                        service.pause();
                    }
                    break;
                // Both lowering cases drop to half volume and set the flag, so the next GAIN puts
                // the volume back to 1.0.
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.e("恢复播放", "暂时丢失降音处理--AudioManager.AUDIOFOCUS_LOSS");
                    if (service != null && service.isPlaying()) {
                        service.setVolume(0.5f, 0.5f);
                        resumeAfterFocus = true;
                    }
                    break;
                default:
                    LogUtil.e("恢复播放", "识别不了" + focusChange);
                    break;


            }
        }

    };

    /**
     * Builds the same component as registerMediaButton, so this undoes that registration.
     */
    public void unregisterMediaButton() {
        ComponentName mediaButtonReceiverComponent = new ComponentName(CommonApp.getInstance().getContext(), MediaKeyReceiverextends.class.getName());
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiverComponent);
    }

    public void registerMediaButton() {
        ComponentName mediaButtonReceiverComponent = new ComponentName(CommonApp.getInstance().getContext(), MediaKeyReceiverextends.class.getName());
        // 注册广播
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverComponent);
    }

}
