/*
 * Fetches a book's details. Domain and path both come from UrlManager.Api.bookInfo(), and the book
 * id and cnid travel only in the extra parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 书籍详情拉取
 */
public class BookInfoRequest extends ParamRequestSpec {
    private String bookId;

    public BookInfoRequest(String bookId) {
        super(UrlManager.Api.bookInfo().getDomainName(), 1);
        this.bookId = bookId;
    }

    @Override
    public String getPath() {
        return UrlManager.Api.bookInfo().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Capacity 2 matches the two entries put below.
        Map<String, String> params = new HashMap<>(2);
        params.put("bookId", bookId);
        // cnid is read from the global app each time this method runs, not at construction. A
        // value changed after the request is created is still picked up.
        params.put("cnid", GlobalApp.getInstance().getCnid());

        return params;
    }
}
