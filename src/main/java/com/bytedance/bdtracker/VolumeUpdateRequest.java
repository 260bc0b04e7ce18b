/*
 * Asks whether a book's catalogue changed after a version: the chapterUpdate endpoint, with
 * version sent as a decimal string named updatetime.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 目录在 version 之后是否更新 (VolumeUpdateBean).
 */
public class VolumeUpdateRequest extends EndpointRequest {
    public VolumeUpdateRequest(String bookId, long version) {
        super(UrlManager.Api.chapterUpdate(), 0, "bookId", bookId, "updatetime", String.valueOf(version));
    }
}
