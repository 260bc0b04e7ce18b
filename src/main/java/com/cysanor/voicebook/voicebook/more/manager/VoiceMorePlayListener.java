/*
 * Callback contract for reporting that the book at a list position played or paused, or that
 * playback stopped.
 */
package com.cysanor.voicebook.voicebook.more.manager;

import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

public interface VoiceMorePlayListener {

    void onBookPlay(VoiceJpBangdanBookBean book, int position);

    void onBookPause(VoiceJpBangdanBookBean book, int position);

    void onPlayStop();
}
