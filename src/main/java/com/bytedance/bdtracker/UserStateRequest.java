/*
 * Describes a request that sends a user id and an optional state, with its base from
 * UrlManager.getmSwaggerTemplateUrl and its path from UrlManager.getNewYearUrl.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户状态请求
 */
public class UserStateRequest extends ParamRequestSpec {
    private String uid;
    private String state;

    public UserStateRequest(String uid, String state) {
        super(UrlManager.getmSwaggerTemplateUrl(), 1);
        this.uid = uid;
        this.state = state;
    }

    @Override
    public String getPath() {
        return UrlManager.getNewYearUrl();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves out the
        // state key and only uid is sent.
        if(!TextUtils.isEmpty(state)){
            map.put("state", state);
        }
        return map;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
