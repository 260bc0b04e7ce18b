/*
 * Describes one chapter as received, plus three transient fields that callers set locally.
 * payStatus is the one received field that also has a setter, so a caller can change it on the
 * local copy.
 */
package com.cysanor.voicebook.voicebook.voicedetail.entity;

import java.io.Serializable;

/**
 * One chapter of an audio book (payStatus 2 = to be paid); hasDown, isChecked and loading are local state.
 */
public class ChapterInfo implements Serializable {

    private int id;

    private String title;

    private String audioUrl;

    private int audioTime;

    /**
     * A double, unlike the other numeric fields, so fractional sizes are kept.
     */
    private double chapSize;

    private int index;

    private int payStatus;

    private int price;

    private String updateDate;

    /**
     * A transient int rather than a boolean: the setter stores any value. Java serialization drops
     * it, so it reads 0 after a round trip.
     */
    private transient int hasDown;

    /**
     * Also a transient int. Which values mean what is decided by the callers that set it, not by
     * this class.
     */
    private transient int isChecked;

    private transient boolean loading;

    public int getAudioTime() {
        return audioTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public double getChapSize() {
        return chapSize;
    }

    public int getHasDown() {
        return hasDown;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setHasDown(int hasDown) {
        this.hasDown = hasDown;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
