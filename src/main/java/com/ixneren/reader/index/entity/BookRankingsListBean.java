/*
 * Holds one page of a ranking's books: a code, plus a DataBean with an index beside the list of
 * DataListBean books. Everything is read-only once filled, and numeric-looking values such as
 * wordCount stay strings.
 */
package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * 排行榜的图书列表
 */
public class BookRankingsListBean {

    private int code;
    /**
     * data is a single object here rather than a list, unlike the classification bean. Both it and
     * dataList can be null.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int index;
        private List<DataListBean> dataList;

        public int getIndex() {
            return index;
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
            /**
             * Spelled categoryColors here, not categoryColor as in the other book beans, so code
             * reading it must call getCategoryColors.
             */
            private String categoryColors;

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

            public String getCategoryColors() {
                return categoryColors;
            }
        }
    }
}
