/*
 * Builds the user points request for the userIntegral endpoint, passing uid and cnid as name/value
 * pairs to EndpointRequest.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 用户积分 (IntegralBean).
 */
public class IntegralRequest extends EndpointRequest {
    public IntegralRequest(String uid, String cnid) {
        super(UrlManager.Api.userIntegral(), 0, "uid", uid, "cnid", cnid);
    }
}
