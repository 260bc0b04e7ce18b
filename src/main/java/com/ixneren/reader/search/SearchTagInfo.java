/*
 * Holds tag strings and a list of BookDetail. The getters return the stored lists themselves, or
 * null when they were never filled.
 */
package com.ixneren.reader.search;

import com.ixneren.readerapi.entity.BookDetail;

import java.util.List;

/**
 * 搜索结果里的标签；按标签搜索时，list 是该标签下这一页的书
 */
public class SearchTagInfo {

    private List<String> tags;
    private List<BookDetail> list;

    public List<String> getTags() {
        return tags;
    }

    public List<BookDetail> getList() {
        return list;
    }
}
