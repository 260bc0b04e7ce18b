/*
 * The current serializable recently-read list: an insertion-ordered map from book id to an entry
 * bean that has both getters and setters, so entries can be built in code. The map and its entries
 * are all Serializable, so the whole object can be stored and read back as one value. Putting a
 * book that is already present keeps its old slot, so moving it to the newest end takes a remove
 * before the put.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The recently-read list kept in ACache ("recently_read_new"): book id to entry, oldest first.
 */
public class BookRecentlyInfoNew implements Serializable {
    /**
     * Returns the live map, so a caller's changes go straight into this object.
     */
    private LinkedHashMap<String, BookRecentlyInfoBeanNew> mapNew = new LinkedHashMap<>();

    public LinkedHashMap<String, BookRecentlyInfoBeanNew> getMapNew() {
        return mapNew;
    }

    /** One book in the list; haveRead 1 once the book has been opened in the reader. */
    public static class BookRecentlyInfoBeanNew implements Serializable {
        private String bookId;
        private String name;
        private String author;
        private String cover;
        private String image;
        private String summary;
        private String words;
        /**
         * type, image, summary, words, typeColor and status have setters but no getters in this
         * class.
         */
        private String type;
        private int typeColor;
        private String status;
        private int bookType;
        /**
         * setHaveRead and setIsHaveRead both write this one int, and isHaveRead and getIsHaveRead
         * both read it.
         */
        private int haveRead;
        /**
         * readPercent and lastReadTime are kept as the strings given; nothing here parses or
         * checks them.
         */
        private String readPercent;
        private String lastReadTime;

        public String getBookId() {
            return bookId;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public int getBookType() {
            return bookType;
        }

        public int isHaveRead() {
            return haveRead;
        }

        public int getIsHaveRead() {
            return haveRead;
        }

        public String getReadPercent() {
            return readPercent;
        }

        public String getLastReadTime() {
            return lastReadTime;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTypeColor(int typeColor) {
            this.typeColor = typeColor;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setBookType(int bookType) {
            this.bookType = bookType;
        }

        public void setHaveRead(int haveRead) {
            this.haveRead = haveRead;
        }

        public void setIsHaveRead(int haveRead) {
            this.haveRead = haveRead;
        }

        public void setReadPercent(String readPercent) {
            this.readPercent = readPercent;
        }

        public void setLastReadTime(String lastReadTime) {
            this.lastReadTime = lastReadTime;
        }
    }
}
