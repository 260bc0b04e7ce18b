package com.ixneren.dbservice.entity;

import java.io.Serializable;

/**
 * A book the server puts on a new user's shelf (parsed from the slider JSON).
 */
public class DefaultBook implements Serializable {
    private String bookId;
    private String bookName;
    private String bookAuthor;
    private String imgUrl;
    private int bookStatus;
    private int status;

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
}
