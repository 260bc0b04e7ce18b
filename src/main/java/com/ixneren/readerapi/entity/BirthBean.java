package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;

/**
 * Reply of the birthday update: code only (0 = saved).
 */
public class BirthBean extends BaseBean {

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, BirthBean.class);
    }
}
