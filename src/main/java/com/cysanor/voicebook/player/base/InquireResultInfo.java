/*
 * Serializable pair of a chapter identifier and a voice duration, with plain getters and setters
 * that check neither value.
 */
package com.cysanor.voicebook.player.base;

import java.io.Serializable;

public class InquireResultInfo implements Serializable {
    private String chapterId;
    /**
     * Stored exactly as given; no unit or range is enforced here.
     */
    private long voiceDuration;

    public InquireResultInfo(String chapterId, long voiceDuration) {
        this.chapterId = chapterId;
        this.voiceDuration = voiceDuration;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
