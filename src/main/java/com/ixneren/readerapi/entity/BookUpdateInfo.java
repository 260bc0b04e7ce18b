/*
 * A read-only serializable entry of the update list: it has only getters, so its values come from
 * whatever deserializes BookUpdateBean's data list.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;

/**
 * One shelf book's news from the update check: new chapter count, first/last chapter, status.
 */
public class BookUpdateInfo implements Serializable {
    private String bookId;
    private String firstChapter;
    private String lastChapter;
    /**
     * count, buyout and readFlag are ints that stay 0 unless they are set; status is kept as a
     * string.
     */
    private int count;
    private String status;
    private int buyout;
    private int readFlag;

    public String getBookId() {
        return bookId;
    }

    public String getFirstChapter() {
        return firstChapter;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public int getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public int getBuyout() {
        return buyout;
    }

    public int getReadFlag() {
        return readFlag;
    }
}
