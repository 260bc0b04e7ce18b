/*
 * Plain Serializable record with only getters and setters: book and chapter ids, the user id, a
 * record time and the string flag isGiveVip.
 */
package com.ixneren.dbservice.entity;

import java.io.Serializable;

/**
 * Entity of table CHAPTER_SUBSIDIZATION: a chapter that was given to a user.
 */
public class ChapterSubsidizationBean implements Serializable {
    /**
     * Primitive long, so an unset id reads 0, not null.
     */
    private long id;
    private String bookId;
    private String chapterId;
    private long recordTime;
    private String isGiveVip;
    private String userId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getIsGiveVip() {
        return isGiveVip;
    }

    public void setIsGiveVip(String isGiveVip) {
        this.isGiveVip = isGiveVip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
