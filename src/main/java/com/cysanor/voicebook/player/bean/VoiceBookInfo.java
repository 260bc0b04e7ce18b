/*
 * Chapter list of a book, carried together with the book's id, name, cover and status. The book
 * fields have setters, so callers can fill them in beside the list. The list itself has only a
 * getter.
 */
package com.cysanor.voicebook.player.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Chapter list of the book being played, with the book's own data kept locally.
 */
public class VoiceBookInfo implements Serializable {

    /**
     * No setter exists, so this stays null unless the object is filled from a response.
     */
    private List<ChapterPalyInfo> data;

    private String bookId;

    private String bookName;

    private String bookCove;

    private int bookStatus;

    public String getBookCove() {
        return bookCove;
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

    public List<ChapterPalyInfo> getData() {
        return data;
    }

    public void setBookCove(String bookCove) {
        this.bookCove = bookCove;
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
}
