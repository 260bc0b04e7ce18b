/*
 * Describes a request for a book's whole catalog from UrlManager.getMiGuUrl(). It asks for
 * ascending order and fetches everything as a single page.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 目录页
 */

public class CatalogRequest extends ParamRequestSpec {
    /**
     * Page is fixed at 1 and no later page is requested, so one response covers at most 10000
     * entries.
     */
    public static final int PAGE_SIZE = 10000;

    private String bookId;

    public CatalogRequest(String bookId) {
        super(UrlManager.getMiGuUrl(), 0);
        this.bookId = bookId;
    }

    @Override
    public String getPath() {
        // The order is fixed in the path's query string, so orderType never appears in the params
        // map.
        return "/r/p/catalogdata.jsp" + "?orderType=asc";
    }

    @Override
    public Map<String, String> getParams() {
        // raw map: the paging values are put in as integers
        Map params = new HashMap<>();
        params.put("bid", ShelfBook.paresBookId(bookId));
        params.put("pageSize", PAGE_SIZE);
        params.put("page", 1);
        return params;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

}
