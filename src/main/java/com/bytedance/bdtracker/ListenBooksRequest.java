/*
 * Builds the listening-history request for the readingPlayback endpoint, sending its single
 * argument under the parameter name broken.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 听书记录 (ListenBookBean).
 */
public class ListenBooksRequest extends EndpointRequest {
    public ListenBooksRequest(String broken) {
        super(UrlManager.Api.readingPlayback(), 0, "broken", broken);
    }
}
