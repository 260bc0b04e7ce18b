package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;

/**
 * Reply of the catalogue update check: isUpdate 1 when the catalogue changed since updatetime.
 */
public class VolumeUpdateBean extends BaseBean {
    private long updatetime;
    private int isUpdate;

    public long getUpdatetime() {
        return updatetime;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, VolumeUpdateBean.class);
    }
}
