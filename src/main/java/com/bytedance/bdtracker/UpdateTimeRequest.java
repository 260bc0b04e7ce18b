/*
 * Describes a request to UrlManager's update-time entry that carries the current user's id, the
 * cnid from GlobalApp and the given update time.
 */
package com.bytedance.bdtracker;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新时间请求
 */
public class UpdateTimeRequest extends ParamRequestSpec {
    public long updateTime = 0L;

    public UpdateTimeRequest(long updateTime) {
        super(UrlManager.instance.getUpdateTimeUrl().getDomainName(), 0);
        this.updateTime = updateTime;
    }

    @Override
    public String getPath() {
        return UrlManager.instance.getUpdateTimeUrl().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // User id and cnid are read from GlobalApp each time getParams runs, not when the request
        // is built.
        map.put("uid", GlobalApp.getInstance().getMyUserId() + "");
        map.put("cnid", GlobalApp.getInstance().getCnid());
        // updateTime is a public field read here, so a value changed after construction is the one
        // that gets sent.
        map.put("updatetime", updateTime + "");
        return map;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
