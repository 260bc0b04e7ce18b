/*
 * Describes one book on the cloud shelf: identity and display fields, book and shelf status,
 * group, creation and last-read times, and the reading position. That position is given as chapter
 * ids, paragraph and word offsets, and a percent string. Only getters exist, so the fields are set
 * by whatever writes them directly.
 */
package com.ixneren.reader.index.entity;

/**
 * 云书架上的一本书
 */
public class CloudShelfData {

    private String bookId;
    private String bookName;
    private String bookAuthor;
    private String imgUrl;
    /**
     * bookStatus is a separate field from status; only status carries the shelf meaning noted
     * beside it.
     */
    private int bookStatus;
    private int status; // 大于 0 为上架
    private String groupName;
    private long createTime;
    private long lastReadTime;
    private String chapterId;
    private String lastChapterId;
    private String readPercent;
    private int progressParagraph;
    private int progressWord;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public String getReadPercent() {
        return readPercent;
    }

    public int getProgressParagraph() {
        return progressParagraph;
    }

    public int getProgressWord() {
        return progressWord;
    }
}
