/*
 * Raw request whose full URL joins the shelf-update endpoint's domain and path. The constructor
 * turns every shelf book into a three-field map and encodes the resulting JSON list as UTF-8 bytes
 * once. getBodyBytes returns that stored array, and getHeaders adds a JSON Content-Type to the
 * common parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.RawRequestSpec;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架更新检查: POSTs the shelf books (id, last chapter, update time) as JSON; the reply lists the
 * books with news (BookUpdateBean).
 */
public class BookUpdateRequest extends RawRequestSpec {
    private static final String CONTENT_TYPE = "application/json";
    private final byte[] body;

    public BookUpdateRequest(List<ShelfBook> books) {
        // Domain and path are joined directly, so any separator between them must already be part
        // of one of the two strings.
        super(UrlManager.Api.shelfUpdate().getDomainName() + UrlManager.Api.shelfUpdate().getRequestAddress());
        List<Map<String, Object>> items = new ArrayList<>();
        // books must not be null, and each entry becomes one map in list order.
        for (ShelfBook book : books) {
            Map<String, Object> item = new HashMap<>();
            item.put("bookId", book.getBookId());
            item.put("lastChapter", book.getLastChapter());
            item.put("updateTime", book.getUpdateTime());
            items.add(item);
        }
        this.body = JsonUtils.toJson(items).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = buildCommonParams();
        headers.put("Content-Type", CONTENT_TYPE);
        return headers;
    }

    @Override
    public String getBody() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBodyBytes() {
        return body;
    }
}
