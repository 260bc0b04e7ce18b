package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;

/**
 * Reply of the retention (wanliu) query: code only.
 */
public class WanLiuBean extends BaseBean {

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, WanLiuBean.class);
    }
}
