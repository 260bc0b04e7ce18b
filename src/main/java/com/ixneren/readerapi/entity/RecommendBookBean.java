/*
 * Parses the recommended-books reply into a RecommendBookBean with JsonUtils; null or empty text
 * returns null before any parsing is tried.
 */
package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;

/**
 * Reply of the recommended-books query: code only.
 */
public class RecommendBookBean extends BaseBean {

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, RecommendBookBean.class);
    }
}
