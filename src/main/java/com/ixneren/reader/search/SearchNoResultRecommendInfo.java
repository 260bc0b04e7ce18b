/*
 * Holds a title and a list of recommended BookDetail. There are no setters, so both stay null
 * until filled from outside, and getList returns the stored list itself.
 */
package com.ixneren.reader.search;

import com.ixneren.readerapi.entity.BookDetail;

import java.util.List;

/**
 * 搜索无结果时服务端推荐的书
 */
public class SearchNoResultRecommendInfo {

    private String title;
    private List<BookDetail> list;

    public String getTitle() {
        return title;
    }

    public List<BookDetail> getList() {
        return list;
    }
}
