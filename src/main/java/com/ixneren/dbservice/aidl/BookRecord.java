package com.ixneren.dbservice.aidl;

import java.io.Serializable;

/**
 * A record about a book. AdClickedInfoDao stores ad clicks in it: recordType is the click count,
 * recordTime the date, bookId the material, bookName the ad id, authorName the SDK, status the fixed
 * ad id and chapterName the page.
 */
public class BookRecord implements Serializable {
    private long recordId;
    private int recordType;
    private long recordTime;
    private String bookId;
    private String bookName;
    private String authorName;
    private int status;
    private String chapterName;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
