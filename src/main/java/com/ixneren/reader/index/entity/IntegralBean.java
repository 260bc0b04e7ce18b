/*
 * Holds the user's points as a plain int in data. parseJson returns null for null or empty input
 * and otherwise the result of JsonUtils.fromJson.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

/**
 * 用户积分
 */
public class IntegralBean extends BaseBean {

    private int data;

    public int getData() {
        return data;
    }

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, IntegralBean.class);
    }
}
