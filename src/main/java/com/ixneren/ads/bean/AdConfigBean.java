/*
 * Decodes an ad-config JSON response into a string-keyed map of ADBean entries. parseJson logs the
 * raw text and returns null for null or empty input; otherwise it returns a new AdConfigBean built
 * by JsonUtils, not this instance.
 */
package com.ixneren.ads.bean;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

import java.util.HashMap;
import java.util.Map;

public class AdConfigBean extends BaseBean {
    private final String TAG = AdConfigBean.class.getSimpleName();
    private Map<String, ADBean> data = new HashMap<>();

    @Override
    public Object parseJson(String jsonStr) {
        LogUtil.i(TAG, "网络请求广告代码Id: " + jsonStr);
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        } else {
            return JsonUtils.fromJson(jsonStr, AdConfigBean.class);
        }
    }

    public Map<String, ADBean> getData() {
        return data;
    }
}
