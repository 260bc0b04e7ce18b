/*
 * Builds the recommended-books request for the randomBooks endpoint, sending updateTime as a
 * decimal string named updatetime.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 推荐书籍，updatetime 之后的 (RecommendBookBean).
 */
public class RecommendBooksRequest extends EndpointRequest {
    public RecommendBooksRequest(long updateTime) {
        super(UrlManager.Api.randomBooks(), 0, "updatetime", String.valueOf(updateTime));
    }
}
