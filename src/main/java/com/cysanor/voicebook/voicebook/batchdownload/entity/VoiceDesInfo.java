/*
 * Serializable description that a chapter download task carries, so it is saved and restored along
 * with the task. It holds book id, name, cover and status, chapter id and name, pay state, list
 * position and audio url. Every field except isChecked is fixed by the constructor. isChecked is
 * the only field that can change afterwards.
 */
package com.cysanor.voicebook.voicebook.batchdownload.entity;

import java.io.Serializable;

/**
 * Describes one chapter download task; stored with the task.
 */
public class VoiceDesInfo implements Serializable {

    private String bookId;

    private String bookName;

    private String bookCover;

    /**
     * bookStatus has no getter, so it is stored with the task but never read back through this
     * class.
     */
    private int bookStatus;

    private String chapterId;

    private String chapterName;

    private int payState;

    private int position;

    private String url;

    private int vipFlag;

    /**
     * Not a constructor argument, so a new description starts at 0 until setIsChecked changes it.
     */
    private int isChecked;

    public VoiceDesInfo(String bookId, String bookName, String bookCover, int bookStatus, String chapterId, String chapterName, int payState, int position, String url) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.bookStatus = bookStatus;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.payState = payState;
        this.position = position;
        this.url = url;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public int getPayState() {
        return payState;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns bookCover; the getter's name differs from the field's.
     */
    public String getCover() {
        return bookCover;
    }
}
