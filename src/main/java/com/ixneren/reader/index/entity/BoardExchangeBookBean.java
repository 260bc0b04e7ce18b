/*
 * Holds the books returned when a board swaps in a new batch: a code and a list of DataBean
 * entries, one per book. Every field is private and has only a getter, so whatever fills these
 * objects must write the fields directly, as a reflective JSON parser does. Numeric-looking values
 * such as word count, popularity and grade are kept as strings.
 */
package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * 板块“换一批”返回的图书
 */
public class BoardExchangeBookBean {

    private int code;
    /**
     * Never initialized here, so getData returns null when nothing was set; callers must check
     * before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bookid;
        private String newBookName;
        private String authorName;
        private String cover;
        private String intro;
        private String bookStatue;
        private String wordCount;
        private String categoryName;
        private String categoryColor;
        private String popularity;
        private String online;
        private String grade;

        public String getBookid() {
            return bookid;
        }

        public String getNewBookName() {
            return newBookName;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCover() {
            return cover;
        }

        public String getIntro() {
            return intro;
        }

        public String getBookStatue() {
            return bookStatue;
        }

        public String getWordCount() {
            return wordCount;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryColor() {
            return categoryColor;
        }

        public String getPopularity() {
            return popularity;
        }

        public String getOnline() {
            return online;
        }

        public String getGrade() {
            return grade;
        }
    }
}
