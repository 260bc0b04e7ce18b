/*
 * A server reply carrying the code inherited from BaseBean plus a list of per-book update entries,
 * parsed from JSON by parseJson.
 */
package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;

import java.util.List;

/**
 * Reply of the shelf update check: one BookUpdateInfo per changed book.
 */
public class BookUpdateBean extends BaseBean {
    private List<BookUpdateInfo> data;

    public List<BookUpdateInfo> getData() {
        return data;
    }

    public void setData(List<BookUpdateInfo> data) {
        this.data = data;
    }

    @Override
    public Object parseJson(String json) {
        // Null or empty text gives null; otherwise JsonUtils builds a new bean, and this instance
        // stays untouched.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, BookUpdateBean.class);
    }
}
