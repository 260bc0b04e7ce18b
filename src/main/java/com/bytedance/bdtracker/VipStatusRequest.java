/*
 * Builds the membership-status request for the vipInfo endpoint, sending status as its one
 * parameter.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 会员状态 (VipStatusBean).
 */
public class VipStatusRequest extends EndpointRequest {
    public VipStatusRequest(String status) {
        super(UrlManager.Api.vipInfo(), 0, "status", status);
    }
}
