/*
 * Carries one book of a ranking list together with per-row display state. The same type also
 * serves as a footer row: the int constructor sets only loadingType, and every other field keeps
 * its Java default.
 */
package com.cysanor.voicebook.voicebook.home.bean;

import java.io.Serializable;

/**
 * One book of a home ranking list; play/loading are local UI flags and loadingType marks a list footer (1 loading, 2 no more, 3 failed).
 */
public class VoiceJpBangdanBookBean implements Serializable {

    private String bookId;

    private String bookName;

    private String imgUrl;

    private int bookStatus;

    private int bookType;

    private String intro;

    private String authorName;

    private String lecturer;

    private String bangDanName;

    private String categoryName;

    private int categoryId;

    private int isLimitFree;

    private int isSpecial;

    /**
     * Transient, so Java serialization does not keep it, and a copy that is read back starts at
     * false.
     */
    private transient boolean play;

    /**
     * Also transient, unlike loadingType, which stays in the serialized form.
     */
    private transient boolean loading;

    /**
     * A normal book row has 0 here, because the no-argument constructor leaves the field at its
     * default; footer codes come only from the int constructor or setLoadingType.
     */
    private int loadingType;

    /**
     * Leaves every field at its default, so a row built this way has null strings, 0 flags and
     * loadingType 0 until the setters fill it.
     */
    public VoiceJpBangdanBookBean() {
    }

    /** A list footer entry. */
    public VoiceJpBangdanBookBean(int loadingType) {
        // No check is made, so any int is stored, including values outside the footer codes.
        this.loadingType = loadingType;
    }

    public String getBangDanName() {
        return bangDanName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * Returned as the stored int flag; this class never turns it into a boolean.
     */
    public int getIsLimitFree() {
        return isLimitFree;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public String getLecturer() {
        return lecturer;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlay() {
        return play;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBangDanName(String bangDanName) {
        this.bangDanName = bangDanName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
