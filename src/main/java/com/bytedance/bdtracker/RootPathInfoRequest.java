package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.Map;

/**
 * Root path info 获取
 */
public class RootPathInfoRequest extends ParamRequestSpec {
    // The host comes from UrlManager (base-address setting), never a fixed address.
    private static final String ROOT_PATH_URL = UrlManager.getMainHttpsUrl();

    public RootPathInfoRequest() {
        super(ROOT_PATH_URL, 0);
    }

    @Override
    public String getPath() {
        return "/cx/itf/getRootPathInfo";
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
