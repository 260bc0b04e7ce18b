/*
 * Builds the request for a book's catalogue CDN location and version: the volumeCdn endpoint with
 * bookId.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 目录在 CDN 上的位置和版本 (VolumeCdnInfo).
 */
public class VolumeCdnRequest extends EndpointRequest {
    public VolumeCdnRequest(String bookId) {
        super(UrlManager.Api.volumeCdn(), 0, "bookId", bookId);
    }
}
