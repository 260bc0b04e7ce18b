/*
 * Holds a chapter's catalogue fields, its text as a string or raw bytes, and audio fields, and
 * links to its neighbours through preChapter and nextChapter. It is written both by Gson, under
 * the catalogue's short keys, and by Java serialization. equals and hashCode agree, so chapters
 * work as set or map keys.
 */
package com.ixneren.dbservice.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chapter of a book: catalogue data, the audio fields of the audiobook, and, once loaded, its
 * text. Chapters are equal when book id and chapter id are.
 */
public class Chapter implements Serializable {
    // The catalogue's short keys, which the catalogue file (JSON of the catalogue) is read back with.
    @SerializedName(value = "i", alternate = "id")
    private String id;
    /**
     * No short key: Gson reads and writes this as "bookId".
     */
    private String bookId;
    /**
     * Gson reads "n" or "name" and writes "n".
     */
    @SerializedName(value = "n", alternate = "name")
    private String name;
    /**
     * content and contentByte are independent fields; setting one does not fill the other.
     */
    private String content;
    private byte[] contentByte;
    private String isVip;
    private String version;
    private String cdnUrl;
    private boolean cdn;
    private int contentStatus;
    private int s3Exist;
    /**
     * Whole Chapter objects, not ids: serializing one chapter also writes every chapter reachable
     * through these links.
     */
    private Chapter preChapter;
    private Chapter nextChapter;
    private String mp3Path;
    private int mp3Time;
    private int mp3Exist;
    private int mp3Sex;
    private String mp3CreateDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The chapter id under its short catalogue key "i".
     */
    public String getI() {
        return id;
    }

    public void setI(String i) {
        this.id = i;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] getContentByte() {
        return contentByte;
    }

    public void setContentByte(byte[] contentByte) {
        this.contentByte = contentByte;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    /**
     * True only for the string "1"; a null or any other isVip gives false, never null.
     */
    public Boolean isVipChapter() {
        return "1".equals(isVip);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    /**
     * isCdn and getCdn both return the same field.
     */
    public boolean isCdn() {
        return cdn;
    }

    public boolean getCdn() {
        return cdn;
    }

    public void setCdn(boolean cdn) {
        this.cdn = cdn;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public int getS3Exist() {
        return s3Exist;
    }

    public void setS3Exist(int s3Exist) {
        this.s3Exist = s3Exist;
    }

    public Chapter getPreChapter() {
        return preChapter;
    }

    public void setPreChapter(Chapter preChapter) {
        this.preChapter = preChapter;
    }

    public Chapter getNextChapter() {
        return nextChapter;
    }

    public void setNextChapter(Chapter nextChapter) {
        this.nextChapter = nextChapter;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public int getMp3Time() {
        return mp3Time;
    }

    public void setMp3Time(int mp3Time) {
        this.mp3Time = mp3Time;
    }

    public int getMp3Exist() {
        return mp3Exist;
    }

    public void setMp3Exist(int mp3Exist) {
        this.mp3Exist = mp3Exist;
    }

    public int getMp3Sex() {
        return mp3Sex;
    }

    public void setMp3Sex(int mp3Sex) {
        this.mp3Sex = mp3Sex;
    }

    public String getMp3CreateDate() {
        return mp3CreateDate;
    }

    public void setMp3CreateDate(String mp3CreateDate) {
        this.mp3CreateDate = mp3CreateDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Chapter)) {
            return false;
        }
        Chapter other = (Chapter) o;
        // Name, content and the other fields play no part, so two loads of one chapter with
        // different text are equal.
        return equal(id, other.id) && equal(bookId, other.bookId);
    }

    private static boolean equal(String a, String b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Example: id "a" (hash 97) with a null bookId gives 97 * 31 + 0 = 3007.
        return (id == null ? 0 : id.hashCode()) * 31 + (bookId == null ? 0 : bookId.hashCode());
    }

    @Override
    public String toString() {
        // Omits content, so large text is not printed.
        return "Chapter{bookId=" + bookId + ", id=" + id + ", name=" + name + "}";
    }
}
