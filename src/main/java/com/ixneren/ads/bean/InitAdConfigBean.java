/*
 * Wraps a string-keyed map of InitAdBean entries. parseJson returns null for null or empty text;
 * otherwise it returns a fresh InitAdConfigBean decoded by JsonUtils, leaving this instance
 * unchanged.
 */
package com.ixneren.ads.bean;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

import java.util.HashMap;
import java.util.Map;

public class InitAdConfigBean extends BaseBean {

    private Map<String, InitAdBean> data = new HashMap<>();

    public Map<String, InitAdBean> getData() {
        return data;
    }

    @Override
    public Object parseJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            return JsonUtils.fromJson(jsonStr, InitAdConfigBean.class);
        }
        return null;
    }
}
