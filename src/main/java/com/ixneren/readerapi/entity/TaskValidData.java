/*
 * Parses the earn-task reply with JsonUtils into a TaskValidData whose data list holds
 * EarnReadTimeData items; null or empty text returns null without parsing.
 */
package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;

import com.ixneren.reader.index.entity.EarnReadTimeData;

import java.util.List;

/**
 * Reply of the earn-task check: the tasks that are open today.
 */
public class TaskValidData extends BaseBean {
    /**
     * Null when the reply carries no data field.
     */
    private List<EarnReadTimeData> data;

    public List<EarnReadTimeData> getData() {
        return data;
    }

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, TaskValidData.class);
    }
}
