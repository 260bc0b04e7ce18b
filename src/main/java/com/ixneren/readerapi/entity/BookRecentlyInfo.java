/*
 * The older serializable shape of the recently-read list: one insertion-ordered map from book id
 * to an entry bean. The entries expose only getters, so their values come from whatever
 * deserialized them, not from code in this class.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The recently-read list of older versions ("recently_read"); FlashActivity moves it into
 * BookRecentlyInfoNew once.
 */
public class BookRecentlyInfo implements Serializable {
    /**
     * Iteration follows the order in which keys were first put; putting an existing key again
     * replaces the value but keeps its place.
     */
    private LinkedHashMap<String, BookRecentlyInfoBean> map = new LinkedHashMap<>();

    public LinkedHashMap<String, BookRecentlyInfoBean> getMap() {
        return map;
    }

    /**
     * Has the same fields as BookRecentlyInfoBeanNew except type, readPercent and lastReadTime.
     */
    public static class BookRecentlyInfoBean implements Serializable {
        private String bookId;
        private String name;
        private String author;
        private String cover;
        private String image;
        private String summary;
        private String words;
        private String status;
        private int typeColor;
        private int bookType;
        private int haveRead;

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

        public String getImage() {
            return image;
        }

        public String getSummary() {
            return summary;
        }

        public String getWords() {
            return words;
        }

        public String getStatus() {
            return status;
        }

        public int getTypeColor() {
            return typeColor;
        }

        public int getBookType() {
            return bookType;
        }

        /**
         * Returns the stored int flag; callers compare the number rather than test a boolean.
         */
        public int isHaveRead() {
            return haveRead;
        }
    }
}
