/*
 * Fetches the default address. There are no parameter maps; the request path is passed through
 * UrlManager.getUrlForMoreParams, so whatever that helper adds travels in the path.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.Map;

public class DefaultAddressRequest extends ParamRequestSpec {

    public DefaultAddressRequest() {
        super(UrlManager.Api.defaultAddress().getDomainName(), 1);
    }

    @Override
    public String getPath() {
        return UrlManager.getUrlForMoreParams(UrlManager.Api.defaultAddress().getRequestAddress());
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }
}
