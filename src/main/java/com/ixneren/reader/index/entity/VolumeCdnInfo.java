/*
 * Holds the CDN location of a table of contents: cdnUrl, the s3exist flag and an int version.
 * parseJson returns null for null or empty input and otherwise the result of JsonUtils.fromJson.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

/**
 * 目录在 CDN 上的位置和版本
 */
public class VolumeCdnInfo extends BaseBean {

    private String cdnUrl;
    private int s3exist; // 1 表示 CDN 上有目录文件
    private int version;

    public String getCdnUrl() {
        return cdnUrl;
    }

    public int getS3exist() {
        return s3exist;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, VolumeCdnInfo.class);
    }
}
