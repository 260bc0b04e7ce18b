/*
 * Describes a bare request to UrlManager's default URL entry that carries no parameters and no
 * extra parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.Map;

public class DefaultRequest extends ParamRequestSpec {
    public DefaultRequest() {
        super(UrlManager.instance.getDefaultUrl().getDomainName(), 0);
    }

    @Override
    public String getPath() {
        return UrlManager.instance.getDefaultUrl().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null rather than an empty map, so callers of getParams must allow null.
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
