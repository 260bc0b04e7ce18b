/*
 * Serializable group entry in the batch download list: a display name, the chapters of the group,
 * and int flags for free, downloaded, checked and state. Callers set and read the flags as plain
 * ints; this class attaches no meaning to their values.
 */
package com.cysanor.voicebook.voicebook.batchdownload.entity;

import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A group of up to 20 chapters in the batch download list.
 */
public class GroupVoiceBatchInfo implements Serializable {

    private String name;

    private List<ChapterInfo> chapterList;

    private int isFree;

    private int hasDown;

    private int isChecked;

    /**
     * Has a getter but no setter, so within this class it keeps its default of 0.
     */
    private int state;

    public List<ChapterInfo> getChapterList() {
        return chapterList;
    }

    public int getHasDown() {
        return hasDown;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setChapterList(List<ChapterInfo> chapterList) {
        this.chapterList = chapterList;
    }

    public void setHasDown(int hasDown) {
        this.hasDown = hasDown;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setName(String name) {
        this.name = name;
    }
}
