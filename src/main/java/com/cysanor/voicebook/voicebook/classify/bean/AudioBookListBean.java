/*
 * Serializable book entry of a category list, with the server's fields read through getters. play
 * and loading are transient, so Java serialization leaves them out and a restored copy has both
 * false. The int constructor sets only loadingType, leaving every other field null, 0 or false.
 */
package com.cysanor.voicebook.voicebook.classify.bean;

import java.io.Serializable;

/**
 * One book of a category page; play/loading are local UI flags and loadingType marks the list footer.
 */
public class AudioBookListBean implements Serializable {

    /**
     * id (int) and bookId (String) are separate fields; only bookId has a getter.
     */
    private int id;

    private String bookId;

    private String title;

    private String imgUrl;

    private String introduction;

    private String lecturer;

    private String categoryName;

    private int audioStatus;

    private int isLimitFree;

    private int isSpecial;

    private transient boolean play;

    private transient boolean loading;

    /**
     * Unlike play and loading, this flag is not transient, so it survives serialization.
     */
    private int loadingType;

    public AudioBookListBean() {
    }

    /** A list footer entry. */
    public AudioBookListBean(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getAudioStatus() {
        return audioStatus;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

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

    public String getTitle() {
        return title;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlay() {
        return play;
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
