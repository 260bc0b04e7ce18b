/*
 * Builds the sidebar-page request for the sidebar endpoint with no parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 侧滑页数据 (SliderBean).
 */
public class SliderRequest extends EndpointRequest {
    public SliderRequest() {
        super(UrlManager.Api.sidebar(), 0);
    }
}
