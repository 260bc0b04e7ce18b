/*
 * Keeps two maps in one process-wide instance: per-SDK ad settings, replaced by setAdConfig, and
 * SDK start switches, replaced by setInitAdConfig or restored by loadConfig from the saved file.
 * Each setter swaps in the whole given map rather than merging into the old one, and a null
 * argument leaves the previous map in place.
 */
package com.ixneren.ads;

import android.text.TextUtils;

import com.ixneren.ads.bean.ADBean;
import com.ixneren.ads.bean.AdConfigBean;
import com.ixneren.ads.bean.InitAdBean;
import com.ixneren.ads.bean.InitAdConfigBean;
import com.ixneren.dbservice.Exception.ErrorMsgException;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.common.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端广告配置: 各SDK的代码位(setAdConfig)和SDK启动开关(setInitAdConfig, 启动时从 AD_INIT_CONF_PATH 读取).
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    /**
     * Volatile, so a map swapped in on one thread is seen by readers on other threads. The getters
     * return these maps themselves, not copies.
     */
    private volatile Map<String, ADBean> adConfigMap = new HashMap<>();
    private volatile Map<String, InitAdBean> initAdMap = new HashMap<>();

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 读取上次保存的SDK启动开关.
     */
    public void loadConfig() {
        String json;
        try {
            json = FileUtils.readFileToString(GlobalConstants.AD_INIT_CONF_PATH, "UTF-8");
        } catch (ErrorMsgException e) {
            // A read error leaves initAdMap at its current value, which is an empty map until
            // something sets it.
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            // If parsing yields null, or the file text is empty, the switches stay unchanged.
            InitAdConfigBean bean = JsonUtils.fromJson(json, InitAdConfigBean.class);
            if (bean != null) {
                setInitAdConfig(bean.getData());
            }
        }
    }

    public void setAdConfig(AdConfigBean config) {
        // A response without data does not clear the map, so the last received configuration stays
        // in use.
        if (config != null && config.getData() != null) {
            adConfigMap = config.getData();
        }
    }

    public void setInitAdConfig(Map<String, InitAdBean> config) {
        if (config != null) {
            initAdMap = config;
        }
    }

    public Map<String, ADBean> getAdConfigMap() {
        return adConfigMap;
    }

    public Map<String, InitAdBean> getInitAdMap() {
        return initAdMap;
    }
}
