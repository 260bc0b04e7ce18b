/*
 * Holds one special-price section as received: its settings, its start and end date strings and
 * its books. It has no setters, so nothing can change its values through its public methods.
 */
package com.cysanor.voicebook.voicebook.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A special-price section of the home page.
 */
public class JpSpecialBangdanVOBean implements Serializable {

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

    private List<VoiceJpBangdanBookBean> bangdanBookVos;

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

    public String getStartDate() {
        return startDate;
    }

    /**
     * Hands back the bangdanBookVos list itself rather than a copy; it is null when nothing filled
     * the field, so callers must check before iterating.
     */
    public List<VoiceJpBangdanBookBean> getJpBangdanBooks() {
        return bangdanBookVos;
    }
}
