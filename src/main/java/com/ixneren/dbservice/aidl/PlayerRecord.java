/*
 * Holds one audiobook playback position as a Serializable bean: the book's details, the chapter
 * and its position, and the played and total durations. The shorter constructor forwards to the
 * full one with a null recordId, so a record built from it has no row id until setRecordId is
 * called. toString reports only the book id, chapter id, position and durations.
 */
package com.ixneren.dbservice.aidl;

import java.io.Serializable;

/**
 * Entity of table PLAYER_RECORD: where the listener stopped in an audiobook.
 */
public class PlayerRecord implements Serializable {
    /**
     * Boxed, so null can stand for a record without a row id, which the shorter constructor always
     * produces.
     */
    private Long recordId;
    private String bookId;
    private String bookName;
    private String author;
    private String bookCover;
    private int freeCount;
    private String chapterId;
    private String chapterName;
    private int chapterPosition;
    /**
     * currentDuration and allDuration are separate longs that are never compared here, and
     * toString prints them as current/total, e.g. 30000/120000.
     */
    private long currentDuration;
    private long allDuration;
    private long endTime;

    public PlayerRecord() {
    }

    /**
     * Takes bookCover before author, while the full constructor takes author before bookCover, and
     * the forwarding call swaps them back. Keep both orders in mind when adding a parameter,
     * because two String arguments in the wrong place still compile.
     */
    public PlayerRecord(String bookId, String bookName, String bookCover, String author, int freeCount,
                        String chapterId, String chapterName, int chapterPosition, long currentDuration,
                        long allDuration, long endTime) {
        // Passing null first selects the twelve-argument constructor and leaves recordId null.
        this(null, bookId, bookName, author, bookCover, freeCount, chapterId, chapterName, chapterPosition,
                currentDuration, allDuration, endTime);
    }

    public PlayerRecord(Long recordId, String bookId, String bookName, String author, String bookCover,
                        int freeCount, String chapterId, String chapterName, int chapterPosition,
                        long currentDuration, long allDuration, long endTime) {
        this.recordId = recordId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.author = author;
        this.bookCover = bookCover;
        this.freeCount = freeCount;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterPosition = chapterPosition;
        this.currentDuration = currentDuration;
        this.allDuration = allDuration;
        this.endTime = endTime;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public long getAllDuration() {
        return allDuration;
    }

    public void setAllDuration(long allDuration) {
        this.allDuration = allDuration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Leaves out bookName, author, bookCover, freeCount, chapterName and endTime, and a null
        // bookId or chapterId prints as the word null.
        return "PlayerRecord{bookId=" + bookId + ", chapterId=" + chapterId + ", position=" + chapterPosition
                + ", duration=" + currentDuration + "/" + allDuration + "}";
    }
}
