package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;

/**
 * Reply of an integral award: code (0 awarded, 2 already awarded), the day key and the app it was for.
 */
public class EarnIntegralAddBean extends BaseBean {
    private String dataTime;
    private String earnApkName;

    public String getDataTime() {
        return dataTime;
    }

    public String getEarnApkName() {
        return earnApkName;
    }

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, EarnIntegralAddBean.class);
    }
}
