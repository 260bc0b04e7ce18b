/*
 * Request on the ad-config endpoint with no query parameters, passing method code 0.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 广告代码配置 (AdConfigBean).
 */
public class AdConfigRequest extends EndpointRequest {
    public AdConfigRequest() {
        super(UrlManager.Api.adConfig(), 0);
    }
}
