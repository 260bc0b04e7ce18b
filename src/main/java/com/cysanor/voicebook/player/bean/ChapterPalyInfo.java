/*
 * Serializable chapter record read by the player: identity, owning book, title, audio address,
 * lecturer, two status codes and price. lecturer, status and price have getters only, so this
 * class never changes them; id, bookId, title, audioUrl and payStatus can be set by callers.
 */
package com.cysanor.voicebook.player.bean;

import java.io.Serializable;

/**
 * One chapter as the player uses it (status 2 = removed, payStatus 2 = to be paid).
 */
public class ChapterPalyInfo implements Serializable {

    private String id;

    private String bookId;

    private String title;

    private String audioUrl;

    private String lecturer;

    private int status;

    private int payStatus;

    /**
     * Kept as an int; this code gives no unit for it.
     */
    private int price;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getId() {
        return id;
    }

    public String getLecturer() {
        return lecturer;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
