/*
 * Holds one limit-free section as received, with its settings, its date strings and its books,
 * plus a countdown value that only a caller sets through setResidueTime; the class itself never
 * parses the dates or computes that countdown.
 */
package com.cysanor.voicebook.voicebook.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A limit-free section of the home page; residueTime is the countdown left, kept locally.
 */
public class JpLimitFreeBangdanVOBean implements Serializable {

    private int id;

    private String name;

    private int bangStyle;

    private int bookNum;

    private int bookType;

    private String bookIds;

    private int moreFlag;

    private String moreContent;

    private String startDate;

    private String endDate;

    /**
     * Kept as a plain string; this class never compares it with startDate or endDate.
     */
    private String currentDate;

    private List<VoiceJpBangdanBookBean> bangdanBookVos;

    /**
     * Transient, so Java serialization drops it and a deserialized copy reads 0 until
     * setResidueTime is called again.
     */
    private transient long residueTime;

    public int getBangStyle() {
        return bangStyle;
    }

    public String getBookIds() {
        return bookIds;
    }

    public int getBookNum() {
        return bookNum;
    }

    public int getBookType() {
        return bookType;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public String getMoreContent() {
        return moreContent;
    }

    public int getMoreFlag() {
        return moreFlag;
    }

    public String getName() {
        return name;
    }

    public long getResidueTime() {
        return residueTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setResidueTime(long residueTime) {
        this.residueTime = residueTime;
    }

    /**
     * Returns the bangdanBookVos list itself rather than a copy, so changes the caller makes to it
     * show up in this bean; it is null when nothing filled the field.
     */
    public List<VoiceJpBangdanBookBean> getJpBangdanBooks() {
        return bangdanBookVos;
    }
}
