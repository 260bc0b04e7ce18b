/*
 * Describes a request for one chapter's content. Domain and path come from UrlManager's
 * chapter-content entry, and the book and chapter ids are its two parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

public class ChapterContentRequest extends ParamRequestSpec {
    private String bookId;
    private String chapterId;

    public ChapterContentRequest(String bookId, String chapterId) {
        // The domain is fetched once here, whereas getPath fetches the address again on every
        // call.
        super(UrlManager.instance.getChapterContentUrl().getDomainName(), 0);
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public String getPath() {
        return UrlManager.instance.getChapterContentUrl().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Both ids go in unchanged, nulls included.
        map.put("bookId",bookId);
        map.put("chapterId",chapterId);
        return map;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
