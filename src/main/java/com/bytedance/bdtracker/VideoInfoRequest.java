/*
 * Builds the watch-video-to-unlock-chapter request for the readingVideo endpoint, sending videoBo
 * and subscribeToken.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 看视频解锁章节 (VideoInfoToChapter).
 */
public class VideoInfoRequest extends EndpointRequest {
    public VideoInfoRequest(String videoBo, String subscribeToken) {
        super(UrlManager.Api.readingVideo(), 0, "videoBo", videoBo, "subscribeToken", subscribeToken);
    }
}
