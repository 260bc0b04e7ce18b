/*
 * Request spec that carries a full URL and gives its base class an empty path, null params and
 * null extra params.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.Map;

/**
 * A plain GET of a full url, for NetworkApi.fetchRaw.
 */
public class RawGetRequest extends ParamRequestSpec {
    public RawGetRequest(String url) {
        super(url, 0);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
