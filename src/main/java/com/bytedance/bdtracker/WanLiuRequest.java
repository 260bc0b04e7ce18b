/*
 * Builds the retention-popup request for the popup endpoint with no parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 挽留弹框 (WanLiuBean).
 */
public class WanLiuRequest extends EndpointRequest {
    public WanLiuRequest() {
        super(UrlManager.Api.popup(), 0);
    }
}
