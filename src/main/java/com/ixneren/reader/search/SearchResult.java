/*
 * Holds one page of search results: paging counters, an optional no-result recommendation block,
 * tag info and a list of book items. The counters start at 0 and change only through their
 * setters, and the item list grows only through addBookItem.
 */
package com.ixneren.reader.search;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    private int totalCount = 0;
    private int pageSize = 0;
    private int currentPage = 0;
    private SearchNoResultRecommendInfo noResultRecommendInfo;
    private SearchTagInfo tagInfo;
    private List<SearchBookItem> bookItems;

    public SearchNoResultRecommendInfo getNoResultRecommendInfo() {
        return noResultRecommendInfo;
    }

    public void setNoResultRecommendInfo(SearchNoResultRecommendInfo noResultRecommendInfo) {
        this.noResultRecommendInfo = noResultRecommendInfo;
    }

    public SearchTagInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(SearchTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns null, not an empty list, until addBookItem has accepted its first item, so callers
     * need a null check.
     */
    public List<SearchBookItem> getBookItems() {
        return bookItems;
    }

    /**
     * Drops null items. Creates the list on the first non-null add, then keeps duplicates in the
     * order they were added.
     */
    public void addBookItem(SearchBookItem item) {
        if (null == item) {
            return;
        }
        if (null == bookItems) {
            bookItems = new ArrayList<>();
        }
        bookItems.add(item);
    }
}
