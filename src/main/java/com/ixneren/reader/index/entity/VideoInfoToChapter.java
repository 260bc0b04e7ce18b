/*
 * Has no fields of its own. parseJson returns null for null or empty input and otherwise the
 * VideoInfoToChapter built by JsonUtils.fromJson.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

/**
 * 看视频解锁章节的结果
 */
public class VideoInfoToChapter extends BaseBean {

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, VideoInfoToChapter.class);
    }
}
