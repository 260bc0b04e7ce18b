/*
 * Builds a request for one book's details, taking both domain and path from UrlManager's
 * book-detail entry and sending the constructor's book id as its only parameter.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

public class BookDetailRequest extends ParamRequestSpec {
    private String bookId;

    public BookDetailRequest(String bookId) {
        super(UrlManager.instance.getBookDetailUrl().getDomainName(), 0);
        this.bookId = bookId;
    }

    @Override
    public String getPath() {
        return UrlManager.instance.getBookDetailUrl().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The book id is put in unchanged with no check, so a null id goes into the map as null.
        map.put("bookId", bookId);
        return map;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
