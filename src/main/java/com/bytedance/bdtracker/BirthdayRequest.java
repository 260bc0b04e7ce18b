/*
 * Requests birthday data for a user. The full address, built by UrlManager.getBirthday from the
 * user id and type, carries all request data, since path and parameter maps are empty or null.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 生日接口请求
 */
public class BirthdayRequest extends ParamRequestSpec {
    public BirthdayRequest(String userId, String type) {
        super(UrlManager.getBirthday(userId, type), 0);
        // The address is built a second time only for this log line.
        LogUtil.d(this, "url:" + UrlManager.getBirthday(userId, type));
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public String getPath() {

        return "";
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
