/*
 * Holds one shelf book as a Serializable bean that is also an IBook, the same interface
 * ShelfBookGroup implements, and both answer getLastReadTime. Identity goes by bookId alone:
 * equals and hashCode read only that field, so two objects with different row ids but the same
 * bookId count as one book in sets and maps. paresBookId turns a book id string into a number,
 * giving 0 for anything that does not parse.
 */
package com.ixneren.dbservice.aidl;

import com.ixneren.dbservice.entity.IBook;

import java.io.Serializable;

/**
 * Entity of table SHELF_BOOK: one book on the shelf. Crosses the DBManager as JSON.
 */
public class ShelfBook implements Serializable, IBook {
    private Long id;
    private String bookId;
    private String bookName;
    private String authorId;
    private String authorName;
    /**
     * Boxed, so it is null until set and getLastReadTime then returns null, which is why
     * ShelfBookGroup skips null times when it looks for the latest one.
     */
    private Long lastReadTime;
    private int bookType;
    private int updateCount;
    private Long updateTime;
    private int isRed;
    private int markCharge;
    private String groupId;
    private int autoBuyNextFlag;
    private String bookImgUrl;
    private int buyout;
    private String firstChapter;
    private String lastChapter;
    private String status;
    private int offStatus;
    private String readChapter;

    public ShelfBook() {
    }

    public ShelfBook(Long id) {
        this.id = id;
    }

    public ShelfBook(Long id, String bookId, String bookName, String authorId, String authorName, Long lastReadTime,
                     int bookType, int updateCount, Long updateTime, int isRed, int markCharge, String groupId,
                     int autoBuyNextFlag, String bookImgUrl, int buyout, String firstChapter, String lastChapter,
                     String status, int offStatus, String readChapter) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.authorId = authorId;
        this.authorName = authorName;
        this.lastReadTime = lastReadTime;
        this.bookType = bookType;
        this.updateCount = updateCount;
        this.updateTime = updateTime;
        this.isRed = isRed;
        this.markCharge = markCharge;
        this.groupId = groupId;
        this.autoBuyNextFlag = autoBuyNextFlag;
        this.bookImgUrl = bookImgUrl;
        this.buyout = buyout;
        this.firstChapter = firstChapter;
        this.lastChapter = lastChapter;
        this.status = status;
        this.offStatus = offStatus;
        this.readChapter = readChapter;
    }

    /**
     * The numeric form of a book id; 0 when it is not a number.
     */
    public static long paresBookId(String bookId) {
        try {
            // Any parse failure, including null, text like "abc" or a value past Long.MAX_VALUE,
            // falls into the catch and returns 0, while "123" returns 123. An id of "0" also gives
            // 0, so a 0 result can't tell the two cases apart.
            return Long.parseLong(bookId);
        } catch (Exception e) {
            return 0;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public Long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Takes a primitive long that is boxed when stored, so this setter can't clear the field back
     * to null.
     */
    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCustomBookType(BookType bookType) {
        // Stores the enum constant's position, so reordering or inserting BookType constants
        // changes the number new books get and how stored numbers read back.
        this.bookType = bookType.ordinal();
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    public int getMarkCharge() {
        return markCharge;
    }

    public void setMarkCharge(int markCharge) {
        this.markCharge = markCharge;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getAutoBuyNextFlag() {
        return autoBuyNextFlag;
    }

    public void setAutoBuyNextFlag(int autoBuyNextFlag) {
        this.autoBuyNextFlag = autoBuyNextFlag;
    }

    /**
     * Returns the bookImgUrl field, which setBookImgUrl sets.
     */
    public String getBookImg() {
        return bookImgUrl;
    }

    public void setBookImgUrl(String bookImgUrl) {
        this.bookImgUrl = bookImgUrl;
    }

    public int getBuyout() {
        return buyout;
    }

    public void setBuyout(int buyout) {
        this.buyout = buyout;
    }

    public String getFirstChapter() {
        return firstChapter;
    }

    public void setFirstChapter(String firstChapter) {
        this.firstChapter = firstChapter;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOffStatus() {
        return offStatus;
    }

    public void setOffStatus(int offStatus) {
        this.offStatus = offStatus;
    }

    public String getReadChapter() {
        return readChapter;
    }

    public void setReadChapter(String readChapter) {
        this.readChapter = readChapter;
    }

    /**
     * A book is the same book when its book id is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Two books whose bookId is null are equal only when they are the same object, and
        // instanceof also lets a subclass match. Changing bookId while the book sits in a
        // hash-based set or map makes that collection lose track of it.
        return o instanceof ShelfBook && bookId != null && bookId.equals(((ShelfBook) o).bookId);
    }

    @Override
    public int hashCode() {
        // A null bookId hashes to 0, which stays consistent with equals because equals never makes
        // a null-id book equal to another object.
        return bookId == null ? 0 : bookId.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the row id, book id, name, type, group and last read time.
        return "ShelfBook{id=" + id + ", bookId=" + bookId + ", bookName=" + bookName + ", bookType=" + bookType
                + ", groupId=" + groupId + ", lastReadTime=" + lastReadTime + "}";
    }
}
