/*
 * Plain getters and setters with no checks. The string fields start null and both counts start at
 * 0 until set.
 */
package com.bytedance.bdtracker;

/**
 * Plain holder for the book PlayerService plays: its id, name, author, cover, free chapter count
 * and the index of the chapter being played.
 */
public class TrackingInfo {
    private String bookId;
    private String bookName;
    private String author;
    private String bookCover;
    /**
     * Stored as given. Nothing here relates it to chapterIndex or forbids a negative value.
     */
    private int freeCount;
    /**
     * Stored without any range check.
     */
    private int chapterIndex;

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

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
