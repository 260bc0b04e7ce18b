package com.ixneren.reader.search;

import java.util.List;

/**
 * 搜索无结果时服务端推荐的书
 */
public class SearchNoResultRecommendInfo {

    private String title;
    private List<Book> list;

    public String getTitle() {
        return title;
    }

    public List<Book> getList() {
        return list;
    }

    public static class Book {
        private String id;
        private String name;
        private String author;
        private String cover;

        public String getId() {
            return id;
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
    }
}
