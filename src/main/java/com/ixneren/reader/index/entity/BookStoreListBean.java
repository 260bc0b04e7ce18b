/*
 * Holds one page of books for a store classification: a code and a dataList of DataListBean
 * entries with id, title, author, cover, intro, word count, category name and color, and grade.
 * Everything is read-only and kept as strings, including the numeric-looking values.
 */
package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * 书城分类下的图书列表
 */
public class BookStoreListBean {

    private int code;
    /**
     * Unlike the ranking bean, the list sits directly on this object with no data wrapper. It may
     * be null, so check it before use.
     */
    private List<DataListBean> dataList;

    public int getCode() {
        return code;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String bookid;
        private String newBookName;
        private String authorName;
        private String cover;
        private String intro;
        private String wordCount;
        private String categoryName;
        private String categoryColor;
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

        public String getWordCount() {
            return wordCount;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryColor() {
            return categoryColor;
        }

        public String getGrade() {
            return grade;
        }
    }
}
