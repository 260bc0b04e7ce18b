/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the SDK's small cache (server token, server config, unsent logs) in the app's preferences. */
package com.mob.secverify.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

/**
 * Stores the token, the config (as Hashon JSON) and the log list as strings in the
 * "secverify_cache" preferences; before MobSDK has a context, reads give null and writes are
 * dropped.
 */
public class CacheStore {
    private static final Hashon JSON = new Hashon();

    private static SharedPreferences prefs() {
        Context context = MobSDK.getContext();
        return context == null ? null : context.getSharedPreferences("secverify_cache", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getToken() {
        return get("token");
    }

    public static void saveToken(String token) {
        put("token", token);
    }

    public static HashMap getConfig() {
        String json = get("config");
        return json == null ? null : JSON.fromJson(json, HashMap.class);
    }

    public static void saveConfig(HashMap config) {
        put("config", config == null ? null : JSON.fromObject(config));
    }

    public static String getLogList() {
        return get("log_list");
    }

    public static void saveLogList(String logList) {
        put("log_list", logList);
    }
}
