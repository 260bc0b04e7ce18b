/*
 * Holds one page of chapters with its page number, the page count and a total, all read only
 * through getters.
 */
package com.cysanor.voicebook.voicebook.voicedetail.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of chapters.
 */
public class ChapterPageInfo implements Serializable {

    /**
     * Returned as stored, not copied; it is null if nothing filled the field.
     */
    private List<ChapterInfo> dataList;

    private int pageNo;

    private int pages;

    private int total;

    public List<ChapterInfo> getDataList() {
        return dataList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }
}
