/*
 * Requests a chapter's content. A single useMainAddress flag selects the main or the regular
 * chapter-content endpoint. The constructor uses the flag for the domain and getPath uses it for
 * the path, so both always come from the same endpoint. Book id, chapter id and the full flag
 * travel as ordinary parameters.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉取章节内容
 */

public class ChapterContentRequest2 extends ParamRequestSpec {
    private String bookId;
    private String chapterId;
    private boolean full;
    private boolean useMainAddress;

    public ChapterContentRequest2(String bookId, String chapterId) {
        // Defaults to full = true and the regular (non-main) endpoint.
        this(bookId, chapterId, true);
    }

    public ChapterContentRequest2(String bookId, String chapterId, boolean full, boolean useMainAddress) {
        super(useMainAddress ? UrlManager.Api.mainChapterContent().getDomainName() : UrlManager.Api.chapterContent().getDomainName(), 0);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.full = full;
        this.useMainAddress = useMainAddress;
    }

    /**
     * Behaves like the four-argument constructor with useMainAddress false.
     */
    public ChapterContentRequest2(String bookId, String chapterId, boolean full) {
        super(UrlManager.Api.chapterContent().getDomainName(), 0);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.full = full;
        this.useMainAddress = false;
    }

    @Override
    public String getPath() {
        if (useMainAddress) {
            return UrlManager.Api.mainChapterContent().getRequestAddress();
        } else {
            return UrlManager.Api.chapterContent().getRequestAddress();
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        // A null or empty chapterId is sent as "0".
        params.put("chapterId", TextUtils.isEmpty(chapterId) ? "0" : chapterId);
        // The mapping is inverted: full true sends "0" and full false sends "1".
        params.put("full", full ? "0" : "1");
        return params;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
