/*
 * Serializable, mutable record of one shelf entry's reading state: the book, its group and
 * chapter, the position inside that chapter at paragraph, word and character granularity, a
 * progress tag, last-read and accumulated reading times, book type, read percent, newest chapter
 * id and a free-form extra string. Every field has a plain getter and setter with no checking, so
 * any value, including null strings, is stored as given. id is a boxed Long and stays null until
 * assigned, while the counters and times are primitives.
 */
package com.ixneren.dbservice.aidl;

import java.io.Serializable;

public class OperateShelfInfo implements Serializable{
    private Long id;
    /**
     * Opaque string; nothing in this class restricts which values it takes.
     */
    private String syncType;//同步类型
    private String groupName;
    private String bookId;
    private String chapterId;
    /**
     * Paragraph, word and character positions are separate ints; nothing here keeps them
     * consistent with each other or non-negative.
     */
    private int progressParagraph;//小说段落下标
    private int progressWord;
    private int progressChar;//按照每个字符
    private String progressTag; //进度标记
    /**
     * Both times are primitive longs, so they read 0 until set rather than null.
     */
    private long lastReadTime;//最后阅读时间
    private long bookReadTime;//书的累积阅读时间
    private String bookType;//书类型
    /**
     * Held as text, not a number, so callers parse it themselves; no format is enforced here.
     */
    private String readPercent;//阅读百分比
    private String lastChapterId;//最新更新的章节id
    /**
     * Free-form string carried as is; this class never interprets it.
     */
    private String extra;

    public OperateShelfInfo() {
    }

    /**
     * Parameter order differs from field order: bookId comes before groupName, and syncType is
     * fifth, after chapterId, so positional callers must follow this signature; for example the
     * second argument lands in bookId, and a value meant as the sync type must go fifth.
     */
    public OperateShelfInfo(Long id, String bookId, String groupName, String chapterId, String syncType, int progressParagraph,
                           int progressWord, int progressChar, String progressTag, long lastReadTime,
                           long bookReadTime, String bookType, String readPercent,
                           String lastChapterId, String extra) {
        this.id = id;
        this.syncType = syncType;
        this.groupName = groupName;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.progressParagraph = progressParagraph;
        this.progressWord = progressWord;
        this.progressChar = progressChar;
        this.progressTag = progressTag;
        this.lastReadTime = lastReadTime;
        this.bookReadTime = bookReadTime;
        this.bookType = bookType;
        this.readPercent = readPercent;
        this.lastChapterId = lastChapterId;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public int getProgressParagraph() {
        return progressParagraph;
    }

    public void setProgressParagraph(int progressParagraph) {
        this.progressParagraph = progressParagraph;
    }

    public int getProgressWord() {
        return progressWord;
    }

    public void setProgressWord(int progressWord) {
        this.progressWord = progressWord;
    }

    public int getProgressChar() {
        return progressChar;
    }

    public void setProgressChar(int progressChar) {
        this.progressChar = progressChar;
    }

    public String getProgressTag() {
        return progressTag;
    }

    public void setProgressTag(String progressTag) {
        this.progressTag = progressTag;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getBookReadTime() {
        return bookReadTime;
    }

    public void setBookReadTime(long bookReadTime) {
        this.bookReadTime = bookReadTime;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getReadPercent() {
        return readPercent;
    }

    public void setReadPercent(String readPercent) {
        this.readPercent = readPercent;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null string prints as
     * 'null' inside quotes while a null id prints bare.
     */
    @Override
    public String toString() {
        return "OperateShelfInfo{" +
                "id=" + id +
                ", syncType='" + syncType + '\'' +
                ", groupName='" + groupName + '\'' +
                ", bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", progressParagraph=" + progressParagraph +
                ", progressWord=" + progressWord +
                ", progressChar=" + progressChar +
                ", progressTag='" + progressTag + '\'' +
                ", lastReadTime=" + lastReadTime +
                ", bookReadTime=" + bookReadTime +
                ", bookType='" + bookType + '\'' +
                ", readPercent='" + readPercent + '\'' +
                ", lastChapterId='" + lastChapterId + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
