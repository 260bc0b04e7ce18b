/*
 * Recommendation request on the book-recommend endpoint, with the single query parameter userId
 * and method code 0.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 读完一本书后的推荐 (BookRecommendBean).
 */
public class BookRecommendRequest extends EndpointRequest {
    public BookRecommendRequest(String userId) {
        super(UrlManager.Api.bookRecommend(), 0, "userId", userId);
    }
}
